package com.pelronix.forsav2.utils

import android.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

/**
 * AES encryption of the values the app sends its server in encrypted form (the password).
 */
class Crypto {

    /**
     * Encrypts [aPlainText] with AES (ECB, PKCS5 padding) under the 16-character [aKey] and returns
     * it Base64-encoded; a null text is encrypted as empty.
     */
    fun encrypt(aPlainText: String?, aKey: String): String {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(aKey.toByteArray(Charsets.UTF_8), "AES"))
        val encrypted = cipher.doFinal(aPlainText.orEmpty().toByteArray(Charsets.UTF_8))
        return Base64.encodeToString(encrypted, Base64.NO_WRAP)
    }
}
