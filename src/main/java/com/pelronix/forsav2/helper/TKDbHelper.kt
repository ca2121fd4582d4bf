package com.pelronix.forsav2.helper

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgridColumn
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgridField
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FieldOption
import com.pelronix.forsav2.pojo.FieldSubType
import com.pelronix.forsav2.pojo.FiledLookUp
import com.pelronix.forsav2.pojo.ImagesVideos
import com.pelronix.forsav2.pojo.MobileView
import com.pelronix.forsav2.pojo.Reactions.FieldReaction
import com.pelronix.forsav2.pojo.subgrid.SecurityRoleForMobileSubgrid
import com.pelronix.forsav2.pojo.ItemMessage
import com.pelronix.forsav2.pojo.MobileLibraries
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.pojo.notification.PushNotification
import com.pelronix.forsav2.utils.Utility
import com.pelronix.forsav2.webservice.CommonValues
import com.pelronix.forsav2.webservice.DBCommonValues
import com.pelronix.forsav2.pojo.ListValue
import com.pelronix.forsav2.pojo.MobileViewList
import com.pelronix.forsav2.pojo.MobileViewListColumn
import com.pelronix.forsav2.pojo.MobileViewListField
import com.pelronix.forsav2.pojo.Reactions.ReactionHistory
import com.pelronix.forsav2.pojo.view.SubgridView

/**
 * Reads and writes the local database (tk_v2.db, copied from res/raw/tk_v2 on first run; module
 * record tables are added by TKCreateTable). Rows travel as column-keyed maps or as pojo classes
 * whose @SerializedName names are the column names.
 */
open class TKDbHelper(val mContext: Context) :
    SQLiteOpenHelper(mContext, CommonValues.DATABASE_NAME, null, CommonValues.DBVERSION) {

    protected val mGson = Gson()

    override fun onCreate(db: SQLiteDatabase) {
        // The schema comes with the bundled copy of the database.
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // A newer database means the signed-in user's data no longer fits: log out once.
        DBCommonValues.DBVersion = true
    }

    /**
     * Every row [aQuery] returns, as column -> value (text, or null).
     */
    fun getRows(aQuery: String, aArgs: Array<String>? = null): ArrayList<HashMap<String, String?>> {
        val rows = ArrayList<HashMap<String, String?>>()
        readableDatabase.rawQuery(aQuery, aArgs).use { cursor ->
            while (cursor.moveToNext()) {
                val row = HashMap<String, String?>()
                for (i in 0 until cursor.columnCount) {
                    row[cursor.getColumnName(i)] = cursor.getString(i)
                }
                rows.add(row)
            }
        }
        return rows
    }

    /**
     * Every row [aQuery] returns, as [aClass] objects.
     */
    fun <T> getObjects(aClass: Class<T>, aQuery: String, aArgs: Array<String>? = null): ArrayList<T> {
        val objects = ArrayList<T>()
        for (row in getRows(aQuery, aArgs)) {
            objects.add(mGson.fromJson(mGson.toJsonTree(row), aClass))
        }
        return objects
    }

    /**
     * The column names of [aTable]; empty when there is no such table.
     */
    fun getColumns(aTable: String): Set<String> {
        val columns = HashSet<String>()
        readableDatabase.rawQuery("PRAGMA table_info(\"$aTable\")", null).use { cursor ->
            while (cursor.moveToNext()) {
                columns.add(cursor.getString(cursor.getColumnIndexOrThrow("name")))
            }
        }
        return columns
    }

    /**
     * Inserts or replaces (by primary key) each row of [aRows] in [aTable]: pojo rows or JSON
     * objects, column -> value. Values for columns the table lacks are left out; [aExtra] sets
     * further columns on every row.
     */
    fun insertRows(aTable: String, aRows: List<*>?, aExtra: Map<String, String> = emptyMap()) {
        if (aRows.isNullOrEmpty()) {
            return
        }
        val columns = getColumns(aTable)
        val db = writableDatabase
        db.beginTransaction()
        try {
            for (item in aRows) {
                val values = ContentValues()
                for ((key, value) in mGson.toJsonTree(item).asJsonObject.entrySet()) {
                    if (key in columns) {
                        values.put(key, textOf(value))
                    }
                }
                for ((key, value) in aExtra) {
                    if (key in columns) {
                        values.put(key, value)
                    }
                }
                db.insertWithOnConflict(aTable, null, values, SQLiteDatabase.CONFLICT_REPLACE)
            }
            db.setTransactionSuccessful()
        } finally {
            db.endTransaction()
        }
    }

    private fun textOf(aValue: JsonElement): String? = when {
        aValue.isJsonNull -> null
        aValue.isJsonPrimitive -> aValue.asString
        else -> aValue.toString()
    }

    /**
     * Inserts or replaces the server's [aRows] in [aTable]; keys arrive quoted, e.g. "'Name'".
     */
    fun dbInsertData(aTable: String?, aRows: MutableList<HashMap<String?, String>>) {
        if (aTable.isNullOrEmpty()) {
            return
        }
        val rows = aRows.map { row -> row.mapKeys { it.key.orEmpty().trim('\'') } }
        insertRows(aTable, rows)
    }

    /**
     * Deletes every row of [aTable].
     */
    fun clearTableData(aTable: String) {
        writableDatabase.delete(aTable, null, null)
    }

    /**
     * Deletes every row of every table.
     */
    fun clearAllTables() {
        val tables = getRows("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%' AND name != 'android_metadata'")
        for (table in tables) {
            clearTableData(table["name"]!!)
        }
    }

    // ---- Modules

    fun getModuleInfo(aTable: String): ArrayList<Module> =
        getObjects(Module::class.java, "SELECT * FROM \"$aTable\"")

    fun getModuleInfoDetails(aQuery: String): List<Module> = getObjects(Module::class.java, aQuery)

    /**
     * The modules of [aTable]; only the active ones when [aActiveOnly].
     */
    fun getModuleID(aTable: String, aActiveOnly: Boolean): List<Module> =
        if (aActiveOnly) getObjects(Module::class.java, "SELECT * FROM \"$aTable\" WHERE IsActive = ?", arrayOf("1"))
        else getModuleInfo(aTable)

    /**
     * The module with [aInternalName]; a blank Module (no moduleID) when there is none.
     */
    fun getModuleByInternalName(aTable: String, aInternalName: String): Module =
        getObjects(Module::class.java, "SELECT * FROM \"$aTable\" WHERE InternalName = ?", arrayOf(aInternalName))
            .firstOrNull() ?: Module()

    // ---- Pending uploads

    /**
     * The records of [aInternalName] created or edited on the device and not yet accepted by the
     * server.
     */
    fun getPendingRecords(aModuleID: String, aInternalName: String?): ArrayList<HashMap<String, String?>> {
        if (aInternalName.isNullOrEmpty() || !getColumns(aInternalName).contains(Utility.IsLocal)) {
            return ArrayList()
        }
        return getRows("SELECT * FROM \"$aInternalName\" WHERE ${Utility.IsLocal} = ?", arrayOf("1"))
    }

    /**
     * Files attached on the device that still have to be uploaded.
     */
    fun getFileUploadingList(aTable: String): List<MobileLibraries> =
        getObjects(MobileLibraries::class.java, "SELECT * FROM \"$aTable\"")

    /**
     * Wall items whose file is still a local path.
     */
    fun getIMWallFileUploading(aTable: String): List<ItemMessage> =
        getObjects(ItemMessage::class.java, "SELECT * FROM \"$aTable\" WHERE FileURL LIKE ?", arrayOf("/%"))

    fun getCopyDataModule(): ArrayList<HashMap<String, String?>> = getRows("SELECT * FROM ModuleCopyDataLogs")

    /** The reaction history rows changed on the device and not yet sent to the server. */
    fun getReactionHistoryPost(): ArrayList<HashMap<String, String?>> =
        if (getColumns("ReactionHistory").isEmpty()) ArrayList() else getRows("SELECT * FROM ReactionHistory WHERE ${Utility.IsLocal} = ?", arrayOf("1"))

    /** Marks the reaction history rows [aRows] as sent, so that the next sync leaves them out. */
    fun setReactionHistorySent(aRows: List<Map<String, String?>>) = aRows.forEach {
        writableDatabase.execSQL("UPDATE ReactionHistory SET ${Utility.IsLocal} = ? WHERE ReactionHistoryID = ?", arrayOf("0", it["ReactionHistoryID"]))
    }

    /**
     * Writes the uploaded file's URL into the record's column of the form field the file was
     * attached to.
     */
    fun updatePathToModule(aModule: String?, aPrimaryColumn: String, aRecordID: String?, aMobileFormFieldID: String?,
                           aUploadedURL: String?, aFile: MobileLibraries) {
        val column = getRows("SELECT f.InternalName FROM MobileFormField m JOIN Field f ON f.FieldID = m.FieldID WHERE m.MobileFormFieldID = ?",
            arrayOf(aMobileFormFieldID.orEmpty())).firstOrNull()?.get("InternalName")
        if (aModule.isNullOrEmpty() || column.isNullOrEmpty()) {
            return
        }
        val values = ContentValues()
        values.put(column, aUploadedURL)
        writableDatabase.update(aModule, values, "\"$aPrimaryColumn\" = ?", arrayOf(aRecordID.orEmpty()))
    }

    fun deleteFileInMobileLibraries(aAppReferenceID: String?) {
        writableDatabase.delete("MobileLibraries", "MobileLibrariesID = ?", arrayOf(aAppReferenceID.orEmpty()))
    }

    /**
     * Replaces the wall item's local file path [aLocalFileURL] with the uploaded URL.
     */
    fun updatePathToIMWallModule(aModule: String, aPrimaryColumn: String, aIMWallID: String, aLocalFileURL: String,
                                 aUploadedURL: String?, aItem: ItemMessage) {
        val values = ContentValues()
        values.put("FileURL", aUploadedURL)
        writableDatabase.update("IMWall", values, "IMWallID = ? AND FileURL = ?", arrayOf(aIMWallID, aLocalFileURL))
    }

    // ---- Files to download

    /**
     * The server URLs held in [aInternalName]'s file, image and signature fields.
     */
    fun getDownloadURLs(aInternalName: String): Collection<String> {
        val recordColumns = getColumns(aInternalName)
        val fileTypes = arrayOf(CommonValues.ImageTypeID, CommonValues.DocumentTypeID, CommonValues.SignatureTypeID)
        val urls = LinkedHashSet<String>()
        val fields = getRows("SELECT f.InternalName FROM Field f JOIN Module m ON m.ModuleID = f.ModuleID " +
                "WHERE m.InternalName = ? AND f.FieldTypeID IN (?, ?, ?)", arrayOf(aInternalName, *fileTypes))
        for (field in fields) {
            val column = field["InternalName"]
            if (column == null || column !in recordColumns) {
                continue
            }
            for (row in getRows("SELECT \"$column\" FROM \"$aInternalName\" WHERE \"$column\" LIKE ?", arrayOf("http%"))) {
                urls.add(row[column]!!)
            }
        }
        return urls
    }

    /**
     * The URLs in one stored file value (several are comma-separated).
     */
    fun getDownloadURLsList(aInternalName: String, aValue: String): List<String> =
        aValue.split(",").map { it.trim() }.filter { it.startsWith("http", ignoreCase = true) }

    /**
     * The images of [aModule]'s image-label fields.
     */
    fun getImageLabelURLList(aTable: String, aModule: Module): List<ImagesVideos> =
        urlList(aModule.internalName, "SELECT DefaultValue AS URL FROM \"$aTable\" WHERE ModuleID = ? AND FieldTypeID = ?",
            arrayOf(aModule.moduleID.orEmpty(), CommonValues.IMAGE_LABEL))

    /**
     * The user images held in [aColumn] (signatures by default) of [aTable].
     */
    fun getUserSignURLList(aTable: String, aModule: Module, aColumn: String = CommonValues.UserSignField): List<ImagesVideos> {
        if (aColumn !in getColumns(aTable)) {
            return ArrayList()
        }
        return urlList(aModule.internalName ?: aTable, "SELECT \"$aColumn\" AS URL FROM \"$aTable\"", null)
    }

    /**
     * The images of two-option (switch) field options.
     */
    fun getSwitchList(aTable: String): List<ImagesVideos> =
        urlList(aTable, "SELECT ImageYesURL AS URL FROM \"$aTable\" UNION SELECT ImageNoURL FROM \"$aTable\"", null)

    private fun urlList(aInternalName: String?, aQuery: String, aArgs: Array<String>?): List<ImagesVideos> {
        val list = ArrayList<ImagesVideos>()
        for (row in getRows(aQuery, aArgs)) {
            val urls = getDownloadURLsList(aInternalName.orEmpty(), row["URL"].orEmpty())
            if (urls.isNotEmpty()) {
                val item = ImagesVideos()
                item.fileURLlist = urls
                item.moduleInternalName = aInternalName
                list.add(item)
            }
        }
        return list
    }

    // ---- Notifications

    fun getReadNotificationList(): ArrayList<HashMap<String, String?>> =
        getRows("SELECT NotificationID, UserID FROM PushNotifications WHERE IsRead = ?", arrayOf("1"))

    fun getArchivedNotificationList(): ArrayList<HashMap<String, String?>> =
        getRows("SELECT NotificationID, UserID FROM PushNotifications WHERE IsArchived = ?", arrayOf("1"))

    /**
     * The stored notifications not archived, newest first; only the unread ones when [aUnreadOnly].
     */
    fun getNotificationList(aUnreadOnly: Boolean): ArrayList<PushNotification> =
        getObjects(PushNotification::class.java, "SELECT * FROM PushNotifications WHERE IFNULL(IsArchived, '0') != ?" +
                (if (aUnreadOnly) " AND IFNULL(IsRead, '0') != ?" else "") + " ORDER BY CreatedOn DESC",
            if (aUnreadOnly) arrayOf("1", "1") else arrayOf("1"))

    /**
     * Sets the notification's IsRead or IsArchived flag.
     */
    fun setNotificationFlag(aNotificationID: String?, aColumn: String) {
        val values = ContentValues()
        values.put(aColumn, "1")
        writableDatabase.update("PushNotifications", values, "NotificationID = ?", arrayOf(aNotificationID.orEmpty()))
    }

    // ---- Structure lists from the server, one table each

    fun insertLoginsData(aList: List<*>) = insertRows("Logins", aList)
    fun insertTriggerBuilderData(aList: List<*>) = insertRows("TriggerBuilder", aList)
    fun insertTriggerBuilderMappingData(aList: List<*>) = insertRows("TriggerBuilderMapping", aList)
    fun insertTriggerActionData(aList: List<*>) = insertRows("TriggerAction", aList)
    fun insertTriggerOnTypeData(aList: List<*>) = insertRows("TriggerOnType", aList)
    fun insertSecurityRoleData(aList: List<*>) = insertRows("SecurityRole", aList)
    fun insertSecurityViewRoleData(aList: List<*>) = insertRows("SecurityViewRole", aList)
    fun insertSecurityFormRoleData(aList: List<*>) = insertRows("SecurityFormRole", aList)
    fun insertSecurityFieldRoleData(aList: List<*>) = insertRows("SecurityFieldRole", aList)
    fun insertSettingsData(aList: List<*>) = insertRows("Settings", aList)
    fun insertCareplanSettingData(aList: List<*>) = insertRows("CarePlanSettings", aList)
    fun insertFieldData(aList: List<*>) = insertRows("Field", aList)
    fun insertModuleData(aList: List<*>) = insertRows("Module", aList)
    fun insertMobileFormData(aList: List<*>) = insertRows("MobileForm", aList)
    fun insertMobileFormFieldData(aList: List<*>) = insertRows("MobileFormField", aList)
    fun insertMobileFormSelectionData(aList: List<*>) = insertRows("MobileFormSection", aList)
    fun insertFieldTypeData(aList: List<*>) = insertRows("FieldType", aList)
    fun insertFieldSubTypeData(aList: List<*>) = insertRows("FieldSubType", aList)
    fun insertMobileFormTabData(aList: List<*>) = insertRows("MobileFormTab", aList)
    fun insertListData(aList: List<*>) = insertRows("List", aList)
    fun insertListValueData(aList: List<*>) = insertRows("ListValue", aList)
    fun insertFieldOptionData(aList: List<*>) = insertRows("FieldOption", aList)
    fun insertFieldReactionData(aList: List<*>) = insertRows("FieldReaction", aList)
    fun insertFieldListData(aList: List<*>) = insertRows("FieldList", aList)
    fun insertFiledLookUp(aList: List<*>) = insertRows("FieldLookup", aList)
    fun insertFiledLookUpFieldAssignment(aList: List<*>) = insertRows("FieldLookUpFieldAssignment", aList)
    fun insertMobileViewData(aList: List<*>) = insertRows("MobileView", aList)
    fun insertMobileViewTabData(aList: List<*>) = insertRows("MobileViewTab", aList)
    fun insertMobileViewListData(aList: List<*>) = insertRows("MobileViewList", aList)
    fun insertMobileViewListGroupData(aList: List<*>) = insertRows("MobileViewListGroup", aList)
    fun insertMobileViewListColumnData(aList: List<*>) = insertRows("MobileViewListColumn", aList)
    fun insertMobileViewListFieldData(aList: List<*>) = insertRows("MobileViewListField", aList)
    fun insertFilter(aList: List<*>) = insertRows("Filter", aList)
    fun insertFilterCondition(aList: List<*>) = insertRows("FilterCondition", aList)
    fun insertFilterConditionValue(aList: List<*>) = insertRows("FilterConditionValue", aList)
    fun insertFilterFunction(aList: List<*>) = insertRows("FilterFunction", aList)
    fun insertFilterFunctionFieldTypeMapping(aList: List<*>) = insertRows("FilterFunctionFieldTypeMapping", aList)
    fun insertCondition(aList: List<*>) = insertRows("Condition", aList)
    fun insertConditionFieldType(aList: List<*>) = insertRows("ConditionFieldType", aList)
    fun insertFileSizeTypeData(aList: List<*>) = insertRows("FileSizeType", aList)
    fun insertGlobalFileFormatData(aList: List<*>) = insertRows("GlobalFileFormat", aList)
    fun insertSubGrid(aList: List<*>) = insertRows("MobileSubgrid", aList)
    fun insertSubGridColumns(aList: List<*>) = insertRows("MobileSubgridColumn", aList)
    fun insertSubGridFields(aList: List<*>) = insertRows("MobileSubgridField", aList)
    fun insertModuleCustomActivityData(aList: List<*>) = insertRows("ModuleCustomActivity", aList)
    fun insertTaskActions(aList: List<*>) = insertRows("TaskActions", aList)
    fun insertModuleTaskAction(aList: List<*>) = insertRows("ModuleTaskAction", aList)
    fun insertSymbolData(aList: List<*>) = insertRows("Symbol", aList)
    fun insertSubgridRoleMapping(aList: List<*>) = insertRows("SecuritySubgridRole", aList)
    fun insertOrganisationData(aList: List<*>) = insertRows("Organisation", aList)
    fun insertGlobalSetinngData(aList: List<*>) = insertRows("GlobalSettings", aList)
    fun insertSaveOnType(aList: List<*>) = insertRows("SaveOnType", aList)
    fun insertUserRoleMapping(aList: List<*>) = insertRows("UserRoleMapping", aList)
    fun insertEmailTaggingSettings(aList: List<*>) = insertRows("EmailTaggingSettings", aList)
    fun insertEmailTaggingFieldMapping(aList: List<*>) = insertRows("EmailTaggingFieldMapping", aList)
    fun insertCheckListExecutionSettings(aList: List<*>) = insertRows("CheckListExecutionSettings", aList)
    fun insertFixedListMasterChildAssignment(aList: List<*>) = insertRows("FixedListMasterChildAssignment", aList)
    fun insertSubGridCoreFieldMapping(aList: List<*>) = insertRows("TriggerBuilderSubGridCoreFieldMapping", aList)
    fun insertFieldQRCode(aList: List<*>) = insertRows("FieldQRCode", aList)

    // --- subgrid: members used by adapter/subgrid/ViewHolder.kt, TKSubGridAdapter, utils/TKSubGridFields ---
    /** The first value of [aQuery]'s first column, or "" when there is none. */
    private fun firstValue(aQuery: String, aArgs: Array<String>): String =
        getRows(aQuery, aArgs).firstOrNull()?.values?.firstOrNull().orEmpty()

    /**
     * The action builder ([aTable] = "TriggerBuilder") of the field [aParentFieldID] on the form
     * [aFormID]; "" when there is none.
     */
    fun checkActionBuilder(aTable: String, aParentFieldID: String, aFormID: String): String {
        return firstValue(
            "SELECT ${aTable}ID FROM \"$aTable\" WHERE FieldID = ? AND MobileFormID = ?", arrayOf(aParentFieldID, aFormID)
        )
    }

    /** The filter ([aTable] = "Filter") the action builder [aActionBuilderID] applies; "" when none. */
    fun checkFilterbyID(aTable: String, aActionBuilderID: String): String {
        return firstValue("SELECT ${aTable}ID FROM \"$aTable\" WHERE TriggerBuilderID = ?", arrayOf(aActionBuilderID))
    }

    /** The security roles of the subgrid [mobileSubgridID]. */
    fun getSubgridSecurityRoleArrayList(aTable: String = "SecuritySubgridRole", mobileSubgridID: String): List<SecurityRoleForMobileSubgrid> =
        getObjects(SecurityRoleForMobileSubgrid::class.java, "SELECT * FROM \"$aTable\" WHERE MobileSubgridID = ?", arrayOf(mobileSubgridID))

    /**
     * The tasks ([aTable] = "Task": TaskID, TaskName) linked to the record [aRecordID] of the module
     * [aModuleID]; empty when there is no task table.
     */
    fun getAvailableTasks(aTable: String, aRecordID: String, aModuleID: String?): ArrayList<HashMap<String, String>> {
        val aTasks = ArrayList<HashMap<String, String>>()
        if (!getColumns(aTable).containsAll(listOf("TaskID", "TaskName", "RecordID", "ModuleID"))) return aTasks
        for (aRow in getRows(
            "SELECT TaskID, TaskName FROM \"$aTable\" WHERE RecordID = ? AND ModuleID = ? AND IsDeleted = ?",
            arrayOf(aRecordID, aModuleID.orEmpty(), "0")
        )) {
            aTasks.add(HashMap(aRow.mapValues { it.value.orEmpty() }))
        }
        return aTasks
    }

    /** The view of the module [aModuleID] whose form opens its records ([aDeviceType] 0 = phone). */
    fun getFormViewWithModule(aModuleID: String, aDeviceType: Int): MobileView =
        getObjects(
            MobileView::class.java,
            "SELECT v.* FROM MobileView v JOIN MobileForm f ON f.MobileFormID = " +
                (if (aDeviceType == 0) "v.AssociatedMobileFormID" else "v.AssociatedTabletFormID") + " WHERE f.ModuleID = ?",
            arrayOf(aModuleID)
        ).firstOrNull() ?: MobileView()

    /** The module [aModuleID] of [aTable]; a blank Module when there is none. */
    fun getModule(aTable: String, aModuleID: String): Module =
        getObjects(Module::class.java, "SELECT * FROM \"$aTable\" WHERE ModuleID = ?", arrayOf(aModuleID)).firstOrNull() ?: Module()

    /** The view [aViewID] of [aTable]; a blank MobileView when there is none. */
    fun getcurrentModuleView(aViewID: String, aTable: String, aIsActive: Boolean): MobileView =
        getObjects(MobileView::class.java, "SELECT * FROM \"$aTable\" WHERE MobileViewID = ?", arrayOf(aViewID)).firstOrNull()
            ?: MobileView()

    /** The columns of the subgrid [mobileSubgridID], by number. */
    fun getSubGridColumns(mobileSubgridID: String): ArrayList<MobileSubgridColumn> =
        getObjects(
            MobileSubgridColumn::class.java,
            "SELECT * FROM MobileSubgridColumn WHERE MobileSubgridID = ? ORDER BY CAST(ColumnNumber AS INTEGER)",
            arrayOf(mobileSubgridID)
        )

    /** Deletes the row of [aTable] whose [aKeyColumn] is [aKeyValue]; false when that fails. */
    fun removeRecord(aTable: String, aKeyColumn: String, aKeyValue: String): Boolean =
        try {
            writableDatabase.delete("\"$aTable\"", "\"$aKeyColumn\" = ?", arrayOf(aKeyValue))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }

    /** Drops the files waiting for upload of the record [aRecordID]. */
    fun deleteFileInMobileLibraries(aRecordID: String, aByRecord: Boolean) {
        writableDatabase.delete("MobileLibraries", "RecordID = ?", arrayOf(aRecordID))
    }

    /** The Field row [fieldID], active or not; an empty Field when there is none. */
    fun getFieldDetailsIsActiveNotChecked(fieldID: String): Field = getFieldDetails("Field", fieldID)

    /** The lookup definitions ([aTable] = "FieldLookup") of the field [aFieldID]. */
    fun getFiledLookupIDList(aTable: String, aFieldID: String): ArrayList<FiledLookUp> =
        getObjects(FiledLookUp::class.java, "SELECT * FROM \"$aTable\" WHERE FieldID = ?", arrayOf(aFieldID))

    /** The two options ([aTable] = "FieldOption") of the field [aFieldID]; empty options when none. */
    fun getFieldOptions(aTable: String, aFieldID: String): FieldOption =
        getObjects(FieldOption::class.java, "SELECT * FROM \"$aTable\" WHERE FieldID = ?", arrayOf(aFieldID)).firstOrNull()
            ?: FieldOption()

    /** The like reaction of the field [aFieldID]; null when there is none. */
    fun getFieldReaction(aFieldID: String): FieldReaction? {
        if (!getColumns("FieldReaction").contains("FieldID")) return null
        return getObjects(FieldReaction::class.java, "SELECT * FROM FieldReaction WHERE FieldID = ?", arrayOf(aFieldID)).firstOrNull()
    }

    /** The fields of the subgrid [aMobileSubgridID] with their cells. */
    fun getSubGridFieldList(aMobileSubgridID: String): ArrayList<MobileSubgridField> =
        getObjects(MobileSubgridField::class.java, "SELECT * FROM MobileSubgridField WHERE MobileSubgridID = ?", arrayOf(aMobileSubgridID))

    /** The subgrid shown by the form field [aParentFieldID], or null. */
    fun getSubgridByParentFieldID(aParentFieldID: String): MobileSubgrid? =
        getObjects(MobileSubgrid::class.java, "SELECT * FROM MobileSubgrid WHERE ParentFieldID = ?", arrayOf(aParentFieldID)).firstOrNull()

    /**
     * The undeleted rows of [aSubGrid]'s table that belong to the record [aParentRecordID]
     * (column [aParentKeyColumn]), as the subgrid adapter takes them: null values as "", and the
     * record ID also under Utility.uniqueKey.
     */
    fun getSubGridItemList(aSubGrid: MobileSubgrid, aParentKeyColumn: String, aParentRecordID: String): MutableList<LinkedHashMap<String, String>> {
        val aTable = aSubGrid.getInternalName().orEmpty()
        val aItems = ArrayList<LinkedHashMap<String, String>>()
        if (!getColumns(aTable).contains(aParentKeyColumn)) return aItems
        for (aRow in getRows(
            "SELECT * FROM \"$aTable\" WHERE \"$aParentKeyColumn\" = ? AND IFNULL(IsDeleted, '0') = ? ORDER BY CreatedOn",
            arrayOf(aParentRecordID, "0")
        )) {
            val aItem = LinkedHashMap<String, String>()
            for ((aKey, aValue) in aRow) aItem[aKey] = aValue.orEmpty()
            aItem[Utility.uniqueKey] = aItem["${aTable}ID"].orEmpty()
            aItems.add(aItem)
        }
        return aItems
    }

    // --- checklist: members used by adapter/checklist/TKChecklistCoreViewAdapter.kt ---
    /** The Field row [aFieldID] of [aTable]; an empty Field when there is none. */
    fun getFieldDetails(aTable: String, aFieldID: String): Field =
        getObjects(Field::class.java, "SELECT * FROM \"$aTable\" WHERE FieldID = ?", arrayOf(aFieldID)).firstOrNull() ?: Field()

    /** The sub type [aFieldSubTypeID] of the field type [aFieldTypeID]; an empty FieldSubType when none. */
    fun getFieldSubTypDetails(aTable: String, aFieldSubTypeID: String, aFieldTypeID: String): FieldSubType =
        getObjects(
            FieldSubType::class.java, "SELECT * FROM \"$aTable\" WHERE FieldSubTypeID = ? AND FieldTypeID = ?",
            arrayOf(aFieldSubTypeID, aFieldTypeID)
        ).firstOrNull() ?: FieldSubType()

    /** The texts of the list values [aListValueIDs] (comma-separated IDs), joined by ", ". */
    fun getFieldListName(aTable: String, aListValueIDs: String): String? =
        aListValueIDs.split(",").filter { it.isNotBlank() }.joinToString(", ") { aID ->
            getRows("SELECT TextField FROM \"$aTable\" WHERE ListValueID = ?", arrayOf(aID.trim())).firstOrNull()?.get("TextField") ?: aID
        }

    // --- form: members used by TkAddFormTabController, TkEditFormTabController, TKUiFields ---

    /**
     * The tabs of the mobile form [aFormID], in display order.
     */
    fun getMobileFormTabs(aFormID: String): ArrayList<HashMap<String, String?>> =
        getRows("SELECT * FROM MobileFormTab WHERE MobileFormID = ? ORDER BY CAST(DisplayOrder AS INTEGER)", arrayOf(aFormID))

    /**
     * The fields placed on the form tab [aTabID], in display order: the Field columns plus
     * FieldTypeName and FieldSubTypeName (the internal names of the field's type and sub type).
     */
    fun getMobileFormTabFields(aTabID: String): ArrayList<HashMap<String, String?>> =
        getRows("SELECT f.*, t.InternalName AS FieldTypeName, s.InternalName AS FieldSubTypeName FROM MobileFormField m " +
                "JOIN Field f ON f.FieldID = m.FieldID LEFT JOIN FieldType t ON t.FieldTypeID = f.FieldTypeID " +
                "LEFT JOIN FieldSubType s ON s.FieldSubTypeID = f.FieldSubTypeID " +
                "WHERE m.MobileFormTabID = ? AND IFNULL(f.IsActive, '1') = ? ORDER BY CAST(m.DisplayOrder AS INTEGER)",
            arrayOf(aTabID, "1"))

    /**
     * The entries of the fixed list of field [aFieldID].
     */
    fun getFieldListValues(aFieldID: String): ArrayList<com.pelronix.forsav2.pojo.ListValue> =
        getObjects(com.pelronix.forsav2.pojo.ListValue::class.java, "SELECT v.* FROM FieldList l JOIN ListValue v ON v.ListID = l.ListID " +
                "WHERE l.FieldID = ? ORDER BY v.rowid", arrayOf(aFieldID))

    /**
     * The text a lookup field shows for the record [aRecordID] it holds: the "<Module>Name" column
     * of the looked-up module's record, or its "FirstName SurName" when there is no such column
     * (users); "" when the record is not on the device.
     */
    fun getLookupDisplayText(aFieldID: String, aRecordID: String): String {
        val table = getRows("SELECT m.InternalName FROM FieldLookup l JOIN Module m ON m.ModuleID = l.ModuleID WHERE l.FieldID = ?",
            arrayOf(aFieldID)).firstOrNull()?.get("InternalName")
        if (table.isNullOrEmpty() || getColumns(table).isEmpty()) {
            return ""
        }
        val row = getRows("SELECT * FROM \"$table\" WHERE \"${table}ID\" = ?", arrayOf(aRecordID)).firstOrNull() ?: return ""
        return row["${table}Name"] ?: listOfNotNull(row["FirstName"], row["SurName"]).joinToString(" ")
    }

    /** The texts (getLookupDisplayText) of the records [aRecordIDs] (comma-separated IDs), joined by ", ". */
    fun getLookupDisplayTexts(aFieldID: String, aRecordIDs: String): String =
        aRecordIDs.split(",").filter { it.isNotBlank() }.joinToString(", ") { getLookupDisplayText(aFieldID, it.trim()) }

    /**
     * The record [aRecordID] of the module table [aTable]; null when there is none.
     */
    fun getModuleRecord(aTable: String, aRecordID: String): HashMap<String, String?>? =
        getRows("SELECT * FROM \"$aTable\" WHERE \"${aTable}ID\" = ?", arrayOf(aRecordID)).firstOrNull()

    /**
     * Inserts [aValues] (column -> value) as a new record of [aTable]; columns the table lacks are
     * left out. False when the insert fails.
     */
    fun insertModuleRecord(aTable: String, aValues: Map<String, String>): Boolean {
        val columns = getColumns(aTable)
        val values = ContentValues()
        for ((key, value) in aValues) {
            if (key in columns) {
                values.put(key, value)
            }
        }
        return writableDatabase.insert(aTable, null, values) != -1L
    }

    /**
     * Writes [aValues] (column -> value) into the record [aRecordID] of [aTable]; columns the table
     * lacks are left out. False when no row was changed.
     */
    fun updateModuleRecord(aTable: String, aRecordID: String, aValues: Map<String, String>): Boolean {
        val columns = getColumns(aTable)
        val values = ContentValues()
        for ((key, value) in aValues) {
            if (key in columns) {
                values.put(key, value)
            }
        }
        return writableDatabase.update(aTable, values, "\"${aTable}ID\" = ?", arrayOf(aRecordID)) > 0
    }
    // --- list: members used by adapter/TKDynamicSimpleListAdapter.kt, adapter/TKDynamicExpandListAdapter.kt, helper/TKViewHelper.kt, screens/TKDynamicTabController.kt, screens/TKDynamicList.kt ---

    /**
     * The fields placed in the list view [aMobileViewListID], by row and column.
     */
    fun getMobileViewListFieldForView(aTable: String, aMobileViewListID: String): ArrayList<MobileViewListField> =
        getObjects(MobileViewListField::class.java, "SELECT * FROM \"$aTable\" WHERE MobileViewListID = ? " +
                "ORDER BY CAST(RowNo AS INTEGER), CAST(ColumnNo AS INTEGER)", arrayOf(aMobileViewListID))

    /**
     * The columns (number and width) of the list view [aMobileViewListID].
     */
    fun getMobileViewListColumn(aTable: String, aMobileViewListID: String): ArrayList<MobileViewListColumn> =
        getObjects(MobileViewListColumn::class.java, "SELECT * FROM \"$aTable\" WHERE MobileViewListID = ? " +
                "ORDER BY CAST(ColumnNumber AS INTEGER)", arrayOf(aMobileViewListID))

    /**
     * The fields of [aMobileViewList] that are subgrids, each with its subgrid module's internal name.
     */
    fun getSubGridViewFields(aMobileViewList: MobileViewList): ArrayList<SubgridView> {
        val list = ArrayList<SubgridView>()
        for (row in getRows("SELECT f.FieldID, m.InternalName FROM MobileViewListField f " +
                "JOIN MobileSubgrid s ON s.ParentFieldID = f.FieldID JOIN Module m ON m.ModuleID = s.MobileSubgridModuleID " +
                "WHERE f.MobileViewListID = ?", arrayOf(aMobileViewList.mobileViewListID.orEmpty()))) {
            val item = SubgridView()
            item.fieldID = row["FieldID"]
            item.moduleInternalname = row["InternalName"].orEmpty()
            list.add(item)
        }
        return list
    }

    private fun fieldValue(aColumn: String, aTable: String, aFieldID: String): String =
        getRows("SELECT \"$aColumn\" FROM \"$aTable\" WHERE FieldID = ?", arrayOf(aFieldID)).firstOrNull()?.get(aColumn).orEmpty()

    /**
     * The internal name (the record column) of field [aFieldID]; "" when unknown.
     */
    fun getFieldInternalName(aTable: String, aFieldID: String): String = fieldValue("InternalName", aTable, aFieldID)

    /**
     * The internal name of the type of field [aFieldID] (e.g. "SingleLine", "Lookup"); "" when unknown.
     */
    fun getFieldTypInternalName(aTable: String, aFieldID: String): String =
        getRows("SELECT t.InternalName FROM \"$aTable\" t JOIN Field f ON f.FieldTypeID = t.FieldTypeID WHERE f.FieldID = ?",
            arrayOf(aFieldID)).firstOrNull()?.get("InternalName").orEmpty()

    /**
     * The internal name of the sub type [aFieldSubTypeID] of type [aFieldTypeID] (e.g. "DateOnly"); "" when unknown.
     */
    fun getFieldSubTypInternalName(aTable: String, aFieldSubTypeID: String, aFieldTypeID: String): String =
        getRows("SELECT InternalName FROM \"$aTable\" WHERE FieldSubTypeID = ? AND FieldTypeID = ?",
            arrayOf(aFieldSubTypeID, aFieldTypeID)).firstOrNull()?.get("InternalName").orEmpty()

    /**
     * The field [aFieldID]; a blank Field when there is none.
     */
    fun getFieldViewGeneration(aTable: String, aFieldID: String): Field = getFieldDetails(aTable, aFieldID)

    /**
     * The field [aFieldID], as the grouped lookup list asks for it.
     */
    fun getViewFieldDetails(aTable: String, aFieldID: String): Field = getFieldViewGeneration(aTable, aFieldID)

    /**
     * The module [aModuleID] when it is the task module (its records point at other modules'
     * records through ModuleID and RecordID); null otherwise.
     */
    fun getTaskModule(aTable: String, aModuleID: String): Module? =
        getObjects(Module::class.java, "SELECT * FROM \"$aTable\" WHERE ModuleID = ? AND InternalName = ?",
            arrayOf(aModuleID, "Task")).firstOrNull()

    /**
     * The display name of module [aModuleID].
     */
    fun getModuleName(aTable: String, aModuleID: String): String? =
        getRows("SELECT ModuleName FROM \"$aTable\" WHERE ModuleID = ?", arrayOf(aModuleID)).firstOrNull()?.get("ModuleName")

    /**
     * The internal (record table) name of module [aModuleID]; "" when unknown.
     */
    fun getModuleInternalName(aTable: String, aModuleID: String): String =
        getRows("SELECT InternalName FROM \"$aTable\" WHERE ModuleID = ?", arrayOf(aModuleID)).firstOrNull()?.get("InternalName").orEmpty()

    /**
     * Id and name of each record of [aModuleInternalName]: the "<module>ID" and "<module>Name"
     * columns as listValueID and textField.
     */
    fun getBusinessIDList(aModuleInternalName: String): ArrayList<ListValue> {
        val list = ArrayList<ListValue>()
        val columns = getColumns(aModuleInternalName)
        val idColumn = aModuleInternalName + "ID"
        val nameColumn = aModuleInternalName + "Name"
        if (idColumn !in columns) {
            return list
        }
        for (row in getRows("SELECT * FROM \"$aModuleInternalName\"")) {
            val item = ListValue()
            item.listValueID = row[idColumn]
            item.textField = if (nameColumn in columns) row[nameColumn] else row[idColumn]
            item.surName = row["SurName"]
            list.add(item)
        }
        return list
    }

    /**
     * The record [aRecordID] of module [aModuleInternalName], with its name as textField.
     */
    fun getTaskRecordValue(aModuleInternalName: String, aRecordID: String): ArrayList<ListValue> =
        ArrayList(getBusinessIDList(aModuleInternalName).filter { it.listValueID == aRecordID })

    /**
     * The users, as id and "first name surname".
     */
    fun getAssignedList(): ArrayList<ListValue> {
        val list = ArrayList<ListValue>()
        for (row in getRows("SELECT UserID, FirstName, SurName FROM User")) {
            val item = ListValue()
            item.listValueID = row["UserID"]
            item.textField = listOf(row["FirstName"], row["SurName"]).filter { !it.isNullOrEmpty() }.joinToString(" ")
            item.surName = row["SurName"]
            list.add(item)
        }
        return list
    }

    /**
     * The name ("first last") of login [aLoginID], e.g. a record's CreatedBy; null when unknown.
     */
    fun getLoginsInfo(aLoginID: String): String? =
        getRows("SELECT FirstName, LastName FROM Logins WHERE LoginID = ?", arrayOf(aLoginID)).firstOrNull()
            ?.let { row -> listOf(row["FirstName"], row["LastName"]).filter { !it.isNullOrEmpty() }.joinToString(" ") }

    /**
     * The name of the login [aLoginID] that created or modified a record; null when unknown.
     */
    fun getUserInfo(aLoginID: String): String? = getLoginsInfo(aLoginID)

    /**
     * The fixed list of field [aFieldID]; "" when it has none.
     */
    fun getFieldListID(aTable: String, aFieldID: String): String = fieldValue("ListID", aTable, aFieldID)

    /**
     * The entries of fixed list [aListID].
     */
    fun getListValue(aTable: String, aListID: String): ArrayList<ListValue> =
        getObjects(ListValue::class.java, "SELECT * FROM \"$aTable\" WHERE ListID = ?", arrayOf(aListID))

    /**
     * The comments on record [aRecordID] of module [aModuleID], as "<count>-<flag>": the flag is 1
     * when there are any.
     */
    fun getCommentViewCount(aTable: String, aModuleID: String?, aRecordID: String): String {
        val count = getRows("SELECT COUNT(*) AS Total FROM \"$aTable\" WHERE ModuleID = ? AND RecordID = ?",
            arrayOf(aModuleID.orEmpty(), aRecordID)).firstOrNull()?.get("Total")?.toIntOrNull() ?: 0
        return "$count-" + (if (count > 0) "1" else "0")
    }

    private fun reactionHistory(aModuleID: String, aFieldID: String, aRecordID: String): ReactionHistory =
        getObjects(ReactionHistory::class.java, "SELECT * FROM ReactionHistory WHERE ModuleID = ? AND FieldID = ? AND RecordID = ? " +
                "AND CreatedBy = ?", arrayOf(aModuleID, aFieldID, aRecordID, TKHelper().getCurrentUser())).firstOrNull()
            ?: ReactionHistory()

    /**
     * The signed-in user's reaction to record [aRecordID]'s Like field [aFieldID]; blank when none.
     */
    fun getReactionHistory(aModuleID: String, aFieldID: String, aRecordID: String): ReactionHistory =
        reactionHistory(aModuleID, aFieldID, aRecordID)

    /**
     * The same as [getReactionHistory], as the list cells ask for it.
     */
    fun getReactionHistoryForView(aModuleID: String, aRecordID: String, aFieldID: String): ReactionHistory =
        reactionHistory(aModuleID, aFieldID, aRecordID)

    /**
     * The list view of module [aModuleID]; null when it has none.
     */
    fun getMobileViewForModule(aModuleID: String): MobileView? =
        getObjects(MobileView::class.java, "SELECT * FROM MobileView WHERE ModuleID = ?", arrayOf(aModuleID)).firstOrNull()

    /**
     * The tabs (MobileViewTabID, TabName) of list view [aMobileViewID], in display order.
     */
    fun getMobileViewTabs(aMobileViewID: String): ArrayList<HashMap<String, String?>> =
        getRows("SELECT * FROM MobileViewTab WHERE MobileViewID = ? ORDER BY CAST(DisplayOrder AS INTEGER)", arrayOf(aMobileViewID))

    /**
     * The record grid of tab [aMobileViewTabID]; null when it has none.
     */
    fun getMobileViewList(aMobileViewTabID: String): MobileViewList? =
        getObjects(MobileViewList::class.java, "SELECT * FROM MobileViewList WHERE MobileViewTabID = ?", arrayOf(aMobileViewTabID))
            .firstOrNull()

    /**
     * The grouping (FieldID, IsShowCount) of record grid [aMobileViewListID]; null when its records
     * are not grouped.
     */
    fun getMobileViewListGroup(aMobileViewListID: String): HashMap<String, String?>? =
        getRows("SELECT * FROM MobileViewListGroup WHERE MobileViewListID = ?", arrayOf(aMobileViewListID)).firstOrNull()

    /**
     * The first active location (GeoLocation) field of module [aModuleID]; null when it has none.
     */
    fun getModuleLocationField(aModuleID: String): Field? =
        getObjects(Field::class.java, "SELECT f.* FROM Field f JOIN FieldSubType s ON s.FieldSubTypeID = f.FieldSubTypeID " +
                "WHERE f.ModuleID = ? AND s.InternalName = ? AND IFNULL(f.IsActive, '1') = ?", arrayOf(aModuleID, "GeoLocation", "1"))
            .firstOrNull()

    /**
     * The records of module [aInternalName] that are not deleted, newest first, as column -> value
     * (null read as "").
     */
    fun getModuleRecords(aInternalName: String): ArrayList<LinkedHashMap<String, String>> {
        val list = ArrayList<LinkedHashMap<String, String>>()
        if (getColumns(aInternalName).isEmpty()) {
            return list
        }
        for (row in getRows("SELECT * FROM \"$aInternalName\" WHERE IFNULL(IsDeleted, '0') != ? ORDER BY ModifiedOn DESC", arrayOf("1"))) {
            val record = LinkedHashMap<String, String>()
            for ((key, value) in row) {
                record[key] = value.orEmpty()
            }
            list.add(record)
        }
        return list
    }

    // --- subgrid: members used by screens/TkAddFormTabController.kt, screens/TkEditFormTabController.kt ---
    /**
     * Writes a saved form's subgrid rows into the subgrid table [aTable] for the next sync's upload:
     * each row of [aRows] flagged IsLocal "1" (edited or new) under the parent record [aParentRecordID]
     * (column [aParentKeyColumn]), and each row of [aDeletedRows] (already removed from the table by
     * the row's Delete) back as IsDeleted "1", so the sync posts the deletion.
     */
    fun saveSubgridRows(aTable: String, aParentKeyColumn: String, aParentRecordID: String,
                        aRows: List<LinkedHashMap<String, String>>, aDeletedRows: List<LinkedHashMap<String, String>>) {
        val aPending = aRows.filter { it[Utility.IsLocal] == "1" }.map { LinkedHashMap(it) } +
            aDeletedRows.map { LinkedHashMap(it).apply { this["IsDeleted"] = "1"; this[Utility.IsLocal] = "1"; this[Utility.IsEdited] = "1" } }
        for (aRow in aPending) {
            aRow[aParentKeyColumn] = aParentRecordID
            val aRecordID = aRow["${aTable}ID"].orEmpty()
            if (!updateModuleRecord(aTable, aRecordID, aRow)) {
                insertModuleRecord(aTable, aRow)
            }
        }
    }
}
