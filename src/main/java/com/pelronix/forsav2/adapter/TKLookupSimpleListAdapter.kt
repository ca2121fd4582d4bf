/*
 * Backs a RecyclerView of lookup records, where each record is a map of field names to string
 * values, and turns every row into a GridLayout whose cells, spans, fonts and formatting come from
 * view-definition tables read through TKDbHelper. Binding goes from onBindViewHolder to bindItems
 * for the row colour and spinner, then to generateDynamicViewWithColumns, which works out spans
 * with filterSpans and builds each cell with uiGenerationForGridLayout. Tapping a row toggles it
 * in the shared mSelectedIdList and mSelectedValueList, then hands a LookUpPassData to a form
 * fragment, a subgrid callback or a local broadcast. Searching goes through ValueFilter, which
 * narrows mRecordList from the full mStringFilterList. One of the full constructors must run
 * first, since they call init to create the database, fragment and network helpers that binding
 * relies on.
 */
package com.pelronix.forsav2.adapter

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Environment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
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

class TKLookupSimpleListAdapter : RecyclerView.Adapter<TKLookupSimpleListAdapter.ViewHolder>, Filterable {
    private var mSortFieldName: String? = ""
    private var mMobileViewListID: String? = ""
    private var mSortField: String = ""
    /**
     * Subgrid set through setMobileSubGrid. A click passes it to linkedFilteration, and its
     * internalName goes into LookUpPassData.aSubgridName, which is an empty name while this stays
     * null.
     */
    private var aMobileSubGrid: MobileSubgrid? = null
    private var mPassTabId: String = ""
    /**
     * Set to true by taskModule when the module has a task-module row. Only then do ModuleID and
     * RecordID lookup cells show a module name and a task record value instead of the ordinary
     * lookup text.
     */
    var isTask: Boolean = false
    private var mFieldList: ArrayList<Field> = ArrayList()
    /**
     * "1" turns on multi-select: taps add and remove entries in the selection lists and broadcast
     * them without closing the screen. Any other value means single-select, where a tap closes the
     * screen through onBackPress unless linked filtering turns the choice down.
     */
    var isMultiLookSelect: String = ""
    private var mViewID: String? = ""
    /**
     * Parallel lists of selected display values and IDs. userModuleSelectedValue and
     * nonUserModuleSelectedValue change them together, and each click copies their current state
     * into the LookUpPassData it sends.
     */
    private var mSelectedValueList: ArrayList<String> = ArrayList()
    private var mSelectedIdList: ArrayList<String> = ArrayList()
    /**
     * Span records for the row being built, with 0-based row and column. Each
     * generateDynamicViewWithColumns call starts them afresh, and filterSpans fills them.
     */
    private var mFilterFieldsList: LinkedHashSet<Utility.SpanPosition>? = null
    /**
     * Cells that a spanning field covers, also 0-based; the grid loop creates no view for them.
     * Like mFilterFieldsList, this set is shared by all rows and rebuilt on every bind.
     */
    private var mNotCreateList: LinkedHashSet<Utility.NotCreate>? = null
    val mTKHelper = TKHelper()
    val mTKViewHelper = TKViewHelper()
    /**
     * Created on the first getFilter call and reused after that.
     */
    private var mValueFilter: ValueFilter? = null
    /**
     * Must be a FragmentActivity, because init casts it for TKFragmentManager; nearly every method
     * dereferences it with !!.
     */
    var mContext: Context? = null
    /**
     * Rows currently shown; getItemCount and onBindViewHolder read it. publishResults swaps it for
     * a new list that holds the search hits, while update replaces it and mStringFilterList
     * together.
     */
    var mRecordList: ArrayList<HashMap<String, String>> = ArrayList()
    /** Every record of the list; searches draw from it, so a shorter search finds rows again. */
    private var mStringFilterList: ArrayList<HashMap<String, String>> = ArrayList()
    /**
     * Set only by the second constructor; publishResults tells it whether a search found nothing.
     * With the linked-subgrid constructor it stays null, so search results reach only the adapter
     * itself.
     */
    var mTKDynamicList: TKDynamicLookupList?= null
    var mInternalName: String? = ""
    var mMobileView: MobileView?= null
    /**
     * Module whose records are listed. Its internalName builds the record keys <internalName>ID
     * and <internalName>Name, and taskModule needs it and its moduleID to be non-null.
     */
    var mPassModule: Module?= null
    var mMobileViewList: MobileViewList?= null
    var mPassID: String? = null
    private var mSortFieldType: Field?= null
    private var mSortDisplayFieldName: String? = null
    var onFormUpdatedAndEditListener: onFormUpdatedAndEditListener?= null
    /**
     * Set only by the second constructor. Its fieldID goes into LookUpPassData.fieldID, which
     * stays null with the first constructor.
     */
    private var mPassField: Field?= null
    /**
     * Selection handed in by the caller. When it is present, rows whose ID is in its selectedId
     * list start with the selected tag shown, and multi-select starts from its lists.
     */
    private var mSelectedValue: LookUpPassData?= null
    /**
     * When this is true and no form fragment is set, a single-select tap goes to
     * mSubGridLookUpLocalData's tKSubGridFields instead of the broadcast.
     */
    private var isFromSubGrid: Boolean = false
    private var mSubGridLookUpLocalData: TKSubGridFields.SubGridLookUpLocal?= null
    private var mTKLinkedSubGridList: TKLinkedSubgridList? = null
    /**
     * Form fragments given only to the first constructor. When either one is set, a tap first asks
     * it through linkedFilteration whether the choice is accepted; if both are set, the edit
     * fragment is the one asked.
     */
    private var mTKEditFormFragment: TKEditFormFragment? = null
    private var mTKAddFormFragment: TKAddFormFragment? = null

    /** Network manager used for image loading */
    lateinit var mNetworkManager: NetworkManager

    /** flag to show/hide progress spinner */
    var isSpinnerVisible = false

    /** Database Helper to Retrieve data from SQLite -- Local Database*/
    private lateinit var mDbHelper: TKDbHelper

    /** call for fragment transaction */
    lateinit var mFragmentManager: TKFragmentManager

    private var mScreenSize = 0

    /**
     * Built in init from the external storage directory and the application name. It is passed to
     * loadImageForCommon when TwoOptions icons and custom reaction icons are loaded.
     */
    private lateinit var APP_PATH: String

    /**
     * Leaves the context, the records and the lateinit helpers unset. init must run with mContext
     * set before any row is bound, or reading the lateinit fields throws
     * UninitializedPropertyAccessException.
     */
    constructor()

    /**
     * @param context      - current activity context
     * @param recordList  - all data values in HashMap format to bind in list item
     */
    constructor(
        context: Context,
        recordList: ArrayList<HashMap<String, String>>,
        mPassModule: Module?,
        tKLinkedSubgridList: TKLinkedSubgridList,
        internalName: String,
        mobileViewListID: String?,
        mMobileView: MobileView,
        passTabId: String,
        sortFieldName: String?,
        mobileViewList: MobileViewList,
        sortFieldType: Field?,
        sortField: String,
        aFieldList: ArrayList<Field>,
        sortDisplayFieldName: String,
        onFormUpdatedAndEditListener: onFormUpdatedAndEditListener,
        aSelectedValue: LookUpPassData?,
        isMultiSelect: String,
        tKEditFormFragment: TKEditFormFragment? = null,
        tKAddFormFragment: TKAddFormFragment? = null
    ) : this() {
        // Used with a linked subgrid list and, optionally, an edit or add form fragment. Both list
        // fields start out as the same object. publishResults later gives mRecordList a new list,
        // so mStringFilterList keeps the full set.
        this.mContext = context
        this.mRecordList = recordList
        this.mStringFilterList = recordList

        this.mPassModule = mPassModule
        this.mTKLinkedSubGridList = tKLinkedSubgridList
        this.mInternalName = internalName
        this.mMobileViewListID = mobileViewListID
        this.mMobileView = mMobileView
        this.mPassTabId = passTabId
        this.mSortFieldName = sortFieldName
        this.mMobileViewList = mobileViewList
        this.mSortFieldType = sortFieldType
        this.mSortField = sortField
        this.mFieldList = aFieldList
        this.mSortDisplayFieldName = sortDisplayFieldName
        this.onFormUpdatedAndEditListener = onFormUpdatedAndEditListener
        this.mSelectedValue = aSelectedValue
        this.isMultiLookSelect = isMultiSelect
        mTKEditFormFragment = tKEditFormFragment
        mTKAddFormFragment = tKAddFormFragment

        // Runs last, because init and taskModule need mContext and mPassModule to be stored
        // already.
        init()
    }

    /**
     * @param context     - current activity context
     * @param recordList - all data values in HashMap format to bind in list item
     */
    constructor(
        context: Context,
        recordList: ArrayList<HashMap<String, String>>,
        mPassModule: Module?,
        tkDynamicList: TKDynamicLookupList,
        internalName: String,
        mobileViewListID: String?,
        mMobileView: MobileView,
        passTabId: String,
        sortFieldName: String?,
        mobileViewList: MobileViewList,
        sortFieldType: Field?,
        sortField: String,
        aFieldList: ArrayList<Field>,
        sortDisplayFieldName: String,
        onFormUpdatedAndEditListener: onFormUpdatedAndEditListener,
        aPassField: Field,
        aSelectedValue: LookUpPassData?,
        isMultiSelect: String,
        isFromSubGrid: Boolean ,
        subGridLookUpLocalData: TKSubGridFields.SubGridLookUpLocal?
    ) : this() {
        // Used with a dynamic lookup list. Unlike the first constructor, it takes the pass field
        // and the subgrid data, and it leaves the form fragments and the linked subgrid list null.
        this.mContext = context
        this.mRecordList = recordList
        this.mStringFilterList = recordList
        this.mTKDynamicList = tkDynamicList
        this.mInternalName = internalName
        this.mMobileViewListID = mobileViewListID
        this.mMobileView = mMobileView
        this.mPassTabId = passTabId
        this.mSortFieldName = sortFieldName
        this.mPassModule = mPassModule
        this.mMobileViewList = mobileViewList
        this.mSortFieldType = sortFieldType
        this.mFieldList = aFieldList
        this.mSortDisplayFieldName = sortDisplayFieldName
        this.onFormUpdatedAndEditListener = onFormUpdatedAndEditListener
        this.mPassField = aPassField
        this.mSelectedValue = aSelectedValue
        this.isMultiLookSelect = isMultiSelect
        this.mSortField = sortField
        this.isFromSubGrid = isFromSubGrid
        this.mSubGridLookUpLocalData = subGridLookUpLocalData

        init()
    }

    /**
     * initialise helpers, app path and task module flag
     */
    fun init() {
        // Order matters here: mDbHelper must exist before taskModule queries it. The
        // FragmentActivity cast throws ClassCastException for any other kind of context.
        mScreenSize = mTKHelper.getDeviceHeight(mContext!!)
        mDbHelper = TKDbHelper(mContext!!)
        mFragmentManager = TKFragmentManager(mContext as FragmentActivity)
        mNetworkManager = NetworkManager()
        // If the application name is AppName, the path is the external storage root followed by
        // /.AppName, a folder whose name starts with a dot.
        APP_PATH = Environment.getExternalStorageDirectory().toString() + "/" + "." + mTKHelper.getApplicationName(mContext!!)
        taskModule()
    }

    /**
     * Every row uses the same dynamic_list_item layout. Its grid content is built later in
     * bindItems, not here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dynamic_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes mRecordList, which after a search holds only the matching rows.
        val aRecord: HashMap<String, String> = mRecordList[position]
        holder.bindItems(aRecord, position)

        // A holder marked not recyclable is not reused for other positions. Each bind adds a fresh
        // GridLayout into the row's container.
        holder.setIsRecyclable(false)
    }

    override fun getItemCount(): Int {
        // Counts the current list, which may be filtered, not the full list in mStringFilterList.
        return mRecordList.size
    }

    /**
     * show/hide spinner
     * @param visibility: true/false
     */
    fun setProgressBarVisibility(visibility: Boolean) {
        // Only stores the flag. Rows pick it up the next time they are bound, since nothing is
        // notified here.
        this.isSpinnerVisible = visibility
    }

    /**
     * This is Viewholder class
     * To hold view of list item
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * bind data to list item
         * @param aRecord : HashMap<String, String>
         * @param position : int
         */
        fun bindItems(aRecord: HashMap<String, String>, position: Int) {
            // The row background is set first. Highlighted rows, whose is_HighLight_ is "1", use
            // DBCommonValues.mActionColor_Code when it is set; otherwise they take the even/odd
            // colours like any other row. For example, position 4 is even, so it takes
            // evenRowColor, or the fixed default when evenRowColor is blank.
            val mLay: RelativeLayout = itemView.findViewById(R.id.main_LAY)
            val mProgressBar: ProgressBar = itemView.findViewById(R.id.lazy_load_PB)
            try {
                if(aRecord.containsKey("is_HighLight_") && aRecord["is_HighLight_"] == "1"){
                    if (DBCommonValues.mActionColor_Code != null && DBCommonValues.mActionColor_Code!!.isNotEmpty()) {
                        mLay.setBackgroundColor(Color.parseColor(DBCommonValues.mActionColor_Code))
                    } else {
                        if (position % 2 == 0) {
                            mLay.setBackgroundColor(Color.parseColor(if (!mMobileViewList?.evenRowColor.isNullOrBlank()) mMobileViewList?.evenRowColor else "#FAFBFC"))
                        } else {
                            mLay.setBackgroundColor(Color.parseColor(if (!mMobileViewList?.oddRowColor.isNullOrBlank()) mMobileViewList?.oddRowColor else "#E7F1F9"))
                        }
                    }
                }else{
                    if (position % 2 == 0) {
                        mLay.setBackgroundColor(Color.parseColor(if (!mMobileViewList?.evenRowColor.isNullOrBlank()) mMobileViewList?.evenRowColor else "#FAFBFC"))
                    } else {
                        mLay.setBackgroundColor(Color.parseColor(if (!mMobileViewList?.oddRowColor.isNullOrBlank()) mMobileViewList?.oddRowColor else "#E7F1F9"))
                    }
                }
            } catch (ex: Exception) {
                ex.printStackTrace()
            }

            // The spinner shows only on the last row while isSpinnerVisible is true; with 10 rows,
            // only position 9 shows it.
            if (isSpinnerVisible) {
                if (position == mRecordList.size - 1) {
                    mProgressBar.visibility = View.VISIBLE
                } else {
                    mProgressBar.visibility = View.GONE
                }
            } else {
                mProgressBar.visibility = View.GONE
            }

            /** build the grid view for this list item */
            this@TKLookupSimpleListAdapter.generateDynamicViewWithColumns(
                itemView,
                mMobileViewList!!,
                aRecord,
                position
            )

        }
    }

    /**
     * This method generate Mobile View details
     * @param itemView - current view
     * @param mobileViewList - current viewListItem
     */
    private fun generateDynamicViewWithColumns(
        itemView: View,
        mobileViewList: MobileViewList,
        aRecord: HashMap<String, String>,
        position: Int
    ) {
        // Runs on every bind: it reloads the field and column definitions for mMobileViewListID
        // from the database, works out the spans again, then walks the rows × columns grid. Any
        // exception, such as a null or non-numeric columns or rows value, is caught, and the row
        // then gets no grid.
        try{
            // Both sets are fields shared by all rows, so they are reset before filterSpans;
            // without this, spans from an earlier bind would stay in them.
            mFilterFieldsList = LinkedHashSet()
            mNotCreateList = LinkedHashSet()
            val mContainerLayout: LinearLayout = itemView.findViewById(R.id.dynamic_view_vertical_LAY)
            val mSelectedItem: View = itemView.findViewById(R.id.selected_item)

            /** Mobile Grid Field Data from Local Database */
            val mMobilViewFieldList: ArrayList<MobileViewListField> = mDbHelper.getMobileViewListFieldForView(
                "MobileViewListField",
                mMobileViewListID!!
            )

            /** Mobile Grid Column Data from Local Database */
            val mMobileViewListColumn: ArrayList<MobileViewListColumn> = mDbHelper.getMobileViewListColumn(
                "MobileViewListColumn",
                mMobileViewListID!!
            )

            /** collect the fields whose column or row span is greater than 1 */
            filterSpans(mMobilViewFieldList, mMobileViewListColumn)

            /** calculate the max column count for grid */
            val columns: Int = mobileViewList.columns!!.toInt()

            /** calculate the max row count for grid */
            val rows: Int = mobileViewList.rows!!.toInt()

            // For example, columns "3" and rows "2" give a 3 × 2 grid with six cell positions,
            // visited row by row.
            val aGridLayout = GridLayout(mContext!!)
            aGridLayout.columnCount = columns
            aGridLayout.rowCount = rows

            for (aRow in 0 until rows) {

                for (aColumn in 0 until columns) {
                    // Cells covered by another field's span get no view. The spanning field starts
                    // at an earlier cell in row-by-row order, so its view is already placed when
                    // the loop reaches them.
                    val aSkipView = mNotCreateList!!.filter { s ->
                        (s.row == aRow && s.column == aColumn)
                    }
                    if (aSkipView.isEmpty()) {
                        // uiGenerationForGridLayout adds an empty text view when the field it
                        // receives is null. Every layout param that generaterLayoutParam returns
                        // gets its own view, and all of them are built from the same field.
                        val aCellField = Utility.forRetrievingCell(aRow,aColumn,mMobilViewFieldList)
                        val aLayoutParamList =
                            Utility.generaterLayoutParam(aRow,aColumn,mFilterFieldsList,columns,mMobileViewListColumn)
                        for (aLayoutParam in aLayoutParamList) {
                            uiGenerationForGridLayout(aCellField,aRecord,aGridLayout,aLayoutParam,position,mSelectedItem)
                        }
                    }
                }
            }
            val aLayoutParam: LinearLayout.LayoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // The grid fills the container's width and wraps its height. Each call adds it to the
            // container next to anything already inside.
            mContainerLayout.addView(aGridLayout, aLayoutParam)
        }catch (e:Exception){
            e.printStackTrace()
        }

    }

    /**
     * filter the span details from MobileViewFieldList
     * @param aFieldList : ArrayList<MobileViewListField>
     */
    private fun filterSpans(aFieldList: ArrayList<MobileViewListField>?,aColumnList: ArrayList<MobileViewListColumn>) {
        // The code uses colSpan and rowSpan as the last column or row the field reaches, not as a
        // count. A field at column 2 with colSpan 4 gives 4 - 2 + 1 = 3, covers columns 3 and 4,
        // and adds their widths to its own. A null or non-numeric number throws, and the catch
        // leaves the span sets as far as they got.
        try {
            if(aFieldList != null && aFieldList.isNotEmpty()){
                /** filter the fields with column span > 1 */
                val aGreaterThanOneColumnSpan: List<MobileViewListField> =
                    aFieldList.filter {
                        // Both filters need colSpan and rowSpan to be non-null and numeric on
                        // every field, including fields that do not span.
                        it.colSpan!!.toInt() > 1
                    }

                /** filter the fields with row span > 1 */
                val aGreatherThanOneRowSpan: List<MobileViewListField> =
                    aFieldList.filter {
                        it.rowSpan!!.toInt() > 1
                    }

                if(aGreaterThanOneColumnSpan.isNotEmpty()){
                    /**calculate total width for column span view */
                    for(aColumnSpanData in aGreaterThanOneColumnSpan){
                        // Starts from the spanning field's own column width, then adds the width
                        // of each covered column that has a field in the same row.
                        var aFinalWidth: Float =
                            Utility.columnsWidthView(aColumnList,aColumnSpanData.columnNo!!)
                        // Only fields in the same row can be covered by a column span. Sorting by
                        // the string columnNo does not change which fields the filter below finds.
                        val sortedByRowList = aFieldList.filter { aColumnSpanData1 ->
                            aColumnSpanData1.rowNo == aColumnSpanData.rowNo
                        }.sortedBy { it.columnNo }

                        val aCount: Int = aColumnSpanData.colSpan!!.toInt() - aColumnSpanData.columnNo!!.toInt() + 1

                        /** take the next col span view */
                        for (aUpdatedColNo in aColumnSpanData.columnNo!!.toInt() + 1 ..aColumnSpanData.colSpan!!.toInt() ){

                            // Column numbers are compared as text, ignoring case, so a field whose
                            // columnNo is "3" matches step 3. A covered column that has no field
                            // adds no width and no skip entry.
                            val aSameColAxisData: List<MobileViewListField> =
                                sortedByRowList.filter {
                                    it.columnNo.equals(aUpdatedColNo.toString(),true)
                                }
                            if (aSameColAxisData.isNotEmpty()){
                                val aUpdatedDataField: MobileViewListField = aSameColAxisData[0]
                                /** add the column width to total width  */
                                aFinalWidth += Utility.columnsWidthView(aColumnList,aUpdatedDataField.columnNo!!)

                                /** add in not create view  for those extra span views*/
                                if(aUpdatedDataField.rowNo != null){
                                    if(mNotCreateList != null){
                                        // Stored 0-based to match the grid loop: a covered field
                                        // at row 1, column 3 becomes NotCreate(0, 2).
                                        mNotCreateList!!.add(
                                            Utility.NotCreate((aUpdatedDataField.rowNo!!.toInt() - 1),aUpdatedDataField.columnNo!!.toInt() - 1))
                                    }
                                }
                            }

                        }

                        // add to field total width

                        mFilterFieldsList?.add(
                            Utility.SpanPosition(
                                aColumnSpanData.rowNo!!.toInt()-1, aColumnSpanData.columnNo!!.toInt()-1, aCount,
                                Utility.SpanType.Column.name,aFinalWidth))
                    }
                }

                /** when row span > 1 -> consider column with conditions */
                if(aGreatherThanOneRowSpan.isNotEmpty()){
                    /**calculate total width for row span view */
                    for(aRowSpanData in aGreatherThanOneRowSpan){
                        // Row spans work like column spans, but down one column. A field at row 1
                        // with rowSpan 3 covers rows 2 and 3 of the same column and records a
                        // count of 3 - 1 + 1 = 3. Each covered field adds its own column width,
                        // which is this same column each time, so the total is three times that
                        // width.
                        var aFinalWidth: Float =
                            Utility.columnsWidthView(aColumnList,aRowSpanData.columnNo!!)
                        val aUpdatedColumnData: List<MobileViewListField> = aFieldList.filter {
                            it.columnNo == aRowSpanData.columnNo
                        }

                        val aSortedList = aUpdatedColumnData.sortedBy { it.rowNo }

                        /** take the next row span view */
                        for (aUpdatedRowNum in aRowSpanData.rowNo!!.toInt() + 1..aRowSpanData.rowSpan!!.toInt()){

                            // Row numbers are matched as text, ignoring case. A covered row with
                            // no field in this column is left out of both the width and the skip
                            // set.
                            val aSameColAxisData: List<MobileViewListField> =
                                aSortedList.filter {
                                    it.rowNo.equals(aUpdatedRowNum.toString(),true)
                                }
                            if (aSameColAxisData.isNotEmpty()){
                                val aUpdatedDataField: MobileViewListField = aSameColAxisData[0]

                                /** add the column width to total  */
                                aFinalWidth += Utility.columnsWidthView(aColumnList,aUpdatedDataField.columnNo!!)

                                /** add in not create view  for those extra span views*/
                                if(aUpdatedDataField.rowNo != null){
                                    if(mNotCreateList != null){
                                        mNotCreateList!!.add(
                                            Utility.NotCreate((aUpdatedDataField.rowNo!!.toInt() - 1),aUpdatedDataField.columnNo!!.toInt() - 1))
                                    }
                                }
                            }

                        }

                        // A field whose column span and row span are both greater than 1 gets two
                        // SpanPosition entries, one of each SpanType.
                        mFilterFieldsList?.add(
                            Utility.SpanPosition(
                                aRowSpanData.rowNo!!.toInt()-1, aRowSpanData.columnNo!!.toInt()-1, (aRowSpanData.rowSpan!!.toInt() - aRowSpanData.rowNo!!.toInt()+1),
                                Utility.SpanType.Row.name,aFinalWidth))
                    }
                }
            }
        }catch (e:Exception){
            e.printStackTrace()
        }

    }


    /** generate view from particular parent (GridLayout) **/
    private fun uiGenerationForGridLayout(
        aField: MobileViewListField?,
        aRecord: HashMap<String, String>,
        gridLayout: GridLayout,
        specs: GridLayout.LayoutParams?,
        aPosition: Int,
        aSelectedItem: View
    ) {
        // Builds the view for one cell and adds it to gridLayout with specs. For cells that have a
        // field, it then marks the row as selected where needed and sets the row's click handler.
        // If the field is missing from aRecord, or anything throws while the view is built, the
        // cell gets no view, but the selection and click code still runs.
        val inflater: LayoutInflater =
            mContext!!.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // An empty text view still goes into a cell with no field, so the cell keeps its place in
        // the grid; no click handler is set for it.
        if(aField == null){
            //No field, empty cell
            val aView =  inflater.inflate(R.layout.inflate_view_textview, null, false)
            val aTextView = aView.findViewById(R.id.dynamic_list_child_TXT) as TextView
            aTextView.text = ""
            gridLayout.addView(aView, specs!!)
        }else{
            try{
                val aFieldId = aField.fieldID

                // The field definition is read again for each cell and each bind. Its internalName
                // is the key into aRecord.
                val mField = mDbHelper.getFieldViewGeneration(
                    "Field",
                    aFieldId!!
                )

                val aFieldInternalName = mField.internalName!!
                /** fields of the user module show the full name of the contact */
                if(mField.moduleID.equals(CommonValues.USER_MODULE_ID)){

                    val aView =  inflater.inflate(R.layout.inflate_view_textview, null, false)
                    val aTextView = aView.findViewById(R.id.dynamic_list_child_TXT) as TextView
                    // If FirstName or SurName is missing, the cell shows the text null, because
                    // Kotlin turns a null String? into "null" when concatenating.
                    aTextView.text = aRecord["FirstName"] + " " + aRecord["SurName"]
                    gridLayout.addView(aView, specs!!)

                }else if(aRecord.containsKey(aFieldInternalName)){

                    // aRecordID reads the key <module internalName>ID, for example AccountID when
                    // the module's internalName is Account. A missing key becomes the text null.
                    // Only the Like and Comment cells use it.
                    val aValue: String = aRecord[aFieldInternalName].toString()
                    val aRecordID = aRecord[mPassModule!!.internalName + "ID"].toString()

                    /** get DataType for particular [fieldID] */
                    val aDataType = mDbHelper.getFieldTypInternalName(
                        "FieldType",
                        mField.fieldID ?: ""
                    )
                    val aFieldSubTypeID = mField.fieldSubTypeID

                    /** get SubType for particular [fieldID] */
                    val aFieldSubTypInternalName =
                        mDbHelper.getFieldSubTypInternalName(
                            "FieldSubType",
                            aFieldSubTypeID!!,
                            mField.fieldTypeID!!
                        )

                    // Image, QRCode and KPIindicator fields get their own layouts. Every other
                    // data type shares the text layout, except the MultiRichText subtype, which
                    // TKHelper builds.
                    when (aDataType) {
                        "KPIindicator" -> {
                            val aView = inflater.inflate(R.layout.inflate_view_kpiindicator, null, false)

                            val txtLabel: AppCompatTextView =
                                aView.findViewById(R.id.dynamic_list_label_TXT)

                            val ivKPYIndicator: AppCompatImageView = aView.findViewById(R.id.ivKPYIndicator)

                            val tvValue: AppCompatTextView =
                                aView.findViewById(R.id.dynamic_list_child_TXT)

                            val llThreeDots: LinearLayout = aView.findViewById(R.id.ll_Threedots)
                            txtLabel.text = aField.label ?: ""

                            // The indicator sets tvValue's text and tint from the record. The
                            // font, colour and size below are applied after it.
                            setGenericIndicator(
                                ivKPYIndicator,
                                tvValue,
                                aValue,
                                aRecord, llThreeDots
                            )

                            // Color.parseColor throws on a null or malformed fontColor. The outer
                            // catch then drops this cell's view.
                            tvValue.setTextColor(
                                Color.parseColor(
                                    aField.fontColor
                                )
                            )
                            txtLabel.setTextColor(
                                ContextCompat.getColor(
                                    mContext!!,
                                    R.color.black
                                )
                            )
                            val fontName = aField.fontName
                            tvValue.setTypeface(
                                Utility.setFont(
                                    fontName,
                                    mContext!!
                                )
                            )
                            // Font size is applied only when the indicator left some text. The "N
                            // / A" text counts, so it gets the size too.
                            if (tvValue.text.isNotEmpty()){
                                tvValue.textSize = aField.fontSize!!.toFloat()
                            }
                            mTKHelper.setTextAlignment(aField.alignment, tvValue, txtLabel)

                            gridLayout.addView(aView, specs!!)
                        }

                        "Image", "QRCode" -> {
                            val aView = inflater.inflate(R.layout.inflate_view_imageview, null, false)
                            val aTextViewLabel =
                                aView.findViewById(R.id.dynamic_list_label_TXT) as AppCompatTextView//label Text
                            val imgViewer: ImageView = aView.findViewById(R.id.dynamic_list_view_IMG)
                            val aImgPlayIcon: ImageView = aView.findViewById(R.id.img_play_icon)
                            val imgFrameLay: FrameLayout = aView.findViewById(R.id.frame_image)

                            aTextViewLabel.text = aField.label ?: ""
                            // An empty or blank value still goes through Glide, with the no-image
                            // drawable set as both placeholder and error.
                            if (aValue.isEmpty() || aValue.isBlank()) {
                                Glide.with(mContext!!)
                                    .load(aValue)
                                    .fitCenter()
                                    .placeholder(R.drawable.ic_no_image)
                                    .error(R.drawable.ic_no_image)
                                    .into(imgViewer)
                            } else {
                                if (aValue.startsWith("http", true)) {

                                    // The file name is everything after the last slash: a value
                                    // ending in /files/photo.jpg gives photo.jpg. Only names that
                                    // getFileType classes as image are shown; other URLs leave the
                                    // image view untouched.
                                    val fileName = aValue.substring(aValue.lastIndexOf('/') + 1)
                                    val fileType: String = mTKHelper.getFileType(fileName)

                                    if (fileType.equals("image", true)) {

                                        val aFilePath = mTKHelper.getPathFromHttpUrl(
                                            mPassModule?.internalName ?: "",
                                            fileName,
                                            mContext!!
                                        )
                                        // A returned path is loaded only if the file exists on
                                        // disk. A non-empty path whose file is missing loads
                                        // nothing, while an empty path shows the no-image icon.
                                        if (aFilePath != "" && aFilePath.isNotEmpty() && !aFilePath.isBlank()) {
                                            if (File(aFilePath).exists()) {

                                                val paramsImg = LinearLayout.LayoutParams(
                                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                                )
                                                // The frame is resized to full width and wrapped
                                                // height only when a real file is shown.
                                                imgFrameLay.layoutParams = paramsImg
                                                loadViewImage(aFilePath, imgViewer, aImgPlayIcon)

                                            }
                                        } else {
                                            Glide.with(mContext!!)
                                                .load(R.drawable.ic_no_image)
                                                .fitCenter()
                                                .into(imgViewer)
                                        }
                                    }
                                } else {
                                    // Values that do not start with http are treated as local file
                                    // paths.
                                    val aFile = File(aValue)
                                    if (aFile.exists()) {

                                        val paramsImg = LinearLayout.LayoutParams(
                                            ViewGroup.LayoutParams.MATCH_PARENT,
                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                        )

                                        imgFrameLay.layoutParams = paramsImg
                                        loadViewImage(aValue, imgViewer, aImgPlayIcon)

                                    } else {
                                        Glide.with(mContext!!)
                                            .load(R.drawable.ic_no_image)
                                            .fitCenter()
                                            .into(imgViewer)
                                    }
                                }
                            }

                            aTextViewLabel.setTextColor(ContextCompat.getColor(mContext!!, R.color.black))
                            mTKHelper.setLabelTextAlignment(aField.alignment, aTextViewLabel)

                            gridLayout.addView(aView, specs!!)

                        }

                        else -> {
                            // MultiRichText cells are built entirely by
                            // setMultiRichTextCreationForView. All other subtypes use the text
                            // layout, with the switch image hidden until the IconSwitch, Like or
                            // Comment handling shows it.
                            if (!aFieldSubTypInternalName.equals("MultiRichText", true)) {
                                val aView =  inflater.inflate(R.layout.inflate_view_textview, null, false)
                                val aValueText = aView.findViewById(R.id.dynamic_list_child_TXT) as AppCompatTextView
                                val aLabelText = aView.findViewById(R.id.dynamic_list_label_TXT) as AppCompatTextView
                                val imgSwitchMulti = aView.findViewById(R.id.dynamic_list_child_IMG) as ImageView
                                val mLabelCountTxt = aView.findViewById(R.id.dynamic_list_child_label_TXT) as AppCompatTextView
                                imgSwitchMulti.visibility = View.GONE
                                aValueText.visibility = View.VISIBLE
                                aValueText.tag = mField.internalName
                                aLabelText.text = aField.label ?: ""

                                when (aDataType) {
                                    "Lookup" -> {

                                        // Lookups check the task-module cases first; these depend
                                        // on isTask, which taskModule sets.
                                        if (aFieldInternalName == "ModuleID" && isTask) {

                                            aValueText.text =
                                                mDbHelper.getModuleName(
                                                    "Module",
                                                    aRecord["ModuleID"] ?: ""
                                                )

                                        } else if (aFieldInternalName == "RecordID" && isTask) {//To show records value only for task module in dynamic list

                                            // getting Subject value
                                            val aModuleID = aRecord["ModuleID"] ?: ""
                                            // The record's ModuleID picks the module table, and
                                            // getTaskRecordValue is read with the lookup value.
                                            // When it returns several rows, the last row's
                                            // textField is the one left showing.
                                            val aModuleInternalName = mDbHelper.getModuleInternalName(
                                                "Module",
                                                aModuleID
                                            )

                                            mDbHelper.getTaskRecordValue(
                                                aModuleInternalName,
                                                aValue
                                            ).forEach {
                                                aValueText.text = (it.textField ?: "")
                                            }

                                        } else {

                                            // The target module comes from the first FieldLookup
                                            // row. When that list is empty, the value text stays
                                            // as the layout set it.
                                            val aModuleLookUpID = mDbHelper.getFiledLookupIDList(
                                                "FieldLookup",
                                                mField.fieldID!!
                                            )

                                            if (aModuleLookUpID != null && aModuleLookUpID.isNotEmpty()) {

                                                val aModuleInternlNm = mDbHelper.getModuleInternalName(
                                                    "Module",
                                                    aModuleLookUpID[0].moduleID!!
                                                )

                                                // CreatedBy and ModifiedBy are resolved through
                                                // getLoginsInfo here, while the generic branch
                                                // further down uses getUserInfo.
                                                if (aFieldInternalName == "CreatedBy" || aFieldInternalName == "ModifiedBy"){

                                                    aValueText.text = mDbHelper.getLoginsInfo(aValue)

                                                }else if (aModuleInternlNm.isNotEmpty()) {
                                                    // User lookups take their choices from
                                                    // getAssignedList; other modules use
                                                    // getBusinessIDList with that module's internal
                                                    // name.
                                                    if (aModuleInternlNm == "User"){

                                                        val aLoginsData = mDbHelper.getAssignedList()
                                                        setTextValue(aLoginsData, aValue, aValueText, aRecord, aModuleInternlNm)
                                                    }else{
                                                        val aListValueData =
                                                            mDbHelper.getBusinessIDList(
                                                                aModuleInternlNm
                                                            )

                                                        setTextValue(aListValueData, aValue, aValueText, aRecord, aModuleInternlNm)
                                                    }

                                                }else{

                                                    // When the module name is empty, the same
                                                    // getBusinessIDList call is made with that empty
                                                    // name.
                                                    val aListValueData =
                                                        mDbHelper.getBusinessIDList(
                                                            aModuleInternlNm
                                                        )

                                                    setTextValue(aListValueData, aValue, aValueText, aRecord, aModuleInternlNm)

                                                }
                                            }
                                        }
                                    }

                                    "FixedList" -> {
                                        // Getting ListID
                                        val aListID = mDbHelper.getFieldListID(
                                            "FieldList",
                                            mField.fieldID!!
                                        )
                                        // Getting ListValue Data for all the views using ListID
                                        val aListValueData =
                                            mDbHelper.getListValue("ListValue", aListID)
                                        // Setting AListValueData in textview
                                        setTextValue(
                                            aListValueData,
                                            aValue, aValueText, aRecord, ""
                                        )
                                    }

                                    "DecimalNumbers", "Currency" -> {
                                        // decimalPlace defaults to "0" when the field has none.
                                        aValueText.text = mTKHelper.convertDecimalValue(aValue, mField.decimalPlace ?: "0")
                                    }

                                    "TwoOptions" -> {

                                        // FieldOption supplies both the text pair value1/value2
                                        // and the image URLs used by IconSwitch.
                                        val dataOption = mDbHelper.getFieldOptions(
                                            "FieldOption",
                                            mField.fieldID!!
                                        )

                                        if (aFieldSubTypInternalName.equals("IconSwitch", true)) {
                                            imgSwitchMulti.visibility = View.VISIBLE
                                            aValueText.visibility = View.GONE

                                            // "1", or "true" in any case, counts as yes; anything
                                            // else, including an empty value, counts as no. If the
                                            // URL for the chosen side is empty, no image is
                                            // loaded.
                                            if (aValue == "1" || aValue.equals("true", true)) {
                                                if (dataOption.imageYesURL.isNotEmpty()) {
                                                    mTKHelper.loadImageForCommon(
                                                        mContext!!,
                                                        imgSwitchMulti,
                                                        mNetworkManager,
                                                        dataOption.imageYesURL,
                                                        APP_PATH
                                                    )
                                                }
                                            } else {
                                                if (dataOption.imageNoURL.isNotEmpty()) {
                                                    mTKHelper.loadImageForCommon(
                                                        mContext!!,
                                                        imgSwitchMulti,
                                                        mNetworkManager,
                                                        dataOption.imageNoURL,
                                                        APP_PATH
                                                    )
                                                }
                                            }
                                        } else {
                                            // IsActive shows the raw 1 or 0, whatever the option
                                            // texts are.
                                            if (mField.internalName.equals("IsActive", true)) {
                                                if (aValue == "1" || aValue.equals("true", true)) {
                                                    aValueText.text = "1"
                                                } else {
                                                    aValueText.text = "0"
                                                }

                                            } else {

                                                if (aValue == "1" || aValue.equals("true", true)) {
                                                    aValueText.text = dataOption.value1
                                                } else {
                                                    aValueText.text = dataOption.value2
                                                }
                                            }
                                        }
                                    }

                                    "Percentage" -> {
                                        // Percentages drop everything after the first dot without
                                        // rounding: "12.75" shows as 12.
                                        if (aValue.contains(".")) {
                                            val convertedValue = aValue.split(".")
                                            aValueText.setText(convertedValue[0])
                                        } else {
                                            aValueText.setText(aValue)
                                        }
                                    }

                                    "DateTime" -> {
                                        // DateTime subtypes other than the three below set no
                                        // text.
                                        when (aFieldSubTypInternalName) {
                                            "DateTime" -> {
                                                aValueText.text = mTKHelper.setDateTimeInView(aValue, mField)
                                            }

                                            "DateOnly" -> {// To show date Input only for view
                                                // Dates arrive as yyyy-MM-dd and show as dd/MM/yyyy,
                                                // unless the field has its own fieldFormat.
                                                val aFormattedDate =
                                                    if(mField.fieldFormat.isNullOrEmpty()){
                                                        mTKHelper.convertDateTime(
                                                            aValue, "yyyy-MM-dd",
                                                            "dd/MM/yyyy"
                                                        )
                                                    }else{
                                                        mTKHelper.convertDateTime(
                                                            aValue, "yyyy-MM-dd",
                                                            mField.fieldFormat.toString()
                                                        )

                                                    }
                                                aValueText.text = aFormattedDate

                                            }

                                            "TimeOnly" -> {// To show time Input only for view

                                                // Times arrive as HH:mm. Without a fieldFormat, they
                                                // go through convertDateTime with the same pattern
                                                // on both sides.
                                                val aFormattedTime =
                                                    if(mField.fieldFormat.isNullOrEmpty()){
                                                        mTKHelper.convertDateTime(
                                                            aValue, "HH:mm",
                                                            "HH:mm"
                                                        )
                                                    }else{
                                                        mTKHelper.convertDateTime(
                                                            aValue, "HH:mm",
                                                            mField.fieldFormat.toString()
                                                        )

                                                    }
                                                aValueText.text = aFormattedTime
                                            }
                                        }
                                    }

                                    else -> {
                                        if (aFieldInternalName == "CreatedBy" || aFieldInternalName == "ModifiedBy"){

                                            aValueText.text = mDbHelper.getUserInfo(aValue)

                                        }else {
                                            // The literal text null shows as an empty cell.
                                            if (aValue == "null") {
                                                aValueText.text = ""
                                            } else {
                                                aValueText.text = aValue
                                            }
                                        }
                                    }
                                }

                                // For Like and Comment subtypes, the switch image is shown, and
                                // both views go to likeCommentCreation together with the raw
                                // value, after the data-type text has been set.
                                if (aFieldSubTypInternalName.equals("Like", true) || aFieldSubTypInternalName.equals("Comment", true)) {
                                    imgSwitchMulti.visibility = View.VISIBLE
                                    likeCommentCreation(aFieldSubTypInternalName, aValueText, imgSwitchMulti, aValue, aRecordID, mField)
                                }
                                //TextView value properties
                                aValueText.setTextColor(
                                    Color.parseColor(
                                        aField.fontColor
                                    )
                                )
                                aLabelText.setTextColor(
                                    ContextCompat.getColor(
                                        mContext!!,
                                        R.color.black
                                    )
                                )
                                val fontName = aField.fontName
                                aValueText.setTypeface(
                                    Utility.setFont(
                                        fontName,
                                        mContext!!
                                    )
                                )
                                // A null or non-numeric fontSize throws here, after the text is
                                // set but before addView, so the catch drops the cell.
                                aValueText.textSize = aField.fontSize!!.toFloat()
                                mTKHelper.setTextAlignment(aField.alignment, aValueText, aLabelText)

                                gridLayout.addView(aView, specs!!)

                            } else {

                                // This branch adds no view itself; the helper gets gridLayout and
                                // specs so it can place its own.
                                mTKHelper.setMultiRichTextCreationForView(
                                    inflater,
                                    gridLayout,
                                    specs!!,
                                    aField,
                                    aValue,
                                    mContext!!,
                                    mMobileView!!,
                                    mFragmentManager
                                )

                            }
                        }
                    }
                }
            }catch (e: Exception) {
                e.printStackTrace()
            }

            // Runs for every cell that has a field, so a row with six such cells repeats the check
            // six times. Each run compares the record's <module>ID with every passed ID and shows
            // the tag on a match.
            if(mSelectedValue!= null){
                val aInternalNameID = mPassModule!!.internalName + "ID"

                // Selecting already passed ID's.
                for(checkID in mSelectedValue!!.selectedId!!){
                    if(mRecordList.toList()[aPosition][aInternalNameID].equals(checkID)){
                        aSelectedItem.visibility = View.VISIBLE
                    }
                }

                // When it is MultiSelect, We need to keep on selected value and ID to pass and finish this activity.
                if(isMultiLookSelect=="1"){
                    // Multi-select starts from the lists in the passed selection, so entries
                    // chosen before the list opened are still sent back with later taps.
                    mSelectedValueList = mSelectedValue!!.selectedValue!!
                    mSelectedIdList = mSelectedValue!!.selectedId!!
                }
            }

            // Set once for each field cell on the same grid; each call replaces the previous
            // listener with one for the same record and position. A tap first toggles the
            // selection, then builds a LookUpPassData from the updated lists and fields.
            gridLayout.setOnClickListener {

                if(mPassModule?.internalName.equals("User",true)){

                    userModuleSelectedValue(aRecord,aPosition,aSelectedItem)

                }else{

                    nonUserModuleSelectedValue(aRecord,aPosition,aSelectedItem)

                }

                // moduleViewID comes from setModuleViewID and aSubgridName from setMobileSubGrid.
                // They are null or empty when those setters were not called.
                val aLookUpPassData = LookUpPassData()
                aLookUpPassData.internalName = mPassModule?.internalName
                aLookUpPassData.selectedId = mSelectedIdList
                aLookUpPassData.selectedValue = mSelectedValueList
                aLookUpPassData.moduleName = mPassModule?.moduleName
                aLookUpPassData.module = mPassModule
                aLookUpPassData.fieldID = mPassField?.fieldID
                aLookUpPassData.multiSelect = isMultiLookSelect
                aLookUpPassData.moduleViewID = mViewID
                aLookUpPassData.aSubgridName = aMobileSubGrid?.internalName ?: ""

                // Multi-select: when there is a linked subgrid list and a form fragment,
                // linkedFilteration may refuse the choice; the toggle then runs again to undo it,
                // and nothing is sent. Otherwise the data is broadcast under the
                // Look_up_pass_bundle extra, and the screen stays open.
                if (isMultiLookSelect == "1") {// For MultiSelect lookup

                    if (mTKLinkedSubGridList != null
                        && (mTKEditFormFragment != null || mTKAddFormFragment != null)) {

                        val isValueAvailable: Boolean =
                            if (mTKEditFormFragment != null) {
                                mTKEditFormFragment?.linkedFilteration(
                                    aMobileSubGrid,
                                    aLookUpPassData
                                ) ?: false


                            } else {
                                mTKAddFormFragment?.linkedFilteration(
                                    aMobileSubGrid,
                                    aLookUpPassData
                                ) ?: false

                            }

                        // Running the same toggle a second time flips the tag and the lists back
                        // to how they were before the tap.
                        if (!isValueAvailable) {
                            if (mPassModule?.internalName.equals("User",true)){
                                userModuleSelectedValue(aRecord,aPosition,aSelectedItem)
                            }else{
                                nonUserModuleSelectedValue(aRecord,aPosition,aSelectedItem)
                            }
                            return@setOnClickListener
                        }
                    }

                    val bundle = Bundle()
                    bundle.putSerializable("Look_up_pass_value", aLookUpPassData)
                    /**
                     * notify the receivers about the selected lookup values
                     */
                    LocalBroadcastManager.getInstance(mContext!!).sendBroadcast(
                        Intent("com.pelronix.tkv2.project.action.lookup_full").putExtra(
                            "Look_up_pass_bundle",
                            bundle
                        )
                    )

                } else {// For Single Select lookup

                    // Single-select uses different extra keys from multi-select,
                    // Look_up_passing_value and Look_up_passing_bundle, on the same action.
                    val bundle = Bundle()
                    bundle.putSerializable("Look_up_passing_value", aLookUpPassData)

                    val broadcastManager: LocalBroadcastManager =
                        LocalBroadcastManager.getInstance(mContext!!)

                    val lookupIntent = Intent("com.pelronix.tkv2.project.action.lookup_full")

                    // With a form fragment present, a refused choice clears both lists and hides
                    // the tag, and the screen stays open. An accepted choice goes to
                    // onLinkedDataReceived instead of a broadcast.
                    if (mTKEditFormFragment != null || mTKAddFormFragment != null) {

                        val isValueAvailable: Boolean =
                            if (mTKEditFormFragment != null) {
                                mTKEditFormFragment?.linkedFilteration(
                                    aMobileSubGrid,
                                    aLookUpPassData
                                ) ?: false
                            } else {
                                mTKAddFormFragment?.linkedFilteration(
                                    aMobileSubGrid,
                                    aLookUpPassData
                                ) ?: false


                            }

                        if (!isValueAvailable) {

                            mSelectedValueList = arrayListOf()
                            mSelectedIdList = arrayListOf()

                            if (aSelectedItem.visibility == View.VISIBLE) {
                                aSelectedItem.visibility = View.GONE
                            }
                            return@setOnClickListener
                        } else {

                            if (mTKEditFormFragment != null) {

                                mTKEditFormFragment?.onLinkedDataReceived(
                                    aLookUpPassData
                                )

                            } else {
                                mTKAddFormFragment?.onLinkedDataReceived(
                                    aLookUpPassData
                                )

                            }

                        }
                    } else {
                        // Without a form fragment, the data goes either to the subgrid callback or
                        // to the broadcast, never to both.
                        if (isFromSubGrid) {
                            /**
                             * to update the lookup data to subgrids
                             */
                            mSubGridLookUpLocalData?.let {subGridLookUpLocalData ->
                                subGridLookUpLocalData.tKSubGridFields?.onLookDateUpdateReceived(
                                    mSubGridLookUpLocalData,
                                    aLookUpPassData
                                )
                            }

                        } else {
                            lookupIntent.putExtra("Look_up_passing_bundle", bundle)
                            broadcastManager.sendBroadcast(lookupIntent)
                        }
                    }
                    // Reached on every single-select path that does not return early, so the
                    // lookup screen closes after one choice.
                    mFragmentManager.onBackPress()
                }

            }
        }
    }

    /**
     * Assist the comment & like fields generation
     * @param aFieldSubTypInternalName : String
     * @param aTextLabel : AppCompatTextView
     * @param aSwitchImg : ImageView
     * @param aValue : String
     * @param aRecordID : String
     */
    private fun likeCommentCreation(
        aFieldSubTypInternalName: String,
        aTextLabel: AppCompatTextView,
        aSwitchImg: ImageView,
        aValue: String,
        aRecordID: String,
        aField: Field
    ) {
        // Comment cells show the comment count from IMWall with a grey or blue icon. Like cells
        // show the label and icon for the current reaction state. Any exception, such as a missing
        // FieldReaction row, leaves the views as they were.
        try{
            var value = aValue
            when {
                aFieldSubTypInternalName.equals("Comment", true) -> { //Check aFieldSubTypeInternalName is comment

                    aTextLabel.visibility = View.VISIBLE

                    /** count of comment & view count from IMWall table */
                    var commentIcon: Int = R.drawable.ic_comments_grey
                    try{
                        // The count comes back as two numbers joined by a dash. For "5-2" the
                        // value becomes 5, and since 2 is above 0 the icon turns blue; "5-0" keeps
                        // the grey icon. A malformed result is caught, which keeps the record's
                        // value and the grey icon.
                        val aCountList = mDbHelper.getCommentViewCount(
                            "IMWall",
                            mPassModule!!.moduleID,
                            aRecordID
                        ).split("-")

                        if(aCountList[0] != value){
                            value = aCountList[0]
                        }

                        if (aCountList[1].toInt() > 0) {
                            commentIcon = R.drawable.ic_comments_blue
                        }
                    }catch (e: Exception){
                        e.printStackTrace()
                    }


                    mTKViewHelper.setAlignmentAndBold(aField.labelName ?: "", value,aTextLabel,aField.alignment ?: "0")

                    mTKHelper.loadImageForCommon(mContext!!,aSwitchImg,mNetworkManager,"","Resource",commentIcon)
                }

                aFieldSubTypInternalName.equals("Like", true) -> {//check aFieldSubTypeInternalName is like

                    aTextLabel.visibility = View.VISIBLE

                    var lblName = ""
                    var lblIconURl = ""

                    // get Reaction value from Field-Reaction table
                    val fieldReaction = mDbHelper.getFieldReaction(
                        aField.fieldID ?: ""
                    )!!

                    // The reaction history for this module, record and field decides which label
                    // shows. No history gives label 1, isDeleted "0" gives label 2, and any other
                    // isDeleted gives label 1. The tag records the choice as "0" or "1".
                    val reactionHistory = mDbHelper.getReactionHistoryForView(
                        mPassModule!!.moduleID ?: "",
                        aRecordID,
                        aField.fieldID ?: ""
                    )


                    // first time like & unlike filter
                    if (reactionHistory.fieldReactionID.isNullOrEmpty()){
                        lblName = fieldReaction.labelName1 ?: ""
                        lblIconURl = fieldReaction.iconURL1 ?: ""
                        aTextLabel.tag = "0"//label2IsSelected = false
                    } else{
                        // is deleted = 0 -> Now Unlike has filled
                        if (reactionHistory.isDeleted == "0"){
                            lblName = fieldReaction.labelName2 ?: ""
                            lblIconURl = fieldReaction.iconURL2 ?: ""
                            aTextLabel.tag = "1"//label2IsSelected = true
                        } else{ // is deleted = 1 -> Now Like has filled
                            lblName = fieldReaction.labelName1 ?: ""
                            lblIconURl = fieldReaction.iconURL1 ?: ""
                            aTextLabel.tag = "0"//label2IsSelected = false
                        }
                    }

                    /** set the label name from FieldReaction label or URL */
                    mTKViewHelper.setAlignmentAndBold(lblName,value,aTextLabel,fieldReaction.alignment ?: "0")

                    /** set the icon based on ReactionID */
                    if (fieldReaction.reactionID.equals(CommonValues.Custom_Reaction_ID,true)){
                        // Only the custom reaction ID loads its icon from the URL under APP_PATH.
                        // Built-in reactions turn the icon URL into an image through getLikeImage
                        // and load it as a resource.
                        mTKHelper.loadImageForCommon(mContext!!,aSwitchImg,mNetworkManager,lblIconURl,APP_PATH,0,true)
                    } else{
                        //LikeImageLoading
                        val aImage = mTKViewHelper.getLikeImage(lblIconURl)
                        mTKHelper.loadImageForCommon(mContext!!,aSwitchImg,mNetworkManager,"","Resource",aImage)
                    }


                }
            }
        }catch (e: Exception){
            e.printStackTrace()
        }
    }

    /**
     * load Image Url using glide
     * @param url : String
     * @param aNotifyModuleImg : ImageView
     */
    fun loadFromUrlGlide(url: String, aNotifyModuleImg: ImageView) {
        // The image is neither written to nor read from Glide's disk cache. The no-image drawable
        // shows while loading and on failure.
        Glide.with(mContext!!)
            .load(url)
            .fitCenter()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.ic_no_image)
            .error(R.drawable.ic_no_image)
            .into(aNotifyModuleImg)
    }

    /**
     * This method handle selected values from UserModule
     * @param aRecord - current HashMap Object
     * @param aPosition - current adapter position
     * @param aSelectedItem - reference of current clicked list-item(Selected Tag Name)
     */
    private fun userModuleSelectedValue(
        aRecord: HashMap<String, String>,
        aPosition: Int,
        aSelectedItem: View
    ) {
        // Taps change the selection only for records that have both FirstName and SurName; the
        // stored value is the two joined by a space, such as "Ann Lee". A shown tag means
        // selected: tapping hides it and, in multi-select, removes this ID and the first equal
        // name. In single-select, the lists are reset to hold only this record. A hidden tag is
        // shown, and the record is appended.
        val aInternalNameID = "${mPassModule?.internalName}ID"

        if(aRecord.containsKey("FirstName") && aRecord.containsKey("SurName")){
            val mainNameStr = mRecordList[aPosition]["FirstName"]?:""
            val surNameStr = mRecordList[aPosition]["SurName"]?:""
            val aClickedValue = "$mainNameStr $surNameStr"
            if(aSelectedItem.visibility == View.VISIBLE){
                aSelectedItem.visibility = View.GONE//Hide the Selected Tag
                if(isMultiLookSelect == "1"){
                    mRecordList[aPosition][aInternalNameID]?.let{
                        mSelectedIdList.remove(it)
                        mSelectedValueList.remove(aClickedValue)
                    }
                }else{
                    mSelectedValueList = ArrayList()
                    mSelectedIdList = ArrayList()
                    mRecordList[aPosition][aInternalNameID]?.let{
                        mSelectedIdList.add(it)
                        mSelectedValueList.add(aClickedValue)
                    }
                }
            }else{
                aSelectedItem.visibility = View.VISIBLE//Show Selected tag is visible
                mRecordList[aPosition][aInternalNameID]?.let{
                    mSelectedIdList.add(it)
                    mSelectedValueList.add(aClickedValue)
                }
            }
        }
    }

    /**
     * This method handle selected values from non-UserModule
     * @param aRecord - current HashMap Object
     * @param aPosition - current adapter position
     * @param aSelectedItem - reference of current clicked list-item(Selected Tag Name)
     */
    private fun nonUserModuleSelectedValue(
        aRecord: HashMap<String, String>,
        aPosition: Int,
        aSelectedItem: View
    ) {
        // Same toggle as the user case, but keyed by <module>Name and <module>ID, for example
        // AccountName and AccountID for the Account module. Records without the Name key ignore
        // the tap.
        val aInternalNameName = "${mPassModule?.internalName}Name"
        val aInternalNameID = "${mPassModule?.internalName}ID"
        if(aRecord.containsKey(aInternalNameName)){
            if(aSelectedItem.visibility == View.VISIBLE){
                aSelectedItem.visibility = View.GONE//Hide the Selected Tag
                if(isMultiLookSelect == "1"){
                    // Removal is by value, so when two selected records share a name, the first
                    // equal entry is removed.
                    mRecordList[aPosition][aInternalNameName]?.let{ mSelectedValueList.remove(it) }
                    mRecordList[aPosition][aInternalNameID]?.let{ mSelectedIdList.remove(it) }
                }else{
                    mSelectedValueList = ArrayList()
                    mSelectedIdList = ArrayList()
                    mRecordList[aPosition][aInternalNameName]?.let{ mSelectedValueList.add(it) }
                    mRecordList[aPosition][aInternalNameID]?.let{ mSelectedIdList.add(it) }
                }
            }else{
                aSelectedItem.visibility = View.VISIBLE//Show Selected tag is visible
                mRecordList[aPosition][aInternalNameName]?.let{ mSelectedValueList.add(it) }
                mRecordList[aPosition][aInternalNameID]?.let{ mSelectedIdList.add(it) }
            }
        }
    }

    /**
     * set Generic KPI Indicator
     * @param indicatorVal
     */
    private fun setGenericIndicator(
        ivKPYIndicator: AppCompatImageView,
        genericIndicatorTL: AppCompatTextView,
        indicatorVal: String,
        aRecord: HashMap<String, String>,
        llThreeDots: LinearLayout
    ) {

        // Acts only when the record has the IsLocal key; otherwise nothing is set. The indicator
        // data is a map with optional Name and Color entries. A blank IsLocal with no data shows
        // "N / A" with the grey default and returns. IsLocal "1" with no data shows the three-dot
        // view and the grey default. Any case with data sets the name and tints the icon with
        // Color. Any other IsLocal value with no data sets nothing.
        try {
            val aKpiInficatorData = mTKHelper.GenericInidcator(indicatorVal)

            if (aRecord.containsKey(Utility.IsLocal)){
                if (aRecord[Utility.IsLocal].isNullOrBlank()) {
                    if (aKpiInficatorData.isEmpty()) {

                        genericIndicatorTL.text = "N / A"
                        setDefaultColor(ivKPYIndicator)
                        return

                    }
                    if (aKpiInficatorData.isNotEmpty()) {
                        genericIndicatorTL.text =
                            if (aKpiInficatorData.containsKey("Name"))
                                aKpiInficatorData["Name"].toString() else ""

                        if (aKpiInficatorData.containsKey("Color")) {
                            if (!aKpiInficatorData["Color"].isNullOrBlank()) {
                                // mutate gives this view its own drawable state, so the tint does
                                // not spread to other views that use the same drawable.
                                DrawableCompat.setTint(DrawableCompat.wrap(ivKPYIndicator.drawable.mutate()), Color.parseColor(aKpiInficatorData["Color"]))
                                ivKPYIndicator.visibility = View.VISIBLE
                            }else{
                                ivKPYIndicator.visibility = View.VISIBLE
                            }
                        }else{
                            ivKPYIndicator.visibility = View.VISIBLE
                        }
                    }

                }
                // This block also runs after the blank case above. With data present, it reaches
                // the else branch and sets the same name and tint again.
                if (aRecord[Utility.IsLocal].equals("1") && aKpiInficatorData.isEmpty()) {
                    llThreeDots.visibility = View.VISIBLE
                    setDefaultColor(ivKPYIndicator)
                } else {

                    if (aKpiInficatorData.isNotEmpty()) {
                        genericIndicatorTL.text =
                            if (aKpiInficatorData.containsKey("Name"))
                                aKpiInficatorData["Name"].toString() else ""
                        if (aKpiInficatorData.containsKey("Color") && !aKpiInficatorData["Color"].isNullOrBlank()) {
                            DrawableCompat.setTint(DrawableCompat.wrap(ivKPYIndicator.drawable.mutate()), Color.parseColor(aKpiInficatorData["Color"]))
                            ivKPYIndicator.visibility = View.VISIBLE
                            return
                        }
                        ivKPYIndicator.visibility = View.VISIBLE
                    }

                }
            }


        } catch (e: Exception) {

            e.printStackTrace()
        }

    }

    /**
     * provides default indicator tintcolor
     * @param ivKPYIndicator
     */
    private fun setDefaultColor(ivKPYIndicator: AppCompatImageView) {
        // Replaces the drawable with the white circle tinted grey in SRC_IN mode, which keeps the
        // circle's shape and changes its colour. The icon is made visible even though there is no
        // value.
        try {
            val unwrappedDrawable: Drawable = ContextCompat.getDrawable(mContext!!, R.drawable.ic_white_circle)!!
            val wrappedDrawable = DrawableCompat.wrap(unwrappedDrawable.mutate())
            DrawableCompat.setTint(wrappedDrawable, Color.parseColor("#bfbfbf"))//grey tone color applied for no indicator values
            DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_IN)
            ivKPYIndicator.setImageDrawable(wrappedDrawable)
            ivKPYIndicator.visibility = View.VISIBLE
        } catch (e: Exception) {

            e.printStackTrace()
        }

    }

    /**
     * Set the Image for particular images
     * @param aValue refers filepath
     * @param aImageView refers ImageView
     * @param aImgPlayIcon refers Icon imageView
     */
    private fun loadViewImage(aValue: String, aImageView: ImageView, aImgPlayIcon: ImageView) {
        try {
            // An mp4 extension, in any case, only adds the play icon; the file is still handed to
            // Glide like an image.
            val aExtension = File(aValue).extension
            if (aExtension.equals("mp4", true)) {
                aImgPlayIcon.visibility = View.VISIBLE
            }
            aImageView.scaleType = ImageView.ScaleType.FIT_CENTER
            Glide.with(mContext!!)
                .load(File(aValue))
                .placeholder(R.drawable.ic_no_image)
                .error(R.drawable.ic_no_image)
                .into(aImageView)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /** @param aListData: ArrayList<ListValue> - Reference ListValue data fetched from given table
     * @param aValue: String - Filtered value for which display value required to set on this aTextView
     * @param aTextView: AppCompatTextView -
     * @param aRecord: HashMap<String, String>
     */
    private fun setTextValue(
        aListData: ArrayList<ListValue>,
        aValue: String,
        aTextView: AppCompatTextView,
        aRecord: HashMap<String, String>,
        aModuleInternalName: String
    ) {
        // Turns stored IDs into display text by matching listValueID, ignoring case. An empty
        // value leaves the text untouched, and so does an ID with no match. Values are split at
        // commas without trimming, so "a1, b2" looks up " b2" with its leading space.
        if (aValue.isNotEmpty()) {
            if (aValue.contains(",")) {//Multiple data Update
                val aValueList: List<String> = aValue.split(",")
                // Each match is followed by a comma, so IDs a1,b2 naming Alpha and Beta build
                // "Alpha,Beta," before removeLastChar is applied. For Contact, each first name is
                // joined with its surname.
                val builder = StringBuilder()
                for (aSplitValue in aValueList) {
                    val aFilteredLookUpInfo = aListData.filter {
                        it.listValueID.equals(aSplitValue, true)
                    }
                    for (data in aFilteredLookUpInfo) {
                        if (aModuleInternalName.equals("Contact", true)) {
                            builder.append("${data.textField} ${data.surName}")
                            builder.append(",")
                        } else {
                            builder.append(data.textField)
                            builder.append(",")
                        }
                    }
                }

                aTextView.setText(
                    mTKHelper.removeLastChar(
                        builder.toString()
                    )
                )

            } else { //Single data Update
                val aFilteredLookUpInfo = aListData.filter {
                    it.listValueID.equals(aValue, true)
                }
                // When several entries share the ID, each one overwrites the text, and the last
                // one stays.
                for (data in aFilteredLookUpInfo) {
                    if (aModuleInternalName.equals("Contact", true)) {
                        aTextView.setText(data.textField + " " + data.surName)
                    } else {
                        aTextView.text = data.textField
                    }
                }
            }

        }

    }

    /**
     * this function is used to perform searching operation on Dynamic List Data
     */
    override fun getFilter(): Filter {

        // One ValueFilter is made the first time and returned on every later call.
        if (mValueFilter == null) {
            mValueFilter = ValueFilter()
        }
        return mValueFilter!!

    }

    inner class ValueFilter : Filter() {

        /**
         * Filter runs this off the main thread. It reads mStringFilterList, which keeps every
         * record, so each search starts again from the whole list.
         */
        override fun performFiltering(constraint: CharSequence): Filter.FilterResults {
            // Example: for the Account module, the search "ac" matches a row whose AccountName is
            // "Acme". A null mPassModule throws here.
            val filterResults = Filter.FilterResults()
            if (constraint.isNotEmpty()) {

                val filteredList = ArrayList<HashMap<String, String>>()
                for (aListContact in mStringFilterList) {

                    // The searched key is FirstName for the Contacts or Contact module, and
                    // <internalName>Name for any other module.
                    val aFieldName = if (mPassModule!!.internalName == "Contacts" || mPassModule?.internalName == "Contact") {
                        "FirstName"
                    } else {
                        mPassModule!!.internalName + "Name"
                    }


                    for ((key, aValue) in aListContact) {
                        // Keys match by substring, ignoring case. A row is added once, at its first
                        // matching key.
                        if (key.contains(aFieldName, true)) {
                            if (aValue.toLowerCase().contains(constraint.toString().toLowerCase())) {
                                filteredList.add(aListContact)
                                break
                            }
                        }
                    }
                }

                filterResults.count = filteredList.size
                filterResults.values = filteredList
            } else {
                // An empty search returns the whole list object itself, not a copy.
                filterResults.count = mStringFilterList.size
                filterResults.values = mStringFilterList
            }

            return filterResults
        }

        /**
         * Runs on the main thread with the results of performFiltering. When there is a listing
         * screen, it is told true for an empty result and false otherwise, and then every row is
         * redrawn.
         */
        override fun publishResults(constraint: CharSequence, results: Filter.FilterResults) {
            mRecordList = ArrayList()
            // Results are copied into a new list, so later changes to mRecordList do not touch
            // the list the filter returned.
            mRecordList.addAll(results.values as ArrayList<HashMap<String, String>>)
            if (mRecordList.isNotEmpty()) {
                mTKDynamicList?.searchResult(false)
            } else {
                if (mTKDynamicList != null) {
                    mTKDynamicList?.searchResult(true)
                }
            }

            notifyDataSetChanged()
        }

    }

    /**
     * update Adapter Data
     * @param mListData : ArrayList<HashMap<String, String>>
     */
    fun update(mListData: ArrayList<HashMap<String, String>>?) {
        // A null list throws here. Searches draw from the new data too.
        this.mRecordList = mListData!!
        // Both fields now point to the same new list. A later search puts its hits into a fresh
        // list in publishResults, so the full set stays in mStringFilterList.
        this.mStringFilterList = mRecordList
        notifyDataSetChanged()
    }

    /**
     * check given module is task module or not
     */
    private fun taskModule(){
        // Needs mPassModule and its moduleID to be non-null, and mDbHelper to be created already.
        // Any non-null result marks the list as a task list; nothing here sets isTask back to
        // false.
        val aTaskMod = mDbHelper.getTaskModule("Module",mPassModule!!.moduleID!!)
        if (aTaskMod != null){
            isTask = true
        }
    }

    /**
     * Pass Module viewID
     */
    fun setModuleViewID(viewID: String?){
        // Stored for LookUpPassData.moduleViewID, which later taps read, so it must be set before
        // the user taps a row.
        this.mViewID = viewID
    }

    /**
     * Set MobileSubGrid data
     */
    fun setMobileSubGrid(mobileSubGrid: MobileSubgrid?){
        // Later taps pass this to linkedFilteration, and its internalName fills aSubgridName.
        this.aMobileSubGrid = mobileSubGrid
    }

    /**
     * Set PassID value(ActivityID or EntityID or ModuleID)
     */
    fun setPassID(mPassID: String?){
        this.mPassID = mPassID
    }


}
