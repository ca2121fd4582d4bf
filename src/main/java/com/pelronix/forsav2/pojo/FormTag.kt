package com.pelronix.forsav2.pojo

/**
 * Per-field holder of a location field's last coordinates.
 */
class FormTag {
    @JvmField
    var mLat: Double? = null
    @JvmField
    var mLong: Double? = null

    fun getMLat(): Double? = mLat

    fun setMLat(aLat: Double?) {
        mLat = aLat
    }

    fun getMLong(): Double? = mLong

    fun setMLong(aLong: Double?) {
        mLong = aLong
    }
}
