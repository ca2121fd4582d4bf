package com.pelronix.forsav2.utils

import android.content.Context
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.ListValue

/**
 * Evaluates a filter (Filter, FilterCondition, ... tables) against records and subgrid rows.
 */
class TKFilterFunction(private val mContext: Context) {

    /** The subgrid row the next filter checks read their values from. */
    private var mSubGridItemValue: HashMap<String, String> = HashMap()

    /** Sets the subgrid row the next filter checks read their values from. */
    fun setSubGridItemValue(aItemValue: HashMap<String, String>) {
        mSubGridItemValue = aItemValue
    }

    /** The conditions of the filter [aFilterID] (field internal name and value). */
    private fun getConditions(aFilterID: String): List<HashMap<String, String?>> {
        return TKDbHelper(mContext).use { it.getRows("SELECT * FROM FilterCondition WHERE FilterID = ?", arrayOf(aFilterID)) }
    }

    /** True when [aRow] meets every condition of [aFilterID] (a filter without conditions meets none). */
    private fun matches(aFilterID: String, aRow: Map<String, String>): Boolean {
        val aConditions = getConditions(aFilterID)
        return aConditions.isNotEmpty() && aConditions.all { aRow[it["FieldInternalName"].orEmpty()] == it["Value"] }
    }

    /**
     * The row set by [setSubGridItemValue], as a one-entry list with [aRecordID], when it meets the
     * filter [aFilterID]; null when it does not.
     */
    fun getFilterSubgrid(aFilterID: String, aSubgridInternalName: String, aRecordID: String): ArrayList<ListValue>? {
        if (!matches(aFilterID, mSubGridItemValue)) return null
        val aValue = ListValue()
        aValue.listValueID = aRecordID
        return arrayListOf(aValue)
    }

    /** True when the subgrid row [aRow] meets the filter [aFilterID]. */
    fun getFilterSubgridItem(aFilterID: String, aSubgridInternalName: String, aRow: LinkedHashMap<String, String>): Boolean =
        matches(aFilterID, aRow)

    // --- checklist: members used by adapter/checklist/TKChecklistCoreViewAdapter.kt ---
    /** The value [aRecord] stores for [aField] (by its internal name); "" when it has none. */
    fun setColumnValue(aRecord: HashMap<String, String>, aField: Field, aSubTypeInternalName: String): String =
        aRecord[aField.internalName.orEmpty()].orEmpty()
}
