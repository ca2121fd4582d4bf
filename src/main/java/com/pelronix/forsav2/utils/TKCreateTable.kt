package com.pelronix.forsav2.utils

import android.content.Context
import com.pelronix.forsav2.helper.TKDbHelper

/**
 * Builds the record table of each module from the module and field definitions.
 */
class TKCreateTable(private val mContext: Context) {

    /**
     * Creates one table per module, named after its internal name, with the primary key
     * "<InternalName>ID", one column per field of the module and the record's bookkeeping columns;
     * tables that exist already get the columns of newly added fields.
     */
    fun createDynamicTables() {
        val dbHelper = TKDbHelper(mContext)
        try {
            val db = dbHelper.writableDatabase
            for (module in dbHelper.getModuleInfo("Module")) {
                val table = module.internalName
                if (table.isNullOrEmpty()) {
                    continue
                }
                // column -> its definition
                val columns = LinkedHashMap<String, String>()
                columns[table + "ID"] = "TEXT PRIMARY KEY"
                for (field in dbHelper.getRows("SELECT InternalName FROM Field WHERE ModuleID = ?", arrayOf(module.moduleID.orEmpty()))) {
                    field["InternalName"]?.takeIf { it.isNotEmpty() }?.let { columns.putIfAbsent(it, "TEXT") }
                }
                for (column in listOf("CreatedOn", "ModifiedOn", "CreatedBy", "ModifiedBy", "IsActive", "IsDeleted")) {
                    columns.putIfAbsent(column, "TEXT")
                }
                columns[Utility.IsLocal] = "TEXT DEFAULT '0'"
                columns[Utility.IsEdited] = "TEXT DEFAULT '0'"
                val existing = dbHelper.getColumns(table)
                if (existing.isEmpty()) {
                    db.execSQL("CREATE TABLE \"$table\" (" + columns.entries.joinToString(", ") { "\"${it.key}\" ${it.value}" } + ")")
                } else {
                    for ((column, definition) in columns) {
                        if (column !in existing) {
                            db.execSQL("ALTER TABLE \"$table\" ADD COLUMN \"$column\" $definition")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            dbHelper.close()
        }
    }
}
