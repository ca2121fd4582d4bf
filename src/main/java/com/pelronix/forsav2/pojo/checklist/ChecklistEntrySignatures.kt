package com.pelronix.forsav2.pojo.checklist

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the ChecklistEntrySignatures table: a signature image of a checklist entry.
 */
class ChecklistEntrySignatures : Serializable {
    @SerializedName("ChecklistEntrySignID")
    var checklistEntrySignID: String? = null
    @SerializedName("ChecklistEntryID")
    var checklistEntryID: String? = null
    @SerializedName("SignatureImageURL")
    var signatureImageURL: String? = null
}
