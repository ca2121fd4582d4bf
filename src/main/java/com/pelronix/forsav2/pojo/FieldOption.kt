package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the FieldOption table: the two options (texts and images) of a two-option field.
 */
class FieldOption : Serializable {
    @SerializedName("FieldOptionID")
    var fieldOptionID: String? = null
    @SerializedName("FieldID")
    var fieldID: String? = null
    @SerializedName("DefaultValue")
    var defaultValue: String? = null
    @SerializedName("Value1")
    var value1: String? = null
    @SerializedName("Value2")
    var value2: String? = null
    @SerializedName("ImageYesURL")
    var imageYesURL: String = ""
    @SerializedName("ImageNoURL")
    var imageNoURL: String = ""
}
