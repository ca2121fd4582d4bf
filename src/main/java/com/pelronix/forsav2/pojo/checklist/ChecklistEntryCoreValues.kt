package com.pelronix.forsav2.pojo.checklist

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the ChecklistEntryCoreValues table: one core value of a checklist entry (may be a file path).
 */
class ChecklistEntryCoreValues : Serializable {
    @SerializedName("ChecklistEntryCoreID")
    var checklistEntryCoreID: String? = null
    @SerializedName("ChecklistEntryID")
    var checklistEntryID: String? = null
    @SerializedName("CoreValue")
    var coreValue: String? = null

    // --- checklist: members used by screens/checklist/TKCheckListTabController ---
    /** The checklist field (ChecklistFields row, and the Field of the same ID) the value answers. */
    @SerializedName("ChecklistFieldsID")
    var checklistFieldsID: String? = null
}
