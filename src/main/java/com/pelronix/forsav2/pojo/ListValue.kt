package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the ListValue table: one entry of a fixed list.
 */
class ListValue : Serializable {
    @SerializedName("ListValueID")
    var listValueID: String? = null
    @SerializedName("ListID")
    var listID: String? = null
    @SerializedName("TextField")
    var textField: String? = null
    @SerializedName("SurName")
    var surName: String? = null
}
