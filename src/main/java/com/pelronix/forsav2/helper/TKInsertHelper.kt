/*
 * Writes server data and file paths into the local database through helpers inherited from
 * TKDbHelper. The three path updaters each rewrite one column on the rows whose ID column matches,
 * by way of updateColumn. Definition and notification lists go to insertRows as given. Entry lists
 * also carry an IsLocal value from fromServer: the source name "Server" is stored as "0", and any
 * other flag is stored unchanged.
 */
package com.pelronix.forsav2.helper

import android.content.ContentValues
import android.content.Context
import com.pelronix.forsav2.pojo.notification.PushNotification
import com.pelronix.forsav2.utils.Utility

/**
 * Writes checklist data, uploaded-file paths and notifications into the local database.
 */
class TKInsertHelper(aContext: Context) : TKDbHelper(aContext) {

    /**
     * Sets aColumn to aValue on every row of aTable whose aKeyColumn equals aKey. The key is bound
     * as a selection argument, but the table and column names go straight into the SQL text, so
     * they must be real names. When no row matches, nothing changes, and the row count that update
     * returns is dropped.
     */
    private fun updateColumn(aTable: String, aColumn: String, aValue: String, aKeyColumn: String, aKey: String) {
        val values = ContentValues()
        values.put(aColumn, aValue)
        writableDatabase.update(aTable, values, "$aKeyColumn = ?", arrayOf(aKey))
    }

    /**
     * Stores the given path in CoreValue of the core-value row with this ID, replacing whatever
     * value was there.
     */
    fun updatePathToChecklistCore(aValue: String, aChecklistEntryCoreID: String) =
        updateColumn("ChecklistEntryCoreValues", "CoreValue", aValue, "ChecklistEntryCoreID", aChecklistEntryCoreID)

    fun updatePathToChecklistQuesAns(aValue: String, aChecklistEntryQuesID: String) =
        updateColumn("ChecklistEntryQuesAns", "PhotoLocation", aValue, "ChecklistEntryQuesID", aChecklistEntryQuesID)

    fun updatePathToChecklistEntrySignature(aValue: String, aChecklistEntrySignID: String) =
        updateColumn("ChecklistEntrySignatures", "SignatureImageURL", aValue, "ChecklistEntrySignID", aChecklistEntrySignID)

    /**
     * Stores the notifications the server sent.
     */
    fun insertPushNotificationDetail(aList: List<PushNotification>) = insertRows("PushNotifications", aList)

    // ---- Checklist definitions from the server

    fun insertChecklistFieldTypeData(aList: List<*>) = insertRows("ChecklistFieldType", aList)
    fun insertChecklistQuestionTypeData(aList: List<*>) = insertRows("ChecklistQuestionType", aList)
    fun insertChecklistFieldsData(aList: List<*>) = insertRows("ChecklistFields", aList)
    fun insertChecklistFixedListData(aList: List<*>) = insertRows("ChecklistFixedList", aList)
    fun insertChecklistHeaderData(aList: List<*>) = insertRows("ChecklistHeader", aList)
    fun insertChecklistQuestionData(aList: List<*>) = insertRows("ChecklistQuestion", aList)
    fun insertChecklistQuesRulesData(aList: List<*>) = insertRows("ChecklistQuesRules", aList)
    fun insertChecklistNotesData(aList: List<*>) = insertRows("ChecklistNotes", aList)
    fun insertModuleCheckListsData(aList: List<*>) = insertRows("ModuleCheckLists", aList)

    // ---- Checklist entries: [aIsLocal] "0" (or the source "Server") marks rows the server already holds

    private fun fromServer(aIsLocal: String) = mapOf(Utility.IsLocal to if (aIsLocal == "Server") "0" else aIsLocal)

    /**
     * For example, aIsLocal "Server" gives the extra value "0", and "1" passes through as "1". The
     * same rule holds for each entry table below.
     */
    fun insertChecklistEntryData(aList: List<*>, aIsLocal: String) = insertRows("ChecklistEntry", aList, fromServer(aIsLocal))
    fun insertChecklistEntryCommentsData(aList: List<*>, aIsLocal: String) = insertRows("ChecklistEntryComments", aList, fromServer(aIsLocal))
    fun insertChecklistEntryCoreMultipleData(aList: List<*>, aIsLocal: String) = insertRows("ChecklistEntryCoreMultiple", aList, fromServer(aIsLocal))
    fun insertChecklistEntryCoreValuesData(aList: List<*>, aIsLocal: String) = insertRows("ChecklistEntryCoreValues", aList, fromServer(aIsLocal))
    fun insertChecklistEntryQuesMultipleData(aList: List<*>, aIsLocal: String) = insertRows("ChecklistEntryQuesMultiple", aList, fromServer(aIsLocal))
    fun insertChecklistEntryQuesSignatureData(aList: List<*>, aIsLocal: String) = insertRows("ChecklistEntryQuesSignatures", aList, fromServer(aIsLocal))
    fun insertChecklistEntrySignatureData(aList: List<*>, aIsLocal: String) = insertRows("ChecklistEntrySignatures", aList, fromServer(aIsLocal))
    fun insertChecklistKpiWeightage(aList: List<*>, aIsLocal: String) = insertRows("ChecklistKPIWeightage", aList, fromServer(aIsLocal))

    /**
     * Stores the server's answers; [aAnswerStatus] is the status the caller gives them ("2").
     */
    fun insertChecklistEntryQuesAnsData(aList: List<*>, aIsLocal: String, aAnswerStatus: String) =
        insertRows("ChecklistEntryQuesAns", aList, fromServer(aIsLocal))
}
