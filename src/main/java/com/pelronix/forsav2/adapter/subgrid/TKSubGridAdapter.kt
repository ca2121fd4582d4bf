package com.pelronix.forsav2.adapter.subgrid

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgridField
import com.pelronix.forsav2.R
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.listener.onEditBack
import com.pelronix.forsav2.pojo.LookUpPassData
import com.pelronix.forsav2.pojo.MobileViewListField
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.screens.TKAddFormFragment
import com.pelronix.forsav2.screens.TKEditFormFragment
import com.pelronix.forsav2.utils.TKSubGridFields
import com.pelronix.forsav2.utils.Utility
import com.pelronix.forsav2.webservice.CommonValues
import com.thesurix.gesturerecycler.GestureAdapter
import java.util.UUID

/**
 * The rows of one subgrid inside a form: each row (field internal name -> value) is drawn by a
 * [ViewHolder] as a grid of the subgrid's fields laid out by MobileSubgridField.
 *
 * Spans reaching past the subgrid's Rows/Columns are cut at its edge.
 * [subGridItemList] is the form's list of rows; the adapter keeps its own copy of it as [data] and
 * both hold the same row maps, so values typed into a row reach the form's list.
 * [subGridType] is "Independent", "Linked" or "Embedded"; [mType] "1" keeps new rows in edit state
 * until Done; [fromAdd]/[fromEdit] say whether the form adds or edits its record.
 */
class TKSubGridAdapter(
    private val mContext: Context,
    private val mDBHelper: TKDbHelper,
    private val mModule: Module,
    private val mType: String,
    private val mFragmentManager: TKFragmentManager,
    private val subGrid: MobileSubgrid,
    private val subGridType: String,
    private val subGridItemList: MutableList<LinkedHashMap<String, String>>,
    private val fromAdd: Boolean,
    private val fromEdit: Boolean,
    private val tkAddFormFragment: TKAddFormFragment?,
    private val tkEditFormFragment: TKEditFormFragment?,
    private val mFormID: String?,
    private val mDeletedItemList: ArrayList<LinkedHashMap<String, String>>,
    private val isReadOnly: String? = null,
    private val mEditBack: onEditBack? = null,
    private val businessId: String? = null,
    private val mLookupPassAddData: LookUpPassData? = null,
    private val mActionBuilderFields: ArrayList<MobileSubgridField>? = null,
    private val aViewList: ArrayList<MobileViewListField>? = null
) : GestureAdapter<LinkedHashMap<String, String>, ViewHolder<Any?>>() {

    /** The subgrid's fields with their cells. */
    private val mSubGridFields: ArrayList<MobileSubgridField> =
        mDBHelper.getSubGridFieldList(subGrid.getMobileSubgridID() ?: "")

    /** Cells widened or lengthened by a field's span. */
    private val mSpanPositions = LinkedHashSet<Utility.SpanPosition>()

    /** Cells covered by another field's span: no field is drawn there. */
    private val mNotCreateList = LinkedHashSet<Utility.NotCreate>()

    /** Media fields of the rows, filled by the holders; their files go when a row is deleted. */
    val mMediaFieldName: MutableSet<FileType> = LinkedHashSet()

    /** Each edited row as it was before the edit, by "<key>|<record ID>". */
    private val mOldValues = HashMap<String, LinkedHashMap<String, String>>()

    /** Last sequence number given to a row of a re-orderable subgrid. */
    private var mAutoSequenceNo = 0

    init {
        val aColumns = subGrid.getColumns()?.toIntOrNull() ?: 1
        val aRows = subGrid.getRows()?.toIntOrNull() ?: 1
        for (aField in mSubGridFields) {
            val aRow = (aField.rowNo?.toIntOrNull() ?: 1) - 1
            val aColumn = (aField.columnNo?.toIntOrNull() ?: 1) - 1
            val aColSpan = minOf(aField.colSpan?.toIntOrNull() ?: 1, aColumns - aColumn)
            val aRowSpan = minOf(aField.rowSpan?.toIntOrNull() ?: 1, aRows - aRow)
            if (aColSpan > 1) {
                mSpanPositions.add(Utility.SpanPosition(aRow, aColumn, aColSpan, Utility.SpanType.Column.name, 1f))
                for (i in 1 until aColSpan) mNotCreateList.add(Utility.NotCreate(aRow, aColumn + i))
            }
            if (aRowSpan > 1) {
                mSpanPositions.add(Utility.SpanPosition(aRow, aColumn, aRowSpan, Utility.SpanType.Row.name, 1f))
                for (i in 1 until aRowSpan) mNotCreateList.add(Utility.NotCreate(aRow + i, aColumn))
            }
        }
        if (subGrid.getIsShowSerialNo() == "1") {
            TKHelper().reOrderPosition(subGridItemList)
        }
        if (subGrid.getIsEnableRowReOrder() == "1") {
            for (aRow in subGridItemList) {
                aRow["AutoSequenceNo"] = aRow["AutoSequenceNo"] ?: ""
            }
            mAutoSequenceNo = subGridItemList.size
        }
        data = subGridItemList
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<Any?> {
        val aView = LayoutInflater.from(parent.context).inflate(R.layout.inflate_subgrid_item, parent, false)
        return ViewHolder(
            aView, mActionBuilderFields, mContext, mDBHelper, mModule, mType, mFragmentManager, subGrid,
            mSpanPositions, mNotCreateList, subGridType, mSubGridFields, subGridItemList, this,
            TKSubGridFields(this), fromAdd, fromEdit, aViewList, tkAddFormFragment, tkEditFormFragment,
            isReadOnly, mMediaFieldName, mFormID, null, mDeletedItemList, mEditBack, businessId,
            mLookupPassAddData, false, false
        )
    }

    /** The adapter's own rows (the list the holders move and remove rows in). */
    @JvmName("getDataList")
    fun getData(): MutableList<LinkedHashMap<String, String>> = data

    /**
     * Keeps a copy of [aRow] as it was before its edit began, under its record ID ([aKey] column),
     * for [getOldValue].
     */
    fun saveOldValue(aKey: String, aRow: LinkedHashMap<String, String>) {
        val aCopy = LinkedHashMap(aRow)
        aCopy["SubgridEditIconRecord"] = "0"
        mOldValues[aKey + "|" + aRow[aKey]] = aCopy
    }

    /** The copy [saveOldValue] kept of the row whose [aKey] column is [aID], or null. */
    fun getOldValue(aKey: String, aID: String?): LinkedHashMap<String, String>? = mOldValues.remove("$aKey|$aID")

    /** Numbers the rows 1, 2, ... in their current order after a row moved. */
    fun reorderItemsonDrag() {
        for ((aIndex, aRow) in data.withIndex()) {
            aRow["AutoSequenceNo"] = (aIndex + 1).toString()
        }
        notifyDataSetChanged()
    }

    /**
     * Puts a new row at the end of the rows and draws it (in an edit form it stays in edit mode
     * until Done, and Cancel drops it): every column of the subgrid's table empty but [aValues], a
     * new record ID (also under Utility.uniqueKey), the parent record's ID, the bookkeeping columns,
     * the next sequence number and the new-row flag; pending (IsLocal) for the form's Save.
     */
    fun addNewRecord(aValues: Map<String, String> = emptyMap()) {
        val aTable = subGrid.getInternalName().orEmpty()
        val aRow = LinkedHashMap<String, String>()
        mDBHelper.getColumns(aTable).forEach { aRow[it] = "" }
        aRow.putAll(aValues)
        val aID = UUID.randomUUID().toString()
        val aHelper = TKHelper()
        val aNow = aHelper.getCurrentDate()
        val aUser = aHelper.getCurrentUser()
        aRow.putAll(mapOf("${aTable}ID" to aID, Utility.uniqueKey to aID, mModule.internalName + "ID" to businessId.orEmpty(),
            "CreatedOn" to aNow, "ModifiedOn" to aNow, "CreatedBy" to aUser, "ModifiedBy" to aUser, "IsActive" to "1",
            "IsDeleted" to "0", Utility.IsLocal to "1", Utility.IsEdited to "0", CommonValues.SUBGRID_NEW_RECORD to "1"))
        if (subGrid.getIsEnableRowReOrder() == "1") {
            setAutoSequenceNo(getAutoSequenceNo() + 1)
            aRow["AutoSequenceNo"] = getAutoSequenceNo().toString()
        }
        subGridItemList.add(aRow)
        if (subGrid.getIsShowSerialNo() == "1") {
            aHelper.reOrderPosition(subGridItemList)
        }
        data = subGridItemList
    }

    /**
     * Adds a row (addNewRecord) for each record of [aData], picked in TKLinkedSubgridList from the
     * linked module of a Linked subgrid, that the rows do not hold yet: its ID in the
     * "<module>ID" column and, under each subgrid field, the value of the field's source field.
     */
    fun addLinkedRecords(aData: LookUpPassData) {
        if (!subGridType.equals(Utility.SubGridType.Linked.name, true)) return
        val aKey = aData.internalName + "ID"
        // Each subgrid field's column with its source field's column.
        val aSources = mSubGridFields.mapNotNull { aField ->
            Utility.getField(mDBHelper, aField.sourceFieldID.orEmpty()).internalName
                ?.let { Utility.getField(mDBHelper, aField.fieldID.orEmpty()).internalName.orEmpty() to it }
        }
        for (aID in aData.selectedId.orEmpty()) {
            if (subGridItemList.any { it[aKey] == aID }) continue
            val aRecord = mDBHelper.getModuleRecord(aData.internalName.orEmpty(), aID) ?: continue
            addNewRecord(aSources.associate { it.first to aRecord[it.second].orEmpty() } + (aKey to aID))
        }
    }

    fun getAutoSequenceNo(): Int = mAutoSequenceNo

    fun setAutoSequenceNo(aAutoSequenceNo: Int) {
        mAutoSequenceNo = aAutoSequenceNo
    }

    /**
     * The subgrid's total line: the sum over the rows of each number field, e.g. "Hours: 0.75".
     */
    fun getSubgridTotal(): String {
        val aTotals = ArrayList<String>()
        for (aSubGridField in mSubGridFields) {
            val aField = Utility.getField(mDBHelper, aSubGridField.fieldID ?: "")
            val aSubType = Utility.getFieldSubType(mDBHelper, aField).internalName
            if (aSubType !in NUMBER_TYPES) continue
            var aSum = 0.0
            for (aRow in data) {
                aSum += aRow[aField.internalName ?: ""]?.replace(",", "")?.toDoubleOrNull() ?: 0.0
            }
            val aPlaces = aField.decimalPlace?.toIntOrNull() ?: 0
            aTotals.add(aField.fieldName + ": " + String.format(java.util.Locale.US, "%.${aPlaces}f", aSum))
        }
        return aTotals.joinToString("  ")
    }

    /** The context the fields of the rows are read with. */
    fun getFieldsContext(): Context = mContext

    companion object {
        /** Field sub types whose values are summed in the subgrid total. */
        val NUMBER_TYPES = setOf("DefaultInt", "SmallInt", "TinyInt", "BigInt", "Decimal", "SmallMoney", "BigMoney", "Percentage")
    }
}
