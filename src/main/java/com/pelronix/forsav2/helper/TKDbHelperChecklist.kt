package com.pelronix.forsav2.helper

import android.content.Context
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
}
