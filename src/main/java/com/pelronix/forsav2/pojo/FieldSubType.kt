package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the FieldSubType table: the sub type of a field type, e.g. "Image" or "DateOnly".
 */
class FieldSubType : Serializable {
    @SerializedName("FieldSubTypeID")
    var fieldSubTypeID: String? = null
    @SerializedName("FieldTypeID")
    var fieldTypeID: String? = null
    @SerializedName("InternalName")
    @JvmField
    var internalName: String? = null

    fun getInternalName(): String? = internalName
}
