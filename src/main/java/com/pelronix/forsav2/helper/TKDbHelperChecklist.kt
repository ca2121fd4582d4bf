package com.pelronix.forsav2.helper

import android.content.Context
import com.pelronix.forsav2.pojo.MobileFormField
import com.pelronix.forsav2.pojo.checklist.ChecklistEntryCoreValues
import com.pelronix.forsav2.pojo.checklist.ChecklistEntryQuesAns
import com.pelronix.forsav2.pojo.checklist.ChecklistEntrySignatures
import com.pelronix.forsav2.utils.Utility

/**
 * Reads the checklist tables of the local database.
 */
class TKDbHelperChecklist(aContext: Context) : TKDbHelper(aContext) {

    /**
     * Core values that hold a file still on the device (an absolute local path).
     */
    fun getAllChecklistEntryCoreFileValues(aTable: String): List<ChecklistEntryCoreValues> =
        getObjects(ChecklistEntryCoreValues::class.java, "SELECT * FROM \"$aTable\" WHERE CoreValue LIKE ?", arrayOf("/%"))

    /**
     * Answers whose photo is still on the device.
     */
    fun getAllChecklistEntryQuesAnsFile(aTable: String): List<ChecklistEntryQuesAns> =
        getObjects(ChecklistEntryQuesAns::class.java, "SELECT * FROM \"$aTable\" WHERE PhotoLocation LIKE ?", arrayOf("/%"))

    /**
     * Signatures whose image is still on the device.
     */
    fun getAllChecklistEntrySignaturesFile(aTable: String): List<ChecklistEntrySignatures> =
        getObjects(ChecklistEntrySignatures::class.java, "SELECT * FROM \"$aTable\" WHERE SignatureImageURL LIKE ?", arrayOf("/%"))

    /**
     * The module the checklist entry belongs to, or "".
     */
    fun getChecklistModuleID(aChecklistEntryID: String?): String =
        getRows("SELECT ModuleID FROM ChecklistEntry WHERE ChecklistEntryID = ?", arrayOf(aChecklistEntryID.orEmpty()))
            .firstOrNull()?.get("ModuleID").orEmpty()

    /**
     * The latest stored checklist entry of the record [aRecordID] of the module [aModuleID], or "".
     */
    fun getLatestChecklistEntryID(aModuleID: String, aRecordID: String): String =
        getRows(
            "SELECT ChecklistEntryID FROM ChecklistEntry WHERE ModuleID = ? AND RecordID = ? ORDER BY CreatedOn DESC LIMIT 1",
            arrayOf(aModuleID, aRecordID)
        ).firstOrNull()?.get("ChecklistEntryID").orEmpty()

    /**
     * Checklist entries filled in on the device and not yet accepted by the server.
     */
    fun getChecklistEntryPostData(): ArrayList<HashMap<String, String?>> =
        getRows("SELECT * FROM ChecklistEntry WHERE ${Utility.IsLocal} = ?", arrayOf("1"))

    /**
     * The server URLs of the stored checklist signatures.
     */
    fun getChecklistSignatureURLs(): List<String> =
        getRows("SELECT SignatureImageURL FROM ChecklistEntrySignatures WHERE SignatureImageURL LIKE ?", arrayOf("http%"))
            .mapNotNull { it["SignatureImageURL"] }

    // --- checklist: members used by adapter/checklist/TKChecklistCoreViewAdapter.kt, TKCheckListTabController ---
    /** The name of the checklist category [aID] of [aTable]; the ID itself when there is none. */
    fun getChecklistCategoryName(aTable: String = "ChecklistCategory", aID: String): String? {
        if (!getColumns(aTable).contains("CategoryName")) return aID
        return getRows("SELECT CategoryName FROM \"$aTable\" WHERE ${aTable}ID = ?", arrayOf(aID)).firstOrNull()?.get("CategoryName") ?: aID
    }

    /** The names of the users [aValue] (comma-separated user IDs) a checklist notifies, joined by ", ". */
    fun notifyToUserValue(aValue: String, aContext: Context, aKind: String = "Notify"): String? =
        aValue.split(",").filter { it.isNotBlank() }.joinToString(", ") { aID ->
            getRows("SELECT FirstName, LastName FROM User WHERE UserID = ?", arrayOf(aID.trim())).firstOrNull()
                ?.let { listOfNotNull(it["FirstName"], it["LastName"]).joinToString(" ") } ?: aID
        }

    /** The stored checklist entry [aChecklistEntryID] (column -> value, nulls as ""); empty when none. */
    fun getChecklistEntry(aChecklistEntryID: String): HashMap<String, String> {
        val aEntry = HashMap<String, String>()
        getRows("SELECT * FROM ChecklistEntry WHERE ChecklistEntryID = ?", arrayOf(aChecklistEntryID)).firstOrNull()
            ?.forEach { (aKey, aValue) -> aEntry[aKey] = aValue.orEmpty() }
        return aEntry
    }

    /** The core fields of the checklist [aChecklistHeaderID] in display order, as form fields. */
    fun getChecklistCoreFields(aChecklistHeaderID: String): ArrayList<MobileFormField> {
        val aFields = ArrayList<MobileFormField>()
        for (aRow in getRows(
            "SELECT ChecklistFieldsID, FieldName FROM ChecklistFields WHERE ChecklistHeaderID = ? ORDER BY CAST(DisplayOrder AS INTEGER)",
            arrayOf(aChecklistHeaderID)
        )) {
            val aField = MobileFormField()
            aField.fieldID = aRow["ChecklistFieldsID"]
            aField.fieldName = aRow["FieldName"]
            aFields.add(aField)
        }
        return aFields
    }

    /** The core values of the entry [aChecklistEntryID], by the internal name of the field each answers. */
    fun getChecklistCoreValues(aChecklistEntryID: String): HashMap<String, String> {
        val aValues = HashMap<String, String>()
        for (aRow in getRows(
            "SELECT f.InternalName, c.CoreValue FROM ChecklistEntryCoreValues c JOIN Field f ON f.FieldID = c.ChecklistFieldsID WHERE c.ChecklistEntryID = ?",
            arrayOf(aChecklistEntryID)
        )) {
            aValues[aRow["InternalName"].orEmpty()] = aRow["CoreValue"].orEmpty()
        }
        return aValues
    }
}
