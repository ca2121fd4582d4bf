/*
 * Stand-in for the app's server (not part of the app): reading what the app sends - form fields,
 * multipart uploads, the AES-encrypted password - and the small icon images it serves.
 */
package standin.server

import java.awt.Color
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.net.URLDecoder
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec
import javax.imageio.ImageIO

/** One part of a multipart body: a text field, or a file when [fileName] is set. */
internal class Part(val name: String, val fileName: String?, val contentType: String?, val data: ByteArray)

internal object Wire {
    /** The key both ends use for passwords (AES/ECB/PKCS5Padding, Base64). */
    private const val AES_KEY = "AES_KEY_16_BYTES"

    /** The plain password, or null when [encrypted] is not a value encrypted with the shared key. */
    fun decrypt(encrypted: String?): String? = try {
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(AES_KEY.toByteArray(Charsets.UTF_8), "AES"))
        String(cipher.doFinal(Base64.getMimeDecoder().decode(encrypted!!.trim())), Charsets.UTF_8)
    } catch (e: Exception) {
        null
    }

    /** `a=1&b=2` (form-urlencoded or a query string) as a map. */
    fun form(text: String?): Map<String, String> {
        if (text.isNullOrEmpty()) return emptyMap()
        return text.split('&').filter { it.isNotEmpty() }.associate {
            val i = it.indexOf('=')
            val key = if (i < 0) it else it.substring(0, i)
            val value = if (i < 0) "" else it.substring(i + 1)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }
    }

    /** Splits a multipart/form-data body on the boundary named in [contentType]. */
    fun multipart(body: ByteArray, contentType: String): List<Part> {
        val boundary = Regex("""boundary="?([^";]+)"?""").find(contentType)?.groupValues?.get(1) ?: return emptyList()
        val delimiter = "--$boundary".toByteArray(Charsets.ISO_8859_1)
        val separator = "\r\n\r\n".toByteArray(Charsets.ISO_8859_1)
        val parts = ArrayList<Part>()
        var start = indexOf(body, delimiter, 0)
        while (start >= 0) {
            val from = start + delimiter.size
            if (from + 2 <= body.size && body[from] == '-'.code.toByte() && body[from + 1] == '-'.code.toByte()) break
            val next = indexOf(body, delimiter, from)
            if (next < 0) break
            val headerEnd = indexOf(body, separator, from)
            if (headerEnd in 0 until next) {
                val headers = String(body, from, headerEnd - from, Charsets.UTF_8)
                var end = next
                if (end >= 2 && body[end - 2] == '\r'.code.toByte() && body[end - 1] == '\n'.code.toByte()) end -= 2
                val disposition = headers.lines().firstOrNull { it.startsWith("Content-Disposition", true) }.orEmpty()
                val name = Regex("""(?:^|;)\s*name="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                val fileName = Regex("""filename="([^"]*)"""").find(disposition)?.groupValues?.get(1)
                val type = headers.lines().firstOrNull { it.startsWith("Content-Type", true) }?.substringAfter(':')?.trim()
                if (name != null) parts.add(Part(name, fileName, type, body.copyOfRange(headerEnd + separator.size, end)))
            }
            start = next
        }
        return parts
    }

    private fun indexOf(data: ByteArray, pattern: ByteArray, from: Int): Int {
        outer@ for (i in from..data.size - pattern.size) {
            for (j in pattern.indices) if (data[i + j] != pattern[j]) continue@outer
            return i
        }
        return -1
    }

    /** A square PNG in a colour taken from [key]: the module icon, [size] pixels wide. */
    fun icon(key: String, size: Int): ByteArray {
        val image = BufferedImage(size, size, BufferedImage.TYPE_INT_RGB)
        val g = image.createGraphics()
        g.color = Color(key.hashCode() and 0xFFFFFF)
        g.fillRect(0, 0, size, size)
        g.dispose()
        return ByteArrayOutputStream().also { ImageIO.write(image, "png", it) }.toByteArray()
    }
}
