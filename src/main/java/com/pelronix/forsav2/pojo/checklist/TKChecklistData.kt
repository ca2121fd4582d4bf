package com.pelronix.forsav2.pojo.checklist

import com.google.gson.JsonObject

/**
 * Reply of getChecklistData: the rows of each checklist table changed since the last sync.
 */
class TKChecklistData {
    var statusCode: Int = 0
    var data: ChecklistData? = null

    /**
     * One list per checklist table; a list the server leaves out is null.
     */
    class ChecklistData {
        var checklistFieldType: List<JsonObject>? = null
        var checklistQuestionType: List<JsonObject>? = null
        var checklistFields: List<JsonObject>? = null
        var checklistFixedList: List<JsonObject>? = null
        var checklistHeader: List<JsonObject>? = null
        var checklistQuestion: List<JsonObject>? = null
        var checklistQuesRules: List<JsonObject>? = null
        var checklistNotes: List<JsonObject>? = null
        var moduleCheckLists: List<JsonObject>? = null
        var checklistEntry: List<JsonObject>? = null
        var checklistEntryComments: List<JsonObject>? = null
        var checklistEntryCoreMultiple: List<JsonObject>? = null
        var checklistEntryCoreValues: List<ChecklistEntryCoreValues>? = null
        var checklistEntryQuesAns: List<ChecklistEntryQuesAns>? = null
        var checklistEntryQuesMultiple: List<JsonObject>? = null
        var checklistEntryQuesSignatures: List<JsonObject>? = null
        var checklistEntrySignatures: List<ChecklistEntrySignatures>? = null
        var checklistKPIWeightage: List<JsonObject>? = null
    }
}
