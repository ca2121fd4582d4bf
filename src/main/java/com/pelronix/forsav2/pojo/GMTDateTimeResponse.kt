package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName

/**
 * Reply of getGMTDateTime: the server's current GMT time.
 */
class GMTDateTimeResponse {
    var statusCode: Int = 0

    @SerializedName("GMTDateTime")
    private var mGMTDateTime: String? = null

    fun getGMTDateTime(): String? = mGMTDateTime
}
