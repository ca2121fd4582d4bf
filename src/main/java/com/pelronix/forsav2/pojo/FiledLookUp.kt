package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the FieldLookup table: the module a lookup field picks its records from.
 */
class FiledLookUp : Serializable {
    @SerializedName("FieldLookupID")
    var fieldLookupID: String? = null
    @SerializedName("FieldID")
    var fieldID: String? = null
    @SerializedName("ModuleID")
    var moduleID: String? = null
    @SerializedName("IsAllowAutoComplete")
    var isAllowAutoComplete: String? = null
}
