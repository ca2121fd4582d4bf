package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the MobileFormField table: one field placed on a mobile form.
 */
class MobileFormField : Serializable {
    @SerializedName("MobileFormFieldID")
    var mobileFormFieldID: String? = null
    @SerializedName("FieldID")
    var fieldID: String? = null
    @SerializedName("FieldName")
    var fieldName: String? = null

    // --- form: members used by TKDbHelper.getMobileFormTabFields (columns kept for the form's tabs) ---
    @SerializedName("MobileFormID")
    var mobileFormID: String? = null
    @SerializedName("MobileFormTabID")
    var mobileFormTabID: String? = null
    @SerializedName("DisplayOrder")
    var displayOrder: String? = null
}
