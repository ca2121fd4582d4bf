/*
 * Backs an expandable, searchable lookup list. Each group key maps to a list whose first
 * SubListArray holds the group's rows (maps from column name to value) and a parallel list of
 * isCheck flags. Each child row is laid out in a GridLayout whose cells, spans and widths come
 * from layout records read through TKDbHelper, and each cell is drawn according to its field type.
 * The constructors store the configuration and call init, which fills the full set mList and the
 * displayed set mFilterList; ValueFilter later replaces mFilterList with search results. Tapping a
 * row toggles its selection and passes a LookUpPassData to a local broadcast, a subgrid callback
 * or a form fragment.
 */
package com.pelronix.forsav2.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.bumptech.glide.Glide
import com.pelronix.forsav2.R
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.helper.TKViewHelper
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.ListValue
import com.pelronix.forsav2.pojo.LookUpPassData
import com.pelronix.forsav2.pojo.MobileView
import com.pelronix.forsav2.pojo.MobileViewList
import com.pelronix.forsav2.pojo.MobileViewListColumn
import com.pelronix.forsav2.pojo.MobileViewListField
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.pojo.SubListArray
import com.pelronix.forsav2.screens.TKAddFormFragment
import com.pelronix.forsav2.screens.TKDynamicLookupList
import com.pelronix.forsav2.screens.TKEditFormFragment
import com.pelronix.forsav2.screens.TKLinkedSubgridList
import com.pelronix.forsav2.screens.onFormUpdatedAndEditListener
import com.pelronix.forsav2.utils.NetworkManager
import com.pelronix.forsav2.utils.TKSubGridFields
import com.pelronix.forsav2.utils.Utility
import com.pelronix.forsav2.webservice.CommonValues
import com.pelronix.forsav2.webservice.DBCommonValues
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid

import java.io.File

/**
 * Adapter and Filterable in one object: the same instance draws groups and rows and owns the
 * ValueFilter that narrows them. The no-argument primary constructor runs no setup. The secondary
 * constructors assign the configuration and then call init. Most methods dereference mContext with
 * !!, so the context must be set before any view is requested.
 */
class TKLookupExpandListAdapter() : BaseExpandableListAdapter(), Filterable {

    lateinit var mNetworkManager: NetworkManager
    lateinit var mFragmentManager: TKFragmentManager
    /**
     * Created on first access from mContext, so mContext must already be set. Both secondary
     * constructors assign it before init reaches the helper through taskModule.
     */
    private val mDbHelper: TKDbHelper by lazy {
        TKDbHelper(mContext!!)
    }
    private var mScreenSize = 0
    /**
     * Unfiltered data, keyed by group title in insertion order. ValueFilter searches this map and
     * returns it unchanged for an empty query.
     */
    private var mList: LinkedHashMap<String, ArrayList<SubListArray>> = LinkedHashMap()
    private var mListTitle: ArrayList<HashMap<String, String>> = ArrayList()
    /**
     * Data actually on screen. Every position-based method indexes it by turning its keys into a
     * list, so group position n is the n-th key in insertion order.
     */
    private var mFilterList: LinkedHashMap<String, ArrayList<SubListArray>> = LinkedHashMap()
    private var mFilterTitle: ArrayList<HashMap<String, String>> = ArrayList()
    /**
     * Display names of the selected rows. This list runs parallel to mSelectedId, which holds the
     * matching record IDs. Both lists are placed in LookUpPassData on each tap.
     */
    private var mSelectedValueList: ArrayList<String> = ArrayList()
    private var mSelectedId: ArrayList<String> = ArrayList()
    /**
     * Span descriptions and cells to skip for the row currently being laid out.
     * generateDynamicViewWithColumns creates both sets anew before filterSpans refills them, so
     * one row's spans never carry over into the next.
     */
    private var mFilterFieldsList: LinkedHashSet<Utility.SpanPosition>? = null
    private var mNotCreateList: LinkedHashSet<Utility.NotCreate>? = null
    private var mValueFilter: ValueFilter? = null
    /**
     * Hidden folder on external storage, passed as the directory argument when field images and
     * custom reaction icons are loaded. It is lateinit and assigned in init, so it can only be
     * read once init has got past the context cast.
     */
    private lateinit var APP_PATH: String
    private var mExpandableListTitle: ArrayList<HashMap<String, String>>? = ArrayList()
    private var mExpandableListDetail: LinkedHashMap<String, ArrayList<SubListArray>> = LinkedHashMap()

    private var mMobileViewListID: String? = ""
    private var mPassTabId: String = ""
    private var mGroupByInternalName: String = ""

    private var mSortField: String = ""
    private var mSortDisplayFieldName: String = ""
    /**
     * Selection mode as a string. The value "1" turns on multi-select, where rows are toggled and
     * the screen stays open. Any other value is treated as single select, which leaves the screen
     * on the first accepted tap.
     */
    var isMultiSelect = ""
    private var mViewID: String = ""
    var mTKHelper = TKHelper()
    var mTKViewHelper = TKViewHelper()

    var mContext: Context? = null
    var mPassObject: Module? = null
    var mTKBusinessList: TKDynamicLookupList? = null
    var mMobileView: MobileView? = null
    private var mMobileViewList: MobileViewList? = null
    private var mSortFieldType: Field? = null
    var  mPassID: String? =null
    /**
     * Set by taskModule when the module has a task entry. It switches Lookup cells named ModuleID
     * and RecordID to module-name and task-record display.
     */
    var  isTask = false
    private var mShowCount: Boolean = false
    var onFormUpdatedAndEditListener: onFormUpdatedAndEditListener? = null
    private var mPassField: Field? = null
    private var mSelectedValue: LookUpPassData? = null
    private var mTKLinkedSubGridList: TKLinkedSubgridList? = null
    /**
     * When true and no form fragment is attached, a single-select tap goes straight to the
     * TKSubGridFields of mSubGridLookUpLocalData instead of being broadcast.
     */
    private var isFromSubGrid = false
    private var mSubGridLookUpLocalData: TKSubGridFields.SubGridLookUpLocal? = null
    private var mMobileSubGrid: MobileSubgrid? = null
    private var mTKEditFormFragment: TKEditFormFragment? = null
    private var mTKAddFormFragment: TKAddFormFragment? = null
    lateinit  var mFieldType: Field

    /**
     * Used from the TKDynamicLookupList screen. Besides the shared configuration it takes the
     * field being looked up, whose fieldID goes into the tap payload, plus the subgrid flag and
     * data. All fields are assigned before init runs, because init and the lazy helper read
     * mContext and the passed lists.
     */
    constructor(
        context: Context, mPassObject: Module,
        expandableListTitle: ArrayList<HashMap<String, String>>,
        expandableListDetail: LinkedHashMap<String, ArrayList<SubListArray>>,
        tkBusinessList: TKDynamicLookupList, mobileViewListID: String?, mMobileView: MobileView,
        passTabId: String, mGroupByInternalName: String,
        mobileViewList: MobileViewList, sortFieldType: Field?,
        sortField: String, aShowCount: Boolean,
        sortDisplayFieldName: String,
        onFormUpdatedAndEditListener: onFormUpdatedAndEditListener,
        mPassField: Field, aSelectedValue: LookUpPassData?, isMultiSelect: String,
        isFromSubGrid: Boolean, subGridLookUpLocalData: TKSubGridFields.SubGridLookUpLocal?
        ) : this() {
        this.mContext = context
        this.mPassObject = mPassObject
        mExpandableListTitle = expandableListTitle
        mExpandableListDetail = expandableListDetail
        this.mTKBusinessList = tkBusinessList
        mMobileViewListID = mobileViewListID
        this.mMobileView = mMobileView
        mPassTabId = passTabId
        this.mGroupByInternalName = mGroupByInternalName
        this.mMobileViewList = mobileViewList
        mSortFieldType = sortFieldType
        mSortField = sortField
        mShowCount = aShowCount
        mSortDisplayFieldName = sortDisplayFieldName
        this.onFormUpdatedAndEditListener = onFormUpdatedAndEditListener
        this.mPassField = mPassField
        this.mSelectedValue = aSelectedValue
        this.isMultiSelect = isMultiSelect
        this.isFromSubGrid = isFromSubGrid
        this.mSubGridLookUpLocalData = subGridLookUpLocalData
        init()
    }

    /**
     * Used from a TKLinkedSubgridList. It leaves mPassField, mTKBusinessList and the subgrid-local
     * data unset, so search results are not reported back and the payload's fieldID falls back to
     * its empty default. The optional edit or add fragment, when given, decides whether a tapped
     * record is accepted.
     */
    constructor(context: Context, mPassObject: Module,
                expandableListTitle: ArrayList<HashMap<String, String>>,
                expandableListDetail: LinkedHashMap<String, ArrayList<SubListArray>>,
                aTKLinkedSubGridList: TKLinkedSubgridList, mobileViewListID: String?,
                mMobileView: MobileView,
                passTabId: String, mGroupByInternalName: String,
                mobileViewList: MobileViewList, sortFieldType: Field?,
                sortField: String, aShowCount: Boolean, sortDisplayFieldName: String,
                onFormUpdatedAndEditListener: onFormUpdatedAndEditListener,
                aSelectedValue: LookUpPassData?, isMultiSelect: String, tKEditFormFragment: TKEditFormFragment? = null, tKAddFormFragment: TKAddFormFragment? = null) : this() {
        this.mContext = context
        this.mPassObject = mPassObject
        mExpandableListTitle = expandableListTitle
        mExpandableListDetail = expandableListDetail
        this.mTKLinkedSubGridList = aTKLinkedSubGridList
        mMobileViewListID = mobileViewListID
        this.mMobileView = mMobileView
        mPassTabId = passTabId
        this.mGroupByInternalName = mGroupByInternalName
        this.mMobileViewList = mobileViewList
        mSortFieldType = sortFieldType
        mSortField = sortField
        mShowCount = aShowCount
        mSortDisplayFieldName = sortDisplayFieldName
        this.onFormUpdatedAndEditListener = onFormUpdatedAndEditListener
        this.mSelectedValue = aSelectedValue
        this.isMultiSelect = isMultiSelect
        this.mTKEditFormFragment = tKEditFormFragment
        this.mTKAddFormFragment= tKAddFormFragment
        init()
    }

    /**
     * Must run once, after the configuration fields are set. Any exception is only printed, which
     * can leave the later lateinit fields (mFragmentManager, mNetworkManager, APP_PATH)
     * unassigned; reading them afterwards throws.
     */
    fun init() {
        try {
            mScreenSize = mTKHelper.getDeviceHeight(context = mContext!!)
            // putAll copies map entries, not the lists inside them. mList and mFilterList
            // therefore start out pointing at the same ArrayList<SubListArray> values, and flags
            // changed while no search is active are seen through both maps.
            mList.putAll(mExpandableListDetail)
            mListTitle.addAll(mExpandableListTitle!!)
            mFilterList.putAll(mExpandableListDetail)
            mFilterTitle.addAll(mExpandableListTitle!!)
            // The context has to be a FragmentActivity. Any other context makes this cast throw,
            // and init stops here.
            mFragmentManager = TKFragmentManager(mContext as FragmentActivity)
            mNetworkManager = NetworkManager()
            APP_PATH =
                Environment.getExternalStorageDirectory().toString() + "/" + "." + mTKHelper.getApplicationName(
                    mContext!!
                )
            // Runs last because it needs both mPassObject and the database helper.
            taskModule()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns the group's whole SubListArray list, whatever expandedListPosition is. Callers pick
     * the row themselves from the subChild of element 0.
     */
    override fun getChild(listPosition: Int, expandedListPosition: Int): Any {

        return this.mFilterList[this.mFilterList.keys.toList()[listPosition]]!!

    }

    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        return expandedListPosition.toLong()
    }

    /**
     * Builds a fresh row view on every call; convertView is not reused. The cell layout is left to
     * generateDynamicViewWithColumns. The row is taken from element 0 of the group's list, so that
     * element must hold all rows of the group.
     */
    override fun getChildView(
        listPosition: Int,
        expandedListPosition: Int,
        isLastChild: Boolean,
        convertView: View?,
        parent: ViewGroup
    ): View {
        val expandedListItem =
            getChild(
                listPosition,
                expandedListPosition
            ) as ArrayList<SubListArray>
        val layoutInflater = mContext!!
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.dynamic_grid_list_item, null)
        val mainLAY: RelativeLayout = view.findViewById(R.id.main_LAY)

        // Even child positions (0, 2, 4…) use evenRowColor and odd ones use oddRowColor, with
        // #ffffff when the value is null or blank. Color.parseColor throws on a malformed colour
        // string, and nothing in this method catches it.
        when {
            (expandedListPosition % 2) == 0 -> mainLAY.setBackgroundColor(
                Color.parseColor(
                    if (mMobileViewList!!.evenRowColor.isNullOrBlank()) "#ffffff" else mMobileViewList!!.evenRowColor
                )
            )
            else -> mainLAY.setBackgroundColor(
                Color.parseColor(
                    if (mMobileViewList!!.oddRowColor.isNullOrBlank()) "#ffffff" else mMobileViewList!!.oddRowColor
                )
            )
        }

        // expandedListPosition indexes subChild directly. The same index is later used for the
        // isCheck flags, so both lists must stay the same length.
        val childRow = expandedListItem[0].subChild!![expandedListPosition]
        generateDynamicViewWithColumns(
            view,
            mMobileViewList!!,
            childRow,
            expandedListPosition,listPosition
        )


        return view

    }

    /**
     * The row count is the size of element 0's subChild. Each group must therefore carry at least
     * one SubListArray with a non-null subChild, or this call throws.
     */
    override fun getChildrenCount(listPosition: Int): Int {
        return this.mFilterList[this.mFilterList.keys.toList()[listPosition]]!![0].subChild!!.size

    }

    override fun getGroup(listPosition: Int): Any {
        return this.mFilterList.keys.toList()[listPosition]
    }

    override fun getGroupCount(): Int {
        return this.mFilterList.size
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }


    /**
     * Header view for a group: the title, an optional row count and an expand indicator, built
     * from a newly inflated layout each time.
     */
    override fun getGroupView(
        listPosition: Int,
        isExpanded: Boolean, convertView: View?,
        parent: ViewGroup
    ): View {
        val listTitle = getGroup(listPosition) as String

        val layoutInflater =
            mContext?.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val view = layoutInflater.inflate(R.layout.business_list_group, null)
        val listTitleTextView = view.findViewById<View>(R.id.listTitle) as TextView
        val listCountTextView = view.findViewById<View>(R.id.listcount) as TextView
        val indicatorImg = view.findViewById<View>(R.id.group_indicator) as ImageView
        listTitleTextView.setTypeface(null, Typeface.BOLD)
        // An empty group key stands for rows without a group value, and is shown under a fixed
        // label.
        if (listTitle == "") {
            listTitleTextView.text = "Uncategorized"
        } else {
            listTitleTextView.text = listTitle
        }

        val recordIDList = mFilterList[mFilterList.keys.toList()[listPosition]]

        var count = recordIDList!![0].subChild!!.size

        // Counts above 99 are capped in the label: 150 rows show "99+", while 99 rows show "99".
        if (count > 99) {
            listCountTextView.text = "99+"
        } else {
            listCountTextView.text = count.toString()
        }

        // The count is computed even when hidden; mShowCount only controls whether it is visible.
        if (!mShowCount) {
            listCountTextView.visibility = View.GONE
        }

        // The indicator is turned 180 degrees for an expanded group and set back to 0 otherwise,
        // since each call starts from a new view.
        if (isExpanded) {
            indicatorImg.rotation = 180F
        } else {
            indicatorImg.rotation = 0F
        }



        return view
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {

        return true
    }

    /**
     * IDs are positions, and those shift whenever the filter changes, so they are not declared
     * stable.
     */
    override fun hasStableIds(): Boolean {

        return false
    }


    /**
     * Lays out one record as a grid. Each call reloads the field and column layout for
     * mMobileViewListID from the database and computes spans. It then walks every row and column,
     * skips cells covered by a span, and passes each remaining cell to uiGenerationForGridLayout.
     * Finally it colours the grid by highlight flag or row parity. Errors are printed and leave a
     * partly built row.
     */
    private fun generateDynamicViewWithColumns(
        itemView: View,
        mobileViewList: MobileViewList,
        aRecord: HashMap<String, String>, expandablePosition: Int, listPosition: Int
    ) {
        try {
            // Reset for this row, because filterSpans appends to these shared sets and the spans
            // are recomputed on every call.
            mFilterFieldsList = LinkedHashSet()
            mNotCreateList = LinkedHashSet()
            val gridLayout: GridLayout = itemView.findViewById(R.id.gridLayout)
            val selectedItem: View = itemView.findViewById(R.id.selected_item)


            //Fields query based on MobileViewListID...
            val mobileViewListField: ArrayList<MobileViewListField> =
                mDbHelper.getMobileViewListFieldForView(
                    "MobileViewListField",
                    mMobileViewListID!!
                )

            //Columns query based on MobileViewListID...
            val mobileViewListColumn: ArrayList<MobileViewListColumn> =
                mDbHelper.getMobileViewListColumn(
                    "MobileViewListColumn",
                    mMobileViewListID!!
                )


            //Row span, column and getting width and height info...
            filterSpans(mobileViewListField, mobileViewListColumn)


            //Column and Row count...
            val column: Int = mobileViewList.columns!!.toInt()
            // columns and rows arrive from the view configuration as strings. A null or
            // non-numeric value throws here, and the row stays empty.
            val row: Int = mobileViewList.rows!!.toInt()

            gridLayout.columnCount = column
            gridLayout.rowCount = row


            // Loop indices are 0-based, which matches the minus-one conversion applied to the
            // 1-based rowNo and columnNo stored on fields.
            for (mRowNo in 0 until row) {
                for (mColNo in 0 until column) {
                    // A NotCreate entry at this position means the cell lies under another field's
                    // span or in a zero-width column, so no view is added for it.
                    val mNotCreate: Utility.NotCreate? = mNotCreateList?.filter {
                        it.row == mRowNo && it.column == mColNo
                    }!!.firstOrNull()
                    if (mNotCreate == null) {
                        // May be null when no field is configured for this cell. In that case
                        // uiGenerationForGridLayout adds an empty placeholder so the grid keeps
                        // its shape.
                        val mCellField: MobileViewListField? =
                            Utility.forRetrievingCell(
                                rowNo = mRowNo,
                                columnNo = mColNo,
                                mobileViewListField = mobileViewListField
                            )
                        // Utility.generaterLayoutParam returns an iterable of
                        // GridLayout.LayoutParams built from the span list and column widths. The
                        // loop below adds one cell view per entry.
                        val params = Utility.generaterLayoutParam(
                            rowNo = mRowNo,
                            colNo = mColNo,
                            mFilterFieldsList = mFilterFieldsList,
                            mColumn = column,
                            mColumns = mobileViewListColumn
                        )
                        // Each call also reinstalls the grid's click listener and the selection
                        // marker for this record, so whichever call runs last sets the ones in
                        // effect.
                        for (mSpec in params) {
                            uiGenerationForGridLayout(
                                mCellField,
                                aRecord,
                                gridLayout,
                                mSpec,
                                expandablePosition,
                                listPosition,
                                selectedItem
                            )
                        }
                    }
                }
            }

            //Background color while load...
            if (aRecord.containsKey("is_HighLight_")) {
                // A record whose is_HighLight_ value is "1" gets the shared action colour. Any
                // other value, or a missing key, falls back to alternating colours with their own
                // defaults (#FAFBFC for even rows, #E7F1F9 for odd). This paints over the row
                // background set in getChildView.
                if (aRecord["is_HighLight_"] == "1") {
                    gridLayout.setBackgroundColor(Color.parseColor(DBCommonValues.mActionColor_Code))
                } else {
                    if (expandablePosition % 2 == 0) {
                        gridLayout.setBackgroundColor(
                            Color.parseColor(
                                if (mobileViewList.evenRowColor.isNullOrBlank()) "#FAFBFC" else mobileViewList.evenRowColor
                            )
                        )
                    } else {
                        gridLayout.setBackgroundColor(
                            Color.parseColor(
                                if (mobileViewList.oddRowColor.isNullOrBlank()) "#E7F1F9" else mobileViewList.oddRowColor
                            )
                        )
                    }
                }
            } else {
                if (expandablePosition % 2 == 0) {
                    gridLayout.setBackgroundColor(
                        Color.parseColor(
                            if (mobileViewList.evenRowColor.isNullOrBlank()) "#FAFBFC" else mobileViewList.evenRowColor
                        )
                    )
                } else {
                    gridLayout.setBackgroundColor(
                        Color.parseColor(
                            if (mobileViewList.oddRowColor.isNullOrBlank()) "#E7F1F9" else mobileViewList.oddRowColor
                        )
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Collects column/row spans with their widths and marks the cells covered by a span
    // (or lying in a zero-width column) so that no view is created for them.
    private fun filterSpans(
        aFieldList: ArrayList<MobileViewListField>,
        aColumnList: ArrayList<MobileViewListColumn>
    ) {
        // Example: a field at row 1, column 2 with colSpan 4 gets spanCount 3. The fields found at
        // columns 3 and 4 of row 1 are marked NotCreate at (0,2) and (0,3), and a Column span is
        // recorded at (0,1) whose width adds the widths of columns 2, 3 and 4. A column position
        // without a field adds neither width nor a NotCreate entry.
        try {
            if (aFieldList.isNotEmpty()) {
                // colSpan and rowSpan must parse as integers on every field. A null or non-numeric
                // value throws and stops the rest of the span computation, leaving the sets partly
                // filled.
                val colSpanList = aFieldList.filter { it.colSpan!!.toInt() > 1 }
                val rowSpanList = aFieldList.filter { it.rowSpan!!.toInt() > 1 }

                if (colSpanList.isNotEmpty()) {
                    for (field in colSpanList) {
                        var width = Utility.columnsWidthView(aColumnList, field.columnNo!!)
                        val rowFields = aFieldList.filter { it.rowNo == field.rowNo }.sortedBy { it.columnNo }
                        val colSpan = field.colSpan!!.toInt()
                        // The code treats colSpan as the last 1-based column covered, not as a
                        // count. The number of covered columns is therefore colSpan minus the
                        // start column plus one.
                        val spanCount = colSpan - field.columnNo!!.toInt() + 1
                        for (colNo in field.columnNo!!.toInt() + 1..field.colSpan!!.toInt()) {
                            val matchedFields = rowFields.filter { it.columnNo.equals(colNo.toString(), true) }
                            if (matchedFields.isNotEmpty()) {
                                val spanField = matchedFields[0]
                                width += Utility.columnsWidthView(aColumnList, spanField.columnNo!!)
                                if (spanField.columnNo != null) {
                                    mNotCreateList?.add(
                                        Utility.NotCreate(
                                            spanField.rowNo!!.toInt() - 1,
                                            spanField.columnNo!!.toInt() - 1
                                        )
                                    )
                                }
                            }
                        }
                        val position = Utility.SpanPosition(
                            field.rowNo!!.toInt() - 1,
                            field.columnNo!!.toInt() - 1,
                            spanCount,
                            Utility.SpanType.Column.name,
                            width
                        )
                        mFilterFieldsList?.add(position)
                    }
                }

                if (rowSpanList.isNotEmpty()) {
                    for (field in rowSpanList) {
                        var width = Utility.columnsWidthView(aColumnList, field.columnNo!!)
                        val columnFields = aFieldList.filter { it.columnNo == field.columnNo }.sortedBy { it.rowNo }
                        // rowSpan is handled the same way, as the last 1-based row covered.
                        // Example: a field at row 2 with rowSpan 3 hides the field at row 3 of its
                        // column and records a Row span of 2 starting at (1, column − 1). Here the
                        // width adds the same column's width once for each covered row that has a
                        // field.
                        val rowSpan = field.rowSpan!!.toInt()
                        for (rowNo in field.rowNo!!.toInt() + 1..rowSpan) {
                            val matchedFields = columnFields.filter { it.rowNo.equals(rowNo.toString(), true) }
                            if (matchedFields.isNotEmpty()) {
                                val spanField = matchedFields[0]
                                width += Utility.columnsWidthView(aColumnList, spanField.columnNo!!)
                                if (spanField.rowNo != null) {
                                    mNotCreateList?.add(
                                        Utility.NotCreate(
                                            spanField.rowNo!!.toInt() - 1,
                                            spanField.columnNo!!.toInt() - 1
                                        )
                                    )
                                }
                            }
                        }
                        val position = Utility.SpanPosition(
                            field.rowNo!!.toInt() - 1,
                            field.columnNo!!.toInt() - 1,
                            rowSpan - field.rowNo!!.toInt() + 1,
                            Utility.SpanType.Row.name,
                            width
                        )
                        mFilterFieldsList?.add(position)
                    }
                }

                // Columns whose configured width is exactly the string "0" are hidden: every field
                // placed in such a column is marked NotCreate, so the grid gets no view there.
                if (aColumnList.isNotEmpty()) {
                    for (column in aColumnList) {
                        if (column.width.equals("0")) {
                            aFieldList.filter { it.columnNo == column.columnNumber }.forEach { field ->
                                mNotCreateList?.add(
                                    Utility.NotCreate(
                                        field.rowNo!!.toInt() - 1,
                                        field.columnNo!!.toInt() - 1
                                    )
                                )
                            }
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Draws one cell for field aField of record aRecord and adds it to the grid with the given
     * params. It then restores the row's selection marker and installs the click handling that
     * selects the record and sends it on. Field metadata, type and subtype are read from the
     * database for each cell.
     */
    private fun uiGenerationForGridLayout(
        aField: MobileViewListField?,
        aRecord: HashMap<String, String>,
        gridLayout: GridLayout,
        specs: GridLayout.LayoutParams,
        aExpandPosition: Int,
        aListPosition: Int,
        aSelectedItem: View
    ) {
        try {
            val layoutInflater: LayoutInflater =
                mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            // No field is configured for this cell, so an empty text view keeps the grid position
            // filled. The return skips the selection and click setup below for this call.
            if (aField == null) {
                val inflaterStaticLayout =
                    layoutInflater.inflate(R.layout.inflate_view_textview, null, false)
                val textView =
                    inflaterStaticLayout.findViewById<View>(R.id.dynamic_list_child_TXT) as TextView
                textView.text = ""
                gridLayout.addView(inflaterStaticLayout, specs)
                return
            } else {
                val mModuleInternalName = mPassObject!!.internalName
                // The fieldID from the layout entry resolves the Field, whose internalName is the
                // key into the record map.
                val viewFieldDetails = mDbHelper.getViewFieldDetails("Field", aField.fieldID!!)
                val mInternalName: String = viewFieldDetails.internalName ?: ""

                // If the record has no value under the field's internal name, no view is added for
                // this cell, but the selection and click setup below still run.
                if (aRecord.containsKey(mInternalName)) {
                    val mValue: String = aRecord[mInternalName] ?: ""
                    // The record ID key is the module's internal name followed by "ID". It is
                    // passed on to the like and comment handling.
                    val mRecordID = aRecord[mPassObject!!.internalName + "ID"]
                    val fieldType: String =
                        mDbHelper.getFieldTypInternalName(
                            "FieldType",
                            viewFieldDetails.fieldID ?: ""
                        )
                    val fieldSubType: String =
                        mDbHelper.getFieldSubTypInternalName(
                            "FieldSubType",
                            viewFieldDetails.fieldSubTypeID!!,
                            viewFieldDetails.fieldTypeID!!
                        )
                    //Contact
                    if (mModuleInternalName == "Contacts" || mModuleInternalName == "Contact") {
                        // For modules named Contacts or Contact, every field is shown as plain
                        // text, whatever its type.
                        val inflaterTextLayout =
                            layoutInflater.inflate(R.layout.inflate_view_textview, null, false)
                        val textView =
                            inflaterTextLayout.findViewById<View>(R.id.dynamic_list_child_TXT) as TextView
                        textView.text = mValue
                        gridLayout.addView(inflaterTextLayout, specs)
                    } else {
                        when (fieldType) {
                            "Image", "QRCode" -> {//Image
                                val inflaterImageLayout =
                                    layoutInflater.inflate(R.layout.inflate_view_imageview, null, false)
                                val labelTXT: AppCompatTextView = inflaterImageLayout.findViewById(R.id.dynamic_list_label_TXT)
                                val imgView: ImageView = inflaterImageLayout.findViewById(R.id.dynamic_list_view_IMG)
                                val videoPlayView: ImageView = inflaterImageLayout.findViewById(R.id.img_play_icon)
                                val mFrameImage: FrameLayout = inflaterImageLayout.findViewById(R.id.frame_image)
                                labelTXT.text = aField.label ?: ""

                                if (mValue.isNotBlank()) {
                                    // An http or https value is treated as a remote file. The name
                                    // after the last slash is checked for an image type and mapped
                                    // to a local path. The image is shown only when that local
                                    // file exists; a blank local path shows the no-image drawable.
                                    // A non-image name or a missing file leaves the view as
                                    // inflated.
                                    if (mValue.startsWith("http", true)) {
                                        val mSlashIndex = mValue.lastIndexOf('/')
                                        val fileName = mValue.substring(startIndex = mSlashIndex + 1)
                                        val isImage = TKHelper().getFileType(fileName).equals("image", true)
                                        if (isImage) {
                                            val mFilePath = TKHelper().getPathFromHttpUrl(mPassObject?.internalName
                                                ?: "", fileName, mContext!!)
                                            val mainFile = File(mFilePath)
                                            if (mFilePath.isNotBlank()) {
                                                if (mainFile.exists()) {
                                                    // The frame switches to full width and content
                                                    // height only when there is a file to show.
                                                    mFrameImage.layoutParams =
                                                        LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                                        )
                                                    this.loadViewImage(
                                                        path = mFilePath,
                                                        aImageView = imgView,
                                                        imgPlayIcon = videoPlayView
                                                    )
                                                }
                                            } else {
                                                Glide.with(mContext!!).load(R.drawable.ic_no_image).fitCenter().into(imgView)
                                            }
                                        }
                                    } else {
                                        // Any other non-blank value is read as a local file path;
                                        // a missing file shows the no-image drawable.
                                        val mainFile = File(mValue)
                                        if (mainFile.exists()) {
                                            mFrameImage.layoutParams =
                                                LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                                )
                                            this.loadViewImage(
                                                path = mValue,
                                                aImageView = imgView,
                                                imgPlayIcon = videoPlayView
                                            )
                                        } else
                                            Glide.with(mContext!!).load(R.drawable.ic_no_image).fitCenter().into(imgView)
                                     }
                                }else{
                                    // For a blank value, Glide is given the value itself, with
                                    // ic_no_image as both placeholder and error image.
                                    Glide.with(mContext!!).load(mValue).fitCenter().placeholder(R.drawable.ic_no_image)
                                        .error(R.drawable.ic_no_image).into(imgView)
                                 }

                                labelTXT.setTextColor(
                                    ContextCompat.getColor(
                                        mContext!!,
                                        R.color.black
                                    )
                                )
                                mTKHelper.setLabelTextAlignment(
                                    aField.alignment, labelTXT
                                )

                                gridLayout.addView(
                                    inflaterImageLayout, specs
                                )
                            }
                            "KPIindicator" -> {
                                // KPI cell: setGenericIndicator sets the text, the indicator tint
                                // and the three-dots marker from the value and the record's local
                                // flag.
                                val inflaterGenericInditorLayout =
                                    layoutInflater.inflate(
                                        R.layout.inflate_view_kpiindicator,
                                        null,
                                        false
                                    )
                                val labelTXT: AppCompatTextView =
                                    inflaterGenericInditorLayout.findViewById(R.id.dynamic_list_label_TXT)
                                val ivKPYIndicator: AppCompatImageView =
                                    inflaterGenericInditorLayout.findViewById(R.id.ivKPYIndicator)
                                val genericIndicatorTL: AppCompatTextView =
                                    inflaterGenericInditorLayout.findViewById(R.id.dynamic_list_child_TXT)
                                val llThreeDots: LinearLayout =
                                    inflaterGenericInditorLayout.findViewById(R.id.ll_Threedots)
                                labelTXT.text = aField.label ?: ""
                                this.setGenericIndicator(
                                    ivKPYIndicator = ivKPYIndicator,
                                    genericIndicatorTL = genericIndicatorTL,
                                    kPIValue = mValue,
                                    aRecord = aRecord,
                                    aLLThreeDots = llThreeDots
                                )
                                // fontColor must be a valid colour string. Otherwise parseColor
                                // throws, and the catch at the end drops the rest of this cell,
                                // including its addView and the click setup.
                                genericIndicatorTL.setTextColor(Color.parseColor(aField.fontColor))
                                labelTXT.setTextColor(ContextCompat.getColor(mContext!!,R.color.black))
                                genericIndicatorTL.setTypeface(Utility.setFont(aField.fontName, mContext!!))
                                // Font size is applied only when the indicator produced text, so
                                // an empty cell keeps the layout's default size.
                                if (genericIndicatorTL.text.isNotEmpty())
                                    genericIndicatorTL.textSize = aField.fontSize!!.toFloat()
                                mTKHelper.setTextAlignment(
                                    aField.alignment,
                                    genericIndicatorTL,
                                    labelTXT
                                )

                                gridLayout.addView(
                                    inflaterGenericInditorLayout, specs
                                )
                            }
                            else -> {
                                // Multi-rich-text values are built and added to the grid entirely
                                // by TKHelper; the plain text layout below is not used.
                                if (fieldSubType.equals("MultiRichText", true)) {
                                    mTKHelper.setMultiRichTextCreationForView(
                                        layoutInflater = layoutInflater,
                                        aGridLayout = gridLayout,
                                        layoutParms = specs,
                                        aMobileViewListField = aField,
                                        aMulitRichText = mValue,
                                        aContext = mContext!!,
                                    mMobileView = mMobileView!!,
                                    mFragmentManager = mFragmentManager
                                    )

                                } else {

                                    val inflaterTextLayout =
                                        layoutInflater.inflate(
                                            R.layout.inflate_view_textview,
                                            null,
                                            false
                                        )
                                    val dynamicListChildTXT =
                                        inflaterTextLayout.findViewById<View>(R.id.dynamic_list_child_TXT) as AppCompatTextView
                                    val labelTXT =
                                        inflaterTextLayout.findViewById<View>(R.id.dynamic_list_label_TXT) as AppCompatTextView
                                    val imageView = inflaterTextLayout.findViewById<View>(R.id.dynamic_list_child_IMG) as ImageView
                                    val dynamicListChildLabelTXT = inflaterTextLayout.findViewById<View>(R.id.dynamic_list_child_label_TXT) as AppCompatTextView
                                    // Text layout defaults: text visible, image hidden. The
                                    // IconSwitch and Like/Comment cases turn the image back on.
                                    imageView.visibility = View.GONE
                                    dynamicListChildTXT.visibility = View.VISIBLE
                                    // The text view is tagged with the field's internal name.
                                    dynamicListChildTXT.tag = viewFieldDetails.internalName
                                    labelTXT.text = aField.label ?: ""

                                    when (fieldType) {
                                        "Lookup" -> {//Lookup Field
                                            // In task lists, the ModuleID column holds a module
                                            // ID, which is shown as that module's name.
                                            if (mInternalName.equals("ModuleID", true) && isTask) {
                                                val moduleName = mDbHelper.getModuleName("Module", mValue)
                                                dynamicListChildTXT.text = moduleName
                                            } else {
                                                // In task lists, RecordID is resolved against the
                                                // module named by the record's own ModuleID. If
                                                // several rows come back, the last one's textField
                                                // is the text that remains.
                                                if (mInternalName.equals("RecordID", true) && isTask) {
                                                    val mModuleID = aRecord["ModuleID"] ?: ""
                                                    val moduleInternalName = mDbHelper.getModuleInternalName("Module" ,mModuleID)
                                                    val mData = mDbHelper.getTaskRecordValue(moduleInternalName, mValue)
                                                    for (record in mData) {
                                                        dynamicListChildTXT.text = record.textField
                                                    }
                                                } else {
                                                    // Ordinary lookups: the first FieldLookup entry
                                                    // names the target module. With no entry, the text
                                                    // view keeps its inflated default.
                                                    val fieldLookupIDList = mDbHelper.getFiledLookupIDList("FieldLookup", viewFieldDetails.fieldID!!)
                                                    if (!fieldLookupIDList.isNullOrEmpty()) {
                                                        val moduleInternalName = mDbHelper.getModuleInternalName("Module", fieldLookupIDList[0].moduleID!!)
                                                        // CreatedBy and ModifiedBy hold login IDs, so they
                                                        // are resolved through getLoginsInfo instead of the
                                                        // module's records.
                                                        if (mInternalName != "CreatedBy" && mInternalName != "ModifiedBy") {
                                                            if (moduleInternalName.isNotEmpty()) {
                                                                // User targets resolve against the assigned-user
                                                                // list. Any other module, including an empty module
                                                                // name, resolves against that module's business IDs.
                                                                // setTextValue maps the stored ID, or
                                                                // comma-separated IDs, to display text.
                                                                if (moduleInternalName.equals("User", true)) {
                                                                    setTextValue(mDbHelper.getAssignedList(), mValue, dynamicListChildTXT, moduleInternalName)
                                                                } else {
                                                                    setTextValue(mDbHelper.getBusinessIDList(moduleInternalName), mValue, dynamicListChildTXT, moduleInternalName)
                                                                }
                                                            } else {
                                                                setTextValue(mDbHelper.getBusinessIDList(moduleInternalName), mValue, dynamicListChildTXT, moduleInternalName)
                                                            }
                                                        } else {
                                                            dynamicListChildTXT.text = mDbHelper.getLoginsInfo(mValue)
                                                        }
                                                    }
                                                }
                                            }

                                        }
                                        "TwoOptions" -> {//Two Option Field

                                            // FieldOption supplies the yes/no labels and images.
                                            // The values "1" or "true" (any case) count as yes;
                                            // everything else, including a blank value, counts as
                                            // no.
                                            val mFieldOption = mDbHelper.getFieldOptions("FieldOption", viewFieldDetails.fieldID!!)
                                            when {
                                                // IconSwitch shows an image instead of text. An
                                                // empty image URL for the chosen state leaves the
                                                // image view without a loaded picture.
                                                fieldSubType.equals("IconSwitch", true) -> {
                                                    imageView.visibility = View.VISIBLE
                                                    dynamicListChildTXT.visibility = View.GONE
                                                    when {
                                                        mValue == "1" || mValue.equals("true", true) -> {
                                                            if (mFieldOption.imageYesURL!!.isNotEmpty()) {
                                                                mTKHelper.loadImageForCommon(
                                                                    aContext = mContext!!,
                                                                    mImageview = imageView,
                                                                    mNetworkManager = mNetworkManager,
                                                                    mURL = mFieldOption.imageYesURL,
                                                                    aDirectionPath = APP_PATH,
                                                                )
                                                            }

                                                        }
                                                        else -> {
                                                            if (mFieldOption.imageNoURL!!.isNotEmpty()) {
                                                                mTKHelper.loadImageForCommon(
                                                                    aContext = mContext!!,
                                                                    mImageview = imageView,
                                                                    mNetworkManager = mNetworkManager,
                                                                    mURL = mFieldOption.imageNoURL,
                                                                    aDirectionPath = APP_PATH,
                                                                )
                                                            }
                                                        }
                                                    }

                                                }
                                                else -> {
                                                    // IsActive is shown as the raw flag "1" or "0"
                                                    // rather than through the option labels.
                                                    if (viewFieldDetails.internalName.equals("IsActive", true)) {
                                                        when {
                                                            mValue == "1" || mValue.equals("true", true) -> dynamicListChildTXT.text = "1"
                                                            else -> dynamicListChildTXT.text = "0"
                                                        }
                                                    } else {
                                                        when {
                                                            mValue == "1" || mValue.equals("true", true) -> dynamicListChildTXT.text = mFieldOption.value1
                                                            else -> dynamicListChildTXT.text = mFieldOption.value2
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        "FixedList" -> {//List Field
                                            // Fixed lists: the field's list ID selects ListValue
                                            // rows, and setTextValue matches the stored value
                                            // against listValueID.
                                            val fieldListID: String = mDbHelper.getFieldListID("FieldList", viewFieldDetails.fieldID!!)
                                            val dynamicListData: ArrayList<ListValue> = mDbHelper.getListValue("ListValue", fieldListID)!!
                                            setTextValue(aListData = dynamicListData, mValue = mValue, aTextView = dynamicListChildTXT, aModuleInternalName = "")
                                        }
                                        "DateTime" -> {//Date Field
                                            // Only the three listed subtypes are formatted; any
                                            // other DateTime subtype leaves the text view at its
                                            // default.
                                            when (fieldSubType) {
                                                "DateTime" -> {
                                                    val mDateTime: String = mTKHelper.setDateTimeInView(mValue, viewFieldDetails!!)
                                                    dynamicListChildTXT.text = mDateTime
                                                }
                                                "DateOnly" -> {
                                                    // Stored dates are parsed as yyyy-MM-dd and shown as
                                                    // dd/MM/yyyy, unless the field defines its own
                                                    // format.
                                                    val mDate: String = if (viewFieldDetails.fieldFormat.isNullOrBlank()) {
                                                        mTKHelper.convertDateTime(mValue, "yyyy-MM-dd", "dd/MM/yyyy")
                                                    } else {
                                                        mTKHelper.convertDateTime(mValue, "yyyy-MM-dd", viewFieldDetails.fieldFormat.toString())
                                                    }
                                                    dynamicListChildTXT.text = mDate
                                                }
                                                "TimeOnly" -> {
                                                    val mTime = if (viewFieldDetails.fieldFormat.isNullOrBlank()) {
                                                        mTKHelper.convertDateTime(mValue, "HH:mm", "HH:mm")
                                                    } else {
                                                        mTKHelper.convertDateTime(mValue, "HH:mm", viewFieldDetails.fieldFormat.toString())
                                                    }
                                                    dynamicListChildTXT.text = mTime
                                                }
                                            }
                                        }
                                        "DecimalNumbers","Currency" -> {//Decimal Field
                                            // Decimal and currency values are formatted with the
                                            // field's decimalPlace, which defaults to "0" when
                                            // unset.
                                            dynamicListChildTXT.text = mTKHelper.convertDecimalValue(mValue, viewFieldDetails.decimalPlace ?: "0")
                                        }
                                        "Percentage" -> {//Percentage Field
                                            // Percentages are cut at the first dot, not rounded:
                                            // "45.75" shows "45", and "45" stays "45".
                                            if (mValue.contains(".")) {
                                                dynamicListChildTXT.text = mValue.split(".")[0]
                                            } else {
                                                dynamicListChildTXT.text = mValue
                                            }
                                        }
                                        else -> {
                                            when (mInternalName) {
                                                "CreatedBy", "ModifiedBy" -> {
                                                    // Audit columns of other field types are resolved to
                                                    // user info from their stored ID.
                                                    dynamicListChildTXT.text =
                                                        mDbHelper.getUserInfo(mValue)
                                                }
                                                else -> {
                                                    // The literal text "null" in the record is shown as
                                                    // an empty cell.
                                                    if (mValue == "null") {
                                                        dynamicListChildTXT.text = ""
                                                    } else {
                                                        dynamicListChildTXT.text = mValue
                                                    }
                                                }
                                            }
                                        }
                                    }

                                    // The Like and Comment subtypes replace the text with a count
                                    // plus a reaction or comment icon, with their own click
                                    // handling. The record ID falls back to an empty string.
                                    if (fieldSubType.equals("Like", true) || fieldSubType.equals("Comment", true)) {
                                        imageView.visibility = View.VISIBLE
                                        likeCommentCreation(fieldSubType, dynamicListChildTXT, imageView, mValue, mRecordID ?: "", viewFieldDetails)
                                    }
                                    dynamicListChildTXT.setTextColor(Color.parseColor(aField.fontColor))
                                    labelTXT.setTextColor(ContextCompat.getColor(mContext!!,R.color.black))
                                    dynamicListChildTXT.typeface =
                                        Utility.setFont(aField.fontName, mContext!!)

                                    // As with KPI cells, empty text keeps the layout's default
                                    // size.
                                    if (dynamicListChildTXT.text.isNotEmpty())
                                        dynamicListChildTXT.textSize =
                                            aField.fontSize!!.toFloat()

                                    mTKHelper.setTextAlignment(
                                        aField.alignment,
                                        dynamicListChildTXT, labelTXT
                                    )
                                    gridLayout.addView(
                                        inflaterTextLayout, specs
                                    )
                                }
                            }
                        }
                    }

                }
            }


            // Restores check marks from the value passed in. For every row of this group whose
            // record ID appears in selectedId, isCheck at that row index is set to true. Matching
            // only sets flags, so rows missing from selectedId keep their current flag. This runs
            // once for each cell of each row that is built.
            if (mSelectedValue != null) {
                val mFilterValue = mFilterList[mFilterList.keys.toList()[aListPosition]]!!
                val mSubChild = mFilterValue[0].subChild!!
                val isCheckList = mFilterValue[0].isCheck!!
                val recordID = mPassObject!!.internalName + "ID"
                mSubChild.forEachIndexed { index, map ->
                    val matchedIds =
                        mSelectedValue!!.selectedId!!.filter { value ->
                            map[recordID].equals(value)
                        }
                    matchedIds.forEach {
                        // Duplicate IDs in selectedId simply set the same flag again.
                        isCheckList.set(index, true)
                    }
                }

            }


            // Reads the group's flags again, after the restore above.
            val mFilterValue = mFilterList[mFilterList.keys.toList()[aListPosition]]!!
            val isChecks = mFilterValue[0].isCheck!!
            if (isChecks.contains(true)) {
                if (mSelectedValue != null) {
                    if (isMultiSelect == "1") {
                        // In multi-select mode, once any row of this group is checked, the working
                        // lists become the very list objects held by mSelectedValue. Later toggles
                        // therefore add to and remove from the caller's lists as well.
                        mSelectedValueList = mSelectedValue!!.selectedValue!!
                        mSelectedId = mSelectedValue!!.selectedId!!
                    }
                }
            }


            // Marker visibility follows the flag for this row index, and it is read each time the
            // row is built.
            if (!isChecks.isNullOrEmpty()) {
                if (isChecks[aExpandPosition]) {
                    aSelectedItem.visibility = View.VISIBLE
                } else {
                    aSelectedItem.visibility = View.GONE
                }
            }

            // Tap flow: toggle this record's selection and copy the selection state into a
            // LookUpPassData. Then either keep the screen open (multi-select) or deliver the
            // single choice and go back.
            gridLayout.setOnClickListener {

                nonUserModuleSelectedValue(aRecord, aListPosition, aSelectedItem, aExpandPosition)
                // mData holds the current selection lists themselves, not copies, together with
                // the module, field and subgrid identifiers.
                val mData = LookUpPassData()
                mData.internalName = mPassObject?.internalName ?: ""
                mData.selectedId = mSelectedId
                mData.selectedValue = mSelectedValueList
                mData.moduleName = mPassObject?.moduleName
                mData.module = mPassObject
                mData.fieldID = mPassField?.fieldID ?: ""
                mData.multiSelect = isMultiSelect
                mData.moduleViewID = mViewID
                mData.aSubgridName = mMobileSubGrid?.internalName ?: ""
                // Multi-select inside an edit or add form, shown for a linked subgrid: the form's
                // linkedFilteration can reject the record. The second nonUserModuleSelectedValue
                // call then toggles the row back to its state before the tap.
                if (isMultiSelect == "1") {
                    if (mTKLinkedSubGridList != null && (mTKEditFormFragment != null || mTKAddFormFragment !=null)) {
                        if(mTKEditFormFragment != null){
                            if(!mTKEditFormFragment?.linkedFilteration(mMobileSubGrid, mData)!!){
                                nonUserModuleSelectedValue(aRecord, aListPosition, aSelectedItem, aExpandPosition)
                                return@setOnClickListener
                            }
                        }else if(mTKAddFormFragment != null){
                            if (!mTKAddFormFragment?.linkedFilteration(mMobileSubGrid, mData)!!){
                                nonUserModuleSelectedValue(aRecord, aListPosition, aSelectedItem, aExpandPosition)
                                return@setOnClickListener
                            }
                        }


                    }
                    // Accepted multi-select changes go out as a local broadcast under the
                    // Look_up_pass_bundle extra, and the screen stays open for more picks.
                    val mBundle = Bundle()
                    mBundle.putSerializable("Look_up_pass_value", mData)
                    LocalBroadcastManager.getInstance(mContext!!)
                        .sendBroadcast(
                            Intent("com.pelronix.tkv2.project.action.lookup_full").putExtra(
                                "Look_up_pass_bundle",
                                mBundle
                            )
                        )
                } else {
                    // Single select puts the payload under Look_up_passing_value, in a bundle sent
                    // as the Look_up_passing_bundle extra.
                    val mBundle = Bundle()
                    mBundle.putSerializable("Look_up_passing_value", mData)
                    val broadcastManager =
                        LocalBroadcastManager
                            .getInstance(mContext!!)
                    // Without a form fragment, the choice goes either directly to the subgrid's
                    // TKSubGridFields (when built for a subgrid) or out as a local broadcast.
                    if(mTKEditFormFragment == null && mTKAddFormFragment == null){
                        if  (isFromSubGrid) {
                            mSubGridLookUpLocalData?.getTKSubGridFields()?.onLookDateUpdateReceived(
                                mSubGridLookUpLocalData, mData)
                        } else {
                            broadcastManager
                                .sendBroadcast(
                                    Intent("com.pelronix.tkv2.project.action.lookup_full").putExtra(
                                        "Look_up_passing_bundle",
                                        mBundle
                                    )
                                )

                        }

                    }else if(mTKEditFormFragment != null){
                        // A rejected record clears both selection lists and hides its marker. It
                        // then returns before onBackPress, so the lookup screen stays open.
                        if(!mTKEditFormFragment?.linkedFilteration(mMobileSubGrid, mData)!!){
                            mSelectedValueList =  ArrayList()
                            mSelectedId =  ArrayList()
                            if(aSelectedItem.visibility == View.VISIBLE)
                                aSelectedItem.visibility = View.GONE
                            return@setOnClickListener
                        }
                        mTKEditFormFragment?.onLinkedDataReceived(mData)
                    }else if(mTKAddFormFragment != null){
                        if(!mTKAddFormFragment?.linkedFilteration(mMobileSubGrid, mData)!!){
                            mSelectedValueList =  ArrayList()
                            mSelectedId =  ArrayList()
                            if(aSelectedItem.visibility == View.VISIBLE)
                                aSelectedItem.visibility = View.GONE
                            return@setOnClickListener
                        }
                        mTKAddFormFragment?.onLinkedDataReceived(mData)
                    }
                    // Reached by every accepted single-select path, including the broadcast and
                    // subgrid ones; the lookup screen is popped.
                    mFragmentManager.onBackPress()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Stored and sent as moduleViewID in every tap payload.
     */
    fun setModuleViewID(aViewID: String) {
        mViewID = aViewID

    }

    /**
     * Sets the KPI cell from the indicator map that TKHelper.GenericInidcator derives from the
     * value. Nothing happens unless the record has the Utility.isLocal key. A blank isLocal with
     * no indicator shows "N / A" with the default tint. A local record ("1") with no indicator
     * shows the three-dots marker instead. Whenever the map is non-empty, its Name becomes the
     * text and its Color, when present, tints the icon.
     */
    private fun setGenericIndicator(
        ivKPYIndicator: AppCompatImageView, genericIndicatorTL: AppCompatTextView,
        kPIValue: String, aRecord: HashMap<String, String>, aLLThreeDots: LinearLayout
    ) {
        try {
            val genericIndicatorResult = mTKHelper.GenericInidcator(kPIValue)
            if (aRecord.containsKey(Utility.isLocal)) {
                if (aRecord[Utility.isLocal].isNullOrBlank()) {
                    when {
                        genericIndicatorResult.size == 0 -> {
                            genericIndicatorTL.text = "N / A"
                            setDefaultColor(ivKPYIndicator)
                        }
                        genericIndicatorResult.isNotEmpty() -> {
                            genericIndicatorTL.text =
                                if (genericIndicatorResult.containsKey("Name")) genericIndicatorResult["Name"].toString() else ""
                            when {
                                genericIndicatorResult.containsKey("Color") -> {
                                    if (genericIndicatorResult["Color"].isNullOrBlank()) {
                                        ivKPYIndicator.visibility = View.VISIBLE
                                    } else {
                                        // mutate() gives this view its own drawable state, so
                                        // tinting one cell does not recolour other views that
                                        // share the same drawable resource.
                                        val drawable: Drawable = DrawableCompat.wrap(
                                            ivKPYIndicator.drawable!!.mutate()
                                        )
                                        DrawableCompat.setTint(
                                            drawable,
                                            Color.parseColor(genericIndicatorResult["Color"])
                                        )
                                        ivKPYIndicator.visibility = View.VISIBLE
                                    }
                                }
                                else -> {
                                    ivKPYIndicator.visibility = View.VISIBLE
                                }
                            }
                        }
                    }
                }

                // Runs after the blank-isLocal block. For a blank flag with a non-empty indicator,
                // the name and tint are therefore applied a second time, with the same result.
                if (aRecord[Utility.isLocal] == "1" && genericIndicatorResult.size == 0) {
                    aLLThreeDots.visibility = View.VISIBLE
                    this.setDefaultColor(ivKPYIndicator)
                } else if
                        (genericIndicatorResult.isNotEmpty()) {
                    genericIndicatorTL.text =
                        if (genericIndicatorResult.containsKey("Name")) genericIndicatorResult["Name"].toString() else ""
                    when {
                        genericIndicatorResult["Color"].isNullOrBlank() -> {
                            ivKPYIndicator.visibility = View.VISIBLE
                        }
                        else -> {
                            val drawable: Drawable = DrawableCompat.wrap(
                                ivKPYIndicator.drawable!!.mutate()
                            )
                            DrawableCompat.setTint(
                                drawable,
                                Color.parseColor(genericIndicatorResult["Color"])
                            )
                            ivKPYIndicator.visibility = View.VISIBLE
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fallback indicator: the white circle resource tinted with a fixed colour. SRC_IN keeps the
     * circle's shape and replaces its colour.
     */
    private fun setDefaultColor(ivKPYIndicator: AppCompatImageView) {
        try {


            val unwrappedDrawable =
                ContextCompat.getDrawable(mContext!!, R.drawable.ic_white_circle)
            val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable!!.mutate())
            DrawableCompat.setTint(wrappedDrawable, Color.parseColor("#bfbfbf"))
            DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN)
            ivKPYIndicator.setImageDrawable(wrappedDrawable)
            ivKPYIndicator.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills a Like or Comment cell with a label, a count and an icon, and passes click handling to
     * TKViewHelper. Any other subtype does nothing.
     */
    private fun likeCommentCreation(
        aFieldSubTypeInternalName: String,
        aTextLabel: AppCompatTextView,
        aSwitchImg: ImageView,
        aLikeCount: String,
        aRecordID: String,
        aField: Field
    ) {
        try {

            when {
                aFieldSubTypeInternalName.equals("Comment", true) -> {
                    var likeCount = aLikeCount
                    aTextLabel.visibility = View.VISIBLE
                    var mImage = R.drawable.ic_comments_grey
                    try {
                        val moduleID = mPassObject!!.moduleID
                        val mCommentCount =
                            mDbHelper.getCommentViewCount("IMWall", moduleID, aRecordID)
                        // getCommentViewCount returns two numbers joined by a dash. The first is
                        // the count shown; the second switches the icon to the blue variant when
                        // it is above zero. For "12-3" the cell shows 12 with the blue icon, and
                        // "12-0" shows 12 with the grey one. If the second part is missing or not
                        // a number, the inner catch keeps the grey icon, with the count already
                        // taken from the first part.
                        val commentArray = mCommentCount.split("-")
                        likeCount = commentArray[0]
                        if (commentArray[1].toInt() > 0) {
                            mImage = R.drawable.ic_comments_blue
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    mTKViewHelper.setAlignmentAndBold(
                        aField.labelName ?: "",
                        likeCount,
                        aTextLabel,
                        aField.alignment ?: "0"
                    )
                    // Resource-based load: no URL is given, and the icon comes from mImage.
                    mTKHelper.loadImageForCommon(
                        aContext = mContext!!,
                        mImageview = aSwitchImg,
                        mNetworkManager = mNetworkManager,
                        mURL = "",
                        aDirectionPath = "Resource",
                        mImageResource = mImage
                    )

                    mTKViewHelper.likeCommentClickListener(
                        aTextLabel = aTextLabel,
                        aSwitchImg = aSwitchImg,
                        aFieldSubTypeInternalName = aFieldSubTypeInternalName,
                        aRecordID = aRecordID,
                        aPassModule = mPassObject!!,
                        aFragmentManager = mFragmentManager
                    )
                }
                aFieldSubTypeInternalName.equals("Like", true) -> {
                    aTextLabel.visibility = View.VISIBLE

                    // The field's reaction definition supplies two label/icon pairs, and the
                    // user's reaction history decides which pair is shown.
                    val fieldReaction = mDbHelper.getFieldReaction(aField.fieldID ?: "")
                    val reactionHistory = mDbHelper.getReactionHistoryForView(
                        mPassObject!!.moduleID ?: "",
                        aRecordID,
                        aField.fieldID ?: ""
                    )
                    val mLabelName: String
                    var mIcon = ""
                    when {
                        // No history entry, or a deleted one, shows the first pair with tag "0". A
                        // live entry (isDeleted "0") shows the second pair with tag "1". The tag
                        // records on the view which state is shown.
                        reactionHistory.fieldReactionID.isNullOrEmpty() -> {
                            mLabelName = fieldReaction!!.labelName1 ?: ""
                            mIcon = fieldReaction.iconURL1 ?: ""
                            aTextLabel.tag = "0"
                        }
                        reactionHistory.isDeleted == "0" -> {
                            mLabelName = fieldReaction!!.labelName2 ?: ""
                            mIcon = fieldReaction.iconURL2 ?: ""
                            aTextLabel.tag = "1"
                        }
                        else -> {
                            mLabelName = fieldReaction!!.labelName1 ?: ""
                            mIcon = fieldReaction.iconURL1 ?: ""
                            aTextLabel.tag = "0"
                        }
                    }


                    mTKViewHelper.setAlignmentAndBold(
                        mLabelName,
                        aLikeCount,
                        aTextLabel,
                        fieldReaction!!.alignment ?: "0"
                    )

                    // Built-in reactions map the icon name to a bundled drawable. The custom
                    // reaction ID instead loads the icon from its URL as SVG, with APP_PATH as the
                    // directory argument.
                    if (!fieldReaction.reactionID.equals(
                            CommonValues.Custom_Reaction_ID,
                            true
                        )
                    ) {
                        val mResource = mTKViewHelper.getLikeImage(mIcon)
                        mTKHelper.loadImageForCommon(
                            aContext = mContext!!,
                            mImageview = aSwitchImg,
                            mNetworkManager = mNetworkManager,
                            mURL = "",
                            aDirectionPath = "Resource",
                            mImageResource = mResource
                        )
                    } else {
                        mTKHelper.loadImageForCommon(
                            aContext = mContext!!,
                            mImageview = aSwitchImg,
                            mNetworkManager = mNetworkManager,
                            mURL = mIcon,
                            aDirectionPath = APP_PATH,
                            isSVGFormat = true
                        )
                    }

                    // The like click handler receives the database helper, the reaction definition
                    // and the current count. The comment handler instead gets the fragment
                    // manager.
                    mTKViewHelper.likeCommentClickListener(
                        aTextLabel = aTextLabel,
                        aSwitchImg = aSwitchImg,
                        aFieldSubTypeInternalName = aFieldSubTypeInternalName,
                        aRecordID = aRecordID,
                        aPassModule = mPassObject!!,
                        aDBHelper = mDbHelper,
                        aField = aField,
                        aFieldReaction = fieldReaction,
                        aValue = aLikeCount,
                        aContext = mContext!!
                    )
                }
                else -> {

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a local file in the cell's image view; an .mp4 extension (any case) also shows the
     * play overlay. Glide shows ic_no_image while loading and on error.
     */
    private fun loadViewImage(
        path: String,
        aImageView: ImageView,
        imgPlayIcon: ImageView) {
        try {
            val imgFile = File(path)

            if (imgFile.extension.equals("mp4", true)) {
                imgPlayIcon.visibility = View.VISIBLE
            }
            aImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(mContext!!)
                .load(File(path))
                .placeholder(R.drawable.ic_no_image)
                .error(R.drawable.ic_no_image)
                .into(aImageView)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * Turns stored list or record IDs into display text from aListData, comparing IDs
     * case-insensitively. An empty value leaves the text view untouched. For Contact lookups, each
     * name is textField plus surName.
     */
    private fun setTextValue(
        aListData: ArrayList<ListValue>, mValue: String,
        aTextView: AppCompatTextView, aModuleInternalName: String
    ) {
        try {
            if (mValue.isNotEmpty()) {
                when {
                    // Multiple IDs: each one is matched in order and joined with commas, and
                    // removeLastChar drops the trailing comma. IDs "3,7" matching Alpha and Beta
                    // give "Alpha,Beta"; an ID with no match adds nothing. Spaces after commas
                    // stay in the split parts, so they must match listValueID as they are.
                    mValue.contains(",") -> {
                        val mSplitValue = mValue.split(",")
                        val builder = StringBuilder()
                        builder.apply {
                          for (split in mSplitValue){
                              aListData.filter {
                                  it.listValueID.equals(split, true)
                              }.forEach {
                                  if(aModuleInternalName.equals("Contact", true))
                                      builder.append("${it.textField} ${it.surName}").append(",")
                                  else
                                        builder.append(it.textField).append(",")
                              }
                          }
                            aTextView.text = mTKHelper.removeLastChar(builder.toString())
                        }
                    }
                    else -> {
                        // Single ID: every matching entry overwrites the text, so the last match
                        // is shown; no match leaves the text unchanged.
                        aListData.filter {
                            it.listValueID.equals(mValue, true)
                        }.forEach {
                            if(aModuleInternalName.equals("Contact", true))
                                aTextView.text = "${it.textField} ${it.surName}"
                            else
                                aTextView.text = it.textField
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Toggles the selection of the row at aExpandPosition in group aListPosition. It keeps the
     * view marker, the row's isCheck flag and the two selection lists in step. Records without the
     * module's display-name column are ignored.
     */
    private fun nonUserModuleSelectedValue(
        aRecord: HashMap<String, String>, aListPosition: Int,
        aSelectedItem: View, aExpandPosition: Int
    ) {
        try {
            // The display column is FirstName for the User module and the internal name plus
            // "Name" for other modules. The ID column is the internal name plus "ID".
            val mDisplayFieldName =
                if (mPassObject?.internalName.equals("User", true))
                    "FirstName"
                else
                    mPassObject?.internalName + "Name"

            val mRecordID = mPassObject?.internalName + "ID"
            if (aRecord.containsKey(mDisplayFieldName)) {
                val mFilterValue = mFilterList[mFilterList.keys.toList()[aListPosition]]!!
                // The loop acts only where processIndex equals aExpandPosition, so it works as an
                // indexed access and does nothing when the position is past the group's rows.
                for (processIndex in 0 until mFilterValue[0].subChild!!.size) {
                    if (aExpandPosition == processIndex) {
                        if (aSelectedItem.visibility == View.VISIBLE) {
                            // Multi-select, row already selected: deselect it by hiding the
                            // marker, clearing the flag and removing the name and ID from the
                            // lists.
                            if (isMultiSelect == "1") {
                                aSelectedItem.visibility = View.GONE
                                mFilterValue[0].subChild!![processIndex][mDisplayFieldName]
                                    ?.let { mSelectedValueList.remove(it) }
                                val tempList = mFilterValue[0].isCheck!!
                                tempList[processIndex] = false
                                mFilterValue[0].subChild!![processIndex][mRecordID]?.let {
                                    mSelectedId.remove(
                                        it
                                    )
                                }
                            } else {
                                // Single select, row already selected: the lists are replaced by
                                // new ones holding only this record, and the marker stays visible,
                                // so tapping the chosen row again keeps it chosen.
                                mSelectedValueList = ArrayList()
                                mSelectedId = ArrayList()
                                aSelectedItem.visibility = View.VISIBLE
                                mFilterValue[0].subChild!![processIndex][mDisplayFieldName]?.let {
                                    mSelectedValueList.add(
                                        it
                                    )
                                }
                                val tempList = mFilterValue[0].isCheck!!
                                tempList[processIndex] = true
                                mFilterValue[0].subChild!![processIndex][mRecordID]?.let {
                                    mSelectedId.add(
                                        it
                                    )
                                }
                            }
                        } else {

                            // Row not yet selected: show the marker, set the flag and append the
                            // name and ID. In single select, earlier entries are not cleared here.
                            aSelectedItem.visibility = View.VISIBLE
                            mFilterValue[0].subChild!![processIndex][mDisplayFieldName]?.let {
                                mSelectedValueList.add(
                                    it
                                )
                            }
                            val tempList = mFilterValue[0].isCheck!!
                            tempList[processIndex] = true
                            mFilterValue[0].subChild!![processIndex][mRecordID]?.let {
                                mSelectedId.add(
                                    it
                                )
                            }
                        }

                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Creates the ValueFilter on first request and returns the same instance after that.
     */
    override fun getFilter(): Filter {
        if (mValueFilter == null) {
            mValueFilter = ValueFilter();
        }
        return mValueFilter!!
    }

    inner class ValueFilter : Filter() {
        /**
         * Runs on the Filter's worker thread and builds a new map from mList. In each group, a row
         * is kept when any column whose name contains "Name" (any case) contains the query,
         * compared in lower case. Kept rows, and copies of their isCheck values, go into one new
         * SubListArray per group. A null or empty query returns mList itself.
         */
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()
            try {
                if (constraint != null && constraint.isNotEmpty()) {
                    val filterList =
                        LinkedHashMap<String, ArrayList<SubListArray>>()
                    for ((mKey, inlineList) in mList) {
                        val mFilterListValue: ArrayList<SubListArray> =
                            ArrayList()
                        // One SubListArray per group collects every matching row. It is appended
                        // to mFilterListValue once per match, so the list holds repeated
                        // references to the same object. Element 0 thus already has all rows, and
                        // element 0 is what the rest of the adapter reads.
                        val filterSubArray = SubListArray()

                        val mSubChild: ArrayList<LinkedHashMap<String, String>> =
                            ArrayList()
                        val mCheckBooleanValue: ArrayList<Boolean> =
                            ArrayList()
                        for (index in inlineList.indices) {
                            val inlineSubListArray = inlineList[index]
                            for (mChild in 0 until inlineSubListArray.subChild!!.size) {
                                val childRow = inlineSubListArray.subChild!![mChild]
                                for ((mColumnName, mColumnValue) in childRow) {

                                    // Only columns whose name contains "Name" are searched, such
                                    // as FirstName; other columns never cause a match.
                                    if (mColumnName.contains("Name", true)) {

                                        if (mColumnValue
                                                .toLowerCase()
                                                .contains(constraint.toString().toLowerCase())
                                        ) {
                                            mSubChild.add(inlineSubListArray.subChild!![mChild])
                                            // Flag values are copied into a new list, so checks
                                            // made while a search is active are stored in the
                                            // filtered copy.
                                            mCheckBooleanValue.add(inlineSubListArray.isCheck!![mChild])
                                            filterSubArray.subChild = mSubChild
                                            filterSubArray.isCheck = mCheckBooleanValue
                                            mFilterListValue.add(filterSubArray)
                                            // A row is listed once, however many of its columns match.
                                            break
                                        }
                                    }
                                }
                            }
                        }
                        // Groups with no matching row are left out entirely, so their headers
                        // disappear during a search.
                        if (mFilterListValue.isNotEmpty()) {
                            filterList[mKey] = mFilterListValue
                        }

                    }
                    // count is the number of groups, not the number of rows.
                    results.count = filterList.size
                    results.values = filterList
                } else {
                    results.count = mList.size
                    results.values = mList
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return results
        }

        override fun publishResults(
            constraint: CharSequence,
            results: FilterResults
        ) {
            // A new map replaces the displayed one. mList is not modified, so clearing the query
            // brings back all groups.
            mFilterList = LinkedHashMap()
            mFilterList.putAll(results.values as LinkedHashMap<String, ArrayList<SubListArray>>)

            // The lookup screen is told whether the search left no groups. mTKBusinessList is null
            // for the linked-subgrid constructor, so nothing is reported in that case.
            if (mFilterList.size == 0) {
                mTKBusinessList?.searchResult(true)
            } else {
                mTKBusinessList?.searchResult(false)
            }

            notifyDataSetChanged()

        }
    }

    /**
     * A non-null result from getTaskModule for this module marks the list as a task list;
     * otherwise isTask keeps its default of false.
     */
    private fun taskModule() {

        if (mDbHelper.getTaskModule("Module", mPassObject!!.moduleID!!) != null)
            isTask = true

    }

    /**
     * The subgrid's internalName goes into each payload, and the subgrid is passed to
     * linkedFilteration. Until this is called, the payload gets an empty subgrid name and
     * linkedFilteration receives null.
     */
    fun setMobileSubGrid(aMobileSubGrid: MobileSubgrid) {
        this.mMobileSubGrid = aMobileSubGrid
    }

    fun setPassID(aPassID: String) {
        this.mPassID = aPassID
    }

}
