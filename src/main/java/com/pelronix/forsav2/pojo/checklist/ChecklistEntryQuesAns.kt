package com.pelronix.forsav2.pojo.checklist

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the ChecklistEntryQuesAns table: the answer to one question of a checklist entry, with its photo.
 */
class ChecklistEntryQuesAns : Serializable {
    @SerializedName("ChecklistEntryQuesID")
    var checklistEntryQuesID: String? = null
    @SerializedName("ChecklistEntryID")
    var checklistEntryID: String? = null
    @SerializedName("PhotoLocation")
    var photoLocation: String? = null
}
