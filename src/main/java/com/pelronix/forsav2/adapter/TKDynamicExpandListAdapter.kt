/*
 * Backs an expandable list whose groups are the keys of a LinkedHashMap of record rows, drawing
 * each record as a GridLayout whose rows, columns, spans and field types come from the
 * MobileViewList layout tables read through TKDbHelper. Every BaseExpandableListAdapter callback
 * reads mFilterList, while mList keeps the full data. ValueFilter searches mList over the
 * text-like fields collected in the constructor and swaps in a new mFilterList. getChildView calls
 * generateDynamicViewWithColumns, which runs filterSpans to mark covered cells and then calls
 * uiGenerationForGridLayout once per layout param of each remaining cell. Tapping a built row
 * opens TkEditFormTabController through TKFragmentManager with the record's id and name.
 */
package com.pelronix.forsav2.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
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
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.pelronix.forsav2.R
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDateHelper
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.helper.TKViewHelper
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.ListValue
import com.pelronix.forsav2.pojo.MobileView
import com.pelronix.forsav2.pojo.MobileViewList
import com.pelronix.forsav2.pojo.MobileViewListColumn
import com.pelronix.forsav2.pojo.MobileViewListField
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.pojo.SearchFilterPojo
import com.pelronix.forsav2.pojo.view.SubgridView
import com.pelronix.forsav2.screens.TKDynamicList
import com.pelronix.forsav2.screens.TkEditFormTabController
import com.pelronix.forsav2.screens.onFormUpdatedAndEditListener
import com.pelronix.forsav2.utils.NetworkManager
import com.pelronix.forsav2.utils.Utility
import com.pelronix.forsav2.webservice.CommonValues
import com.pelronix.forsav2.webservice.DBCommonValues

import java.io.File

/**
 * Groups are kept in insertion order, so group position n is the n-th key of mFilterList. An empty
 * key is shown under the title Uncategorized.
 */
class TKDynamicExpandListAdapter : BaseExpandableListAdapter,Filterable {

    private var mDbHelper: TKDbHelper
    private var mTKHelper = TKHelper()
    private var mTKViewHelper =TKViewHelper()
    /**
     * Full, unfiltered group-to-rows data copied in by the constructor. Only ValueFilter reads it,
     * so a search always starts from every row rather than from the previous result.
     */
    private var mList = LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>()
    private val mListTitle = arrayListOf<HashMap<String,String>>()
    /**
     * Data the list actually shows. Every count, group and child callback indexes into it, and
     * publishResults replaces it with a new map, so a filtered result never changes mList's map.
     */
    private var mFilterList = LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>()
    private val mFilterTitle = arrayListOf<HashMap<String,String>>()
    /**
     * Internal names and type names of the fields a search may match, filled once in the
     * constructor. When it is empty, any search returns all of mList.
     */
    var mSearchFieldList = arrayListOf<SearchFilterPojo>()
    /**
     * Set by taskModule when the passed module has a task module entry. It switches Lookup fields
     * named ModuleID and RecordID to show module and task-record names.
     */
    var isTask = false
    private var mMobileViewListFields = arrayListOf<MobileViewListField>()
    /**
     * Zero-based row and column pairs of cells to leave out of the grid. It is recreated for every
     * row by generateDynamicViewWithColumns and filled by filterSpans.
     */
    private var mNotCreateList: LinkedHashSet<Utility.NotCreate>? = null
    /**
     * Time of the last accepted row tap, shared by all rows, so a tap within 1000 ms of an
     * accepted tap on any row is ignored.
     */
    private var mLastClickTime: Long = 0
    private var mValueFilter: ValueFilter? = null
    /**
     * Span descriptors holding a zero-based row and column, a cell count, a span type and a summed
     * width. filterSpans builds them and they are handed to Utility.generaterLayoutParam for each
     * cell.
     */
    private var mFilterFieldsList: LinkedHashSet<Utility.SpanPosition>? = null
    private var mScreenSize: Int = 0
    var mEntityContext = ""
    var mTaskContext = ""
    /**
     * Subgrid fields for this list. An Image or QRCode field found here resolves its local file
     * under the subgrid's module instead of the passed module.
     */
    var mSubgridFieldList = arrayListOf<SubgridView>()
    private var mScreenWidth: Int = 0
    var  mFragmentManager : TKFragmentManager
    lateinit var mNetworkManager: NetworkManager
    private val context: Context
    /**
     * The value "2" lets text cells wrap to three lines; any other value, including the default
     * "1", keeps them to one line.
     */
    private val mListType : String?
    val mobileViewList: MobileViewList
    val mMobileView: MobileView
    private val aShowCount : Boolean
    val  passTabId : String
    val tkBusinessList : TKDynamicList
    val  mobileViewListID : String?
    val  mPassObject : Module
    /**
     * Base folder passed to loadImageForCommon for TwoOptions icons and custom reaction icons. It
     * is built from the external storage directory plus a dot-prefixed application name.
     */
    private lateinit var  APP_PATH :String
    val onFormUpdatedAndEditListener: onFormUpdatedAndEditListener
    /**
     * Forwarded unchanged to the edit form in the row-tap bundle under the key _FRom_SubGrid.
     */
    val mFromSubGrid : Boolean

    /**
     * The context must be a FragmentActivity because it is cast for TKFragmentManager, and
     * expandableListTitle must not be null; either case throws here.
     * mobileViewList.mobileViewListID must be non-null for the search-field lookup, while rows are
     * later built from the separate mobileViewListID argument. The constructor ends with
     * taskModule, so isTask is settled before any row is drawn.
     */
    constructor(context: Context, mPassObject: Module,
                expandableListTitle:  ArrayList<HashMap<String, String>>?,
                expandableListDetail: LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>,
                tkBusinessList: TKDynamicList, mobileViewListID : String?,
                mMobileView : MobileView, passTabId: String, mobileViewList: MobileViewList,
                aShowCount: Boolean,aEntityContext:String,aTaskContext:String,
                onFormUpdatedAndEditListener: onFormUpdatedAndEditListener,
                 mListType: String? ="1",mFromSubGrid: Boolean = false) {
        this.context = context
        this.mPassObject = mPassObject
        mDbHelper = TKDbHelper(context)
        // mList and mFilterList start with the same groups, so every group is shown before any
        // search runs.
        this.mList.putAll(expandableListDetail)
        this.mListTitle.addAll(expandableListTitle!!)
        this.mFilterList.putAll(expandableListDetail)
        this.mFilterTitle.addAll(expandableListTitle)
        this.mFragmentManager = TKFragmentManager(context as FragmentActivity)
        this.mFromSubGrid = mFromSubGrid
        mScreenSize = mTKHelper.getDeviceHeight(context)
        mScreenWidth = mTKHelper.getDevicewidth(context)
        this.tkBusinessList = tkBusinessList
        this.mobileViewListID=mobileViewListID
        this.mMobileView=mMobileView
        this.passTabId = passTabId
        this.mobileViewList = mobileViewList
        this.aShowCount = aShowCount
        this.mListType = mListType
        this.mEntityContext = aEntityContext
        this.mTaskContext = aTaskContext
        this.onFormUpdatedAndEditListener = onFormUpdatedAndEditListener
        mNetworkManager = NetworkManager()

        APP_PATH = Environment.getExternalStorageDirectory().toString() + "/." +
                mTKHelper.getApplicationName(context)

        // Fields are read here with the MobileViewList's own id only to choose the search fields.
        // Row layout reads them again for each row in generateDynamicViewWithColumns.
        mMobileViewListFields = mDbHelper.getMobileViewListFieldForView("MobileViewListField",
            mobileViewList.mobileViewListID!!)
        mSubgridFieldList = mDbHelper.getSubGridViewFields(mobileViewList)

        // Only text-like field types take part in the search filter
        for (item in mMobileViewListFields){
            val searchPojo = SearchFilterPojo()
            // Each field costs two database lookups. The first gets its internal name, which is
            // what row maps are keyed by, and the second gets its field type name. Example: a
            // field of type Lookup is skipped, so a search cannot match the raw ids such a column
            // holds.
            val  mFieldName = mDbHelper.getFieldInternalName(
                "Field",item.fieldID.toString())
            val mFieldType = mDbHelper.getFieldTypInternalName(
                "FieldType",item.fieldID.toString())
            val initialTypes = listOf(
                "SingleLine","MultiLine","DecimalNumbers",
                "Currency", "DateTime", "Percentage")
            if (mFieldType in initialTypes){
                searchPojo.aType = mFieldType
                searchPojo.aFiedName = mFieldName
                mSearchFieldList.add(searchPojo)
            }
        }
        taskModule()
    }


    fun update(mListData: ArrayList<HashMap<String, String>>){
        notifyDataSetChanged()
    }

    /**
     * Runs once from the constructor, and moduleID must be non-null. isTask only ever turns true
     * here and is never reset, so it reflects the module passed at construction.
     */
    private fun taskModule(){
        val mModuleID = mPassObject.moduleID!!
        val mTaskModule = mDbHelper.getTaskModule("Module", mModuleID)
        if (mTaskModule != null){
            isTask = true
        }
    }


    /**
     * Converts the group position to a key by listing mFilterList's keys in insertion order, then
     * returns the row map at the child position. A position out of range throws.
     */
    override fun getChild(listPosition: Int, expandedListPosition: Int): Any {
        return this.mFilterList[this.mFilterList.keys.toList()[listPosition]]!![expandedListPosition]
    }

    /**
     * Ids are the child position alone, so children in different groups share ids. hasStableIds
     * returns false, which matches that.
     */
    override fun getChildId(listPosition: Int, expandedListPosition: Int): Long {
        return expandedListPosition.toLong()
    }

    /**
     * convertView is not reused. Each call inflates a new dynamic_grid_list_item and rebuilds the
     * whole grid from the row at this position, including its database lookups.
     * expandedListPosition is passed on so that row colours alternate within each group.
     */
    override fun getChildView(listPosition: Int, expandedListPosition: Int, isLastChild: Boolean,
        convertView: View?, parent: ViewGroup): View {
        val childRow = getChild(listPosition, expandedListPosition) as HashMap<String, String>
        val layoutInflater = this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val convertView =  layoutInflater.inflate(R.layout.dynamic_grid_list_item, null)
            generateDynamicViewWithColumns(convertView,  mobileViewList,
                childRow,expandedListPosition)
        return convertView
    }

    override fun getChildrenCount(listPosition: Int): Int {
        return this.mFilterList[this.mFilterList.keys.toList()[listPosition]]!!.size
    }

    override fun getGroup(listPosition: Int): Any {
        return this.mFilterList.keys.toList()[listPosition]
    }

    /**
     * Counts groups after filtering. publishResults drops groups with no matching rows, so this
     * can fall to zero.
     */
    override fun getGroupCount(): Int {
        return this.mFilterList.size
    }

    override fun getGroupId(listPosition: Int): Long {
        return listPosition.toLong()
    }

    /**
     * Builds the header fresh on each call. Example: a group keyed "" with 150 rows shows
     * Uncategorized and 99+, and one with 42 rows shows 42. When aShowCount is false the count
     * view is hidden whatever its text. The indicator image is turned 180 degrees while the group
     * is expanded and back to 0 otherwise.
     */
    override fun getGroupView(listPosition: Int, isExpanded: Boolean, convertView: View?,
        parent: ViewGroup): View {
        val listTitle = getGroup(listPosition) as String
        val layoutInflater = this.context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val convertView = layoutInflater.inflate(R.layout.business_list_group, null)
        val listTitleTextView = convertView.findViewById(R.id.listTitle) as TextView
        val listCount = convertView.findViewById(R.id.listcount) as TextView
        val mImg = convertView.findViewById(R.id.group_indicator) as ImageView
        listTitleTextView.setTypeface(null, Typeface.BOLD)
        if (listTitle == ""){
            listTitleTextView.text = "Uncategorized"
        }else{
            listTitleTextView.text = listTitle
        }
        val mCount = this.mFilterList[this.mFilterList.keys
            .toList()[listPosition]]!!.size
        if (mCount > 99){
            listCount.text = "99+"
        }else{
            listCount.text = mCount.toString()
        }
        if (!aShowCount){
            listCount.visibility = View.GONE
        }
        if (isExpanded) {
            mImg.rotation = 180f
        } else {
            mImg.rotation = 0f
        }
        return convertView
    }

    override fun hasStableIds(): Boolean {
        return false
    }

    override fun isChildSelectable(listPosition: Int, expandedListPosition: Int): Boolean {
        return true
    }

    /**
     * Turns stored ids into display text by matching listValueID case-insensitively. A
     * comma-separated value is split, and each matched label gets a trailing comma before
     * removeLastChar is applied. Example: value "3,7", with 3 labelled Red and 7 labelled Blue,
     * gives Red,Blue; an id with no match adds nothing. For the Contact module each label is
     * textField, a space and surName. An empty value, or a single id with no match, leaves the
     * text view unchanged.
     */
    private fun setTextValue(aListData: ArrayList<ListValue>, value: String,
                             aTextView : AppCompatTextView,aModuleInternalName : String){
        if (value.isNotEmpty()){
            if (value.contains(",")) {
                val mTempList = value.split(",")
                val mTemp = StringBuilder()
                for (indexValue in mTempList) {
                    aListData.filter {
                        it.listValueID.equals(indexValue,true) }
                        .forEach {
                            if (aModuleInternalName.equals("Contact",true)){
                                mTemp.append(it.textField +" "+ it.surName)
                                mTemp.append(",")
                            }else{
                                mTemp.append(it.textField)
                                mTemp.append(",")
                            }
                    }
                }
                aTextView.text = mTKHelper.removeLastChar(mTemp.toString())
            }else{
                // With one id, every match writes the text again, so if several list entries share
                // the id the last one is shown.
                aListData.filter { it.listValueID.equals(value,true) }
                    .forEach {
                        if (aModuleInternalName.equals("Contact",true)){
                            aTextView.text = it.textField +" "+ it.surName
                        }else{
                            aTextView.text = it.textField
                        }
                    }
            }
        }
    }

    /**
     * One ValueFilter is created on first use and returned on every later call.
     */
    override fun getFilter(): Filter {
        if(mValueFilter == null){
            mValueFilter= ValueFilter()
        }
        return mValueFilter!!
    }

    /**
     * Lays out one record. The span and skip sets are recreated first, and filterSpans fills them
     * before the cell loop runs. The order matters because the loop reads mNotCreateList to skip
     * cells and generaterLayoutParam reads mFilterFieldsList for spans. Field and column layouts
     * are read from the database by mobileViewListID on every call. Any exception is printed and
     * stops the build, so a failing row can show only some cells and keep the layout's default
     * background.
     */
    private fun generateDynamicViewWithColumns(itemView : View,mobileViewList: MobileViewList,
               aRecord: HashMap<String, String>,expandedListPosition: Int){

        try {
            mFilterFieldsList= LinkedHashSet()
            mNotCreateList = LinkedHashSet()
            val mGridLayout  = itemView.findViewById<GridLayout>(R.id.gridLayout)
            val mobileViewListFieldArrayList = mDbHelper
                .getMobileViewListFieldForView("MobileViewListField", mobileViewListID!!)
            val mobileViewListColumnArrayList = mDbHelper
                .getMobileViewListColumn("MobileViewListColumn",mobileViewListID!!)

            filterSpans(mobileViewListFieldArrayList,mobileViewListColumnArrayList)

            // columns and rows are strings on MobileViewList. A null throws on !! and a non-number
            // throws NumberFormatException; both are caught below. Example: rows 2 and columns 3
            // visit the cells (0,0) to (1,2), row by row.
            val mColumnsCount = mobileViewList.columns!!.toInt()
            val mRowCount = mobileViewList.rows!!.toInt()
            mGridLayout?.columnCount = mColumnsCount
            mGridLayout?.rowCount = mRowCount
            for (i in 0 until  mRowCount){
                for (j in 0 until  mColumnsCount){
                    // Cells covered by a span or a zero-width column are skipped
                    val notCreateList = mNotCreateList!!.filter { it.row == i &&it.column == j  }
                    if (notCreateList.isEmpty()){
                        // Loop indices are zero-based while field rowNo and columnNo are
                        // one-based, which is why filterSpans subtracts 1 before storing cells.
                        // The field found may be null, which uiGenerationForGridLayout turns into
                        // an empty text cell.
                        val mExcuteField = Utility.forRetrievingCell(i, j, mobileViewListFieldArrayList)
                        val mLayoutParams = Utility.generaterLayoutParam(i, j,
                            mFilterFieldsList, mColumnsCount, mobileViewListColumnArrayList)
                        // Each layout param returned adds its own view, so a cell can receive
                        // several views or none.
                        for (layoutParams in mLayoutParams) {
                          uiGenerationForGridLayout(mExcuteField,aRecord, mGridLayout, layoutParams)
                        }
                    }
                }
            }
           // Highlighted rows use the action colour when one is set, otherwise alternating row colours
           if (aRecord.containsKey("is_HighLight_")) {
               // Only the exact string "1" counts as highlighted; a flag that is present with any
               // other value falls back to the alternating colours. Example: expandedListPosition
               // 4 takes evenRowColor and 5 takes oddRowColor. A blank configured colour uses the
               // fixed default for that parity.
               if(aRecord["is_HighLight_"] == "1") {
                     // DBCommonValues.mActionColor_Code is shared state read for each row.
                     // Color.parseColor throws on a value it cannot parse, and the catch below
                     // swallows it after the cells have been added.
                     if (!DBCommonValues.mActionColor_Code.isNullOrEmpty()) {
                         mGridLayout.setBackgroundColor(
                             Color.parseColor(DBCommonValues.mActionColor_Code))
                     } else {
                         if (expandedListPosition % 2 == 0) {
                             val mColorCode =
                                 if (!mobileViewList.evenRowColor.isNullOrBlank())
                                     mobileViewList.evenRowColor else "#FAFBFC"
                             mGridLayout.setBackgroundColor(Color.parseColor(mColorCode))
                         } else {
                             val mColorCode =
                                 if (!mobileViewList.oddRowColor.isNullOrBlank())
                                     mobileViewList.oddRowColor else "#E7F1F9"
                             mGridLayout.setBackgroundColor(Color.parseColor(mColorCode))
                         }
                     }
               }else{
                if (expandedListPosition % 2 == 0) {
                    val mColorCode =
                         if (!mobileViewList.evenRowColor.isNullOrBlank())
                             mobileViewList.evenRowColor else "#FAFBFC"
                    mGridLayout.setBackgroundColor(Color.parseColor(mColorCode))
                } else {
                    val  mColorCode =
                        if (!mobileViewList.oddRowColor.isNullOrBlank())
                            mobileViewList.oddRowColor else "#E7F1F9"
                    mGridLayout.setBackgroundColor(Color.parseColor(mColorCode))
                }
              }
           }else{
               if (expandedListPosition % 2 == 0) {
                   val mColorCode =
                       if (!mobileViewList.evenRowColor.isNullOrBlank())
                           mobileViewList.evenRowColor else "#FAFBFC"
                   mGridLayout.setBackgroundColor(Color.parseColor(mColorCode))
               } else {
                   val mColorCode =
                       if (!mobileViewList.oddRowColor.isNullOrBlank())
                           mobileViewList.oddRowColor else "#E7F1F9"
                   mGridLayout.setBackgroundColor(Color.parseColor(mColorCode))
               }
           }
        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    /**
     * Collects the column and row spans of the fields and marks the cells they cover,
     * as well as cells in zero-width columns, as not to be created.
     */
    private fun filterSpans(aFieldList: ArrayList<MobileViewListField>,
                            aColumnList: ArrayList<MobileViewListColumn>){
               try {
                   if (aFieldList.isNotEmpty()){
                       // A field spans only when its colSpan or rowSpan parses to more than 1. A
                       // null on either throws on !! and ends span collection for the whole row,
                       // leaving whatever was already added.
                       val mColSpanList = aFieldList.filter { it.colSpan!!.toInt() > 1}
                       val mRowSpanList = aFieldList.filter { it.rowSpan!!.toInt() > 1 }
                       if (mColSpanList.isNotEmpty()){
                            for (field in mColSpanList){
                                val mColumnWidth = Utility.columnsWidthView(aColumnList, field.columnNo!!)
                                val mRowFields = aFieldList.filter { it.rowNo == field.rowNo }
                                val mCalculationFields = mRowFields.sortedBy { it.columnNo }
                                var mTotalWidth = mColumnWidth
                                // The loop treats colSpan as the last one-based column reached.
                                // Example: a field at column 2 with colSpan 4 checks columns 3 and
                                // 4 of the same row. It adds Utility.columnsWidthView for each
                                // covered field's column to its own column's width, marks those
                                // cells as not to be created, and records a span of 4 - 2 + 1 = 3
                                // cells.
                                var mPosition = field.columnNo!!.toInt()+1
                                val mTotalLength = field.colSpan!!.toInt()
                                val mColSpan = field.colSpan!!.toInt() - field.columnNo!!.toInt() + 1
                                for (i in  mPosition  .. mTotalLength){
                                     val mMatchedFields = mCalculationFields.filter { it.columnNo.equals(i.toString(),true) }
                                     // Only covered cells that hold a field are marked and counted
                                     // in the width; an empty covered cell adds neither.
                                     if (mMatchedFields.isNotEmpty()){
                                         val mFieldObject = mMatchedFields[0]
                                         mTotalWidth  =  mTotalWidth + Utility.columnsWidthView(aColumnList, mFieldObject.columnNo!!)
                                         mFieldObject.rowNo?.let {
                                             mNotCreateList?.add(Utility.NotCreate(mFieldObject.rowNo!!.toInt() -1 ,mFieldObject.columnNo!!.toInt() - 1))
                                         }
                                     }
                                }

                                mFilterFieldsList?.add(
                                    Utility.SpanPosition(field.rowNo!!.toInt() - 1 , field.columnNo!!.toInt() - 1 ,
                                        mColSpan ,Utility.SpanType.Column.name,mTotalWidth))
                            }
                       }
                       if (mRowSpanList.isNotEmpty()){
                           for (field in mRowSpanList) {
                               val mColumnWidth = Utility.columnsWidthView(aColumnList, field.columnNo!!)   // calculate only width
                               val mColumnFields = aFieldList.filter { it.columnNo == field.columnNo }
                               val mCalculationFields = mColumnFields.sortedBy { it.rowNo }
                               var mTotalWidth = mColumnWidth
                               // Row spans mirror the column case down one column, treating
                               // rowSpan as the last one-based row reached. Example: a field at
                               // row 2 with rowSpan 3 checks row 3, marks a field found there, and
                               // records mRowSpan + 1 = 3 - 2 + 1 = 2 rows. The width sum adds the
                               // same column's width once per covered field.
                               var mPosition = field.rowNo!!.toInt() + 1
                               val mTotalLength = field.rowSpan!!.toInt()
                               val mRowSpan =  field.rowNo!!.toInt().let { field.rowSpan!!.toInt().minus(it) }
                               for (i in  mPosition .. mTotalLength) {
                                   val mMatchedFields = mCalculationFields.filter { it.rowNo.equals(i.toString(),true) }
                                   if (mMatchedFields.isNotEmpty()){
                                       val mFieldObject = mMatchedFields[0]
                                       mTotalWidth  =  mTotalWidth + Utility.columnsWidthView(aColumnList, mFieldObject.columnNo!!)
                                       mFieldObject.rowNo?.let {
                                           mNotCreateList?.add(Utility.NotCreate(mFieldObject.rowNo!!.toInt() -1 ,mFieldObject.columnNo!!.toInt() - 1))
                                       }
                                   }
                               }
                               mFilterFieldsList?.add(
                                   Utility.SpanPosition(field.rowNo!!.toInt() - 1 , field.columnNo!!.toInt() - 1 ,
                                       mRowSpan + 1 ,Utility.SpanType.Row.name,mTotalWidth))
                           }
                       }
                       // Columns whose width is the string "0" get every field placed in them
                       // marked as not to be created. This runs after the span passes, so such a
                       // cell is skipped even when no span covers it.
                       if (aColumnList.isNotEmpty()){
                           for (column in aColumnList) {
                               if (column.width.equals("0")) {
                                   val mRelatedList = aFieldList.filter {
                                       it.columnNo.equals(column.columnNumber)
                                   }
                                   for (field in mRelatedList) {
                                       mNotCreateList?.add(
                                           Utility.NotCreate(
                                               field.rowNo!!.toInt() - 1,
                                               field.columnNo!!.toInt() - 1))
                                   }
                               }
                           }
                       }


                   }
               }catch (ex : Exception){
                   ex.printStackTrace()
               }
    }

    /**
     * Adds the view for one grid cell under the given layout spec, which must not be null. A null
     * field yields an empty text cell. Otherwise the field's metadata comes from the database, and
     * nothing is added unless the record map has a key equal to the field's internal name. The
     * Contacts and Contact modules show every field as raw text, while other modules choose a view
     * by field type name. Errors in this branch are printed and leave the cell out.
     */
    private fun  uiGenerationForGridLayout(aField: MobileViewListField?,aRecord: HashMap<String, String>,
                                           gridLayout:GridLayout, specs: GridLayout.LayoutParams?){
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        if (aField == null) {
            val convertView = inflater.inflate(R.layout.inflate_view_textview, null, false)
            val textValue: TextView = convertView.findViewById(R.id.dynamic_list_child_TXT)

            if (mListType == "2") {
                textValue.maxLines = 3
            } else {
                textValue.maxLines = 1
            }
            textValue.text = ""
            gridLayout.addView(convertView, specs!!)
        } else {
            try {
                var mValue = ""
                var mRecordID = ""
                val mModule = mPassObject.internalName
                val mField = mDbHelper.getFieldViewGeneration("Field", aField.fieldID!!)
                val mInternalName = mField.internalName ?: ""
                if (aRecord.containsKey(mInternalName)) {
                   mValue = aRecord[mInternalName] ?: ""
                   // If the record lacks the module's id key, the template produces the text
                   // "null", which goes on as the record id for Like and Comment cells and the
                   // reaction lookups.
                   mRecordID = "${aRecord["${mModule}ID"]}"
                    val mFiedID = mField.fieldID
                    val mType = mDbHelper.getFieldTypInternalName("FieldType", mFiedID ?: "")
                    val mFieldSubType = mField.fieldSubTypeID
                    val mFieldTypeID = mField.fieldTypeID
                    // fieldSubTypeID and fieldTypeID must be non-null. The subtype name chooses
                    // the MultiRichText, DateTime format, IconSwitch and Like or Comment handling
                    // below.
                    val mFieldSubTypeInternalName = mDbHelper.getFieldSubTypInternalName(
                        "FieldSubType",mFieldSubType!!,mFieldTypeID!!)
                    if(mModule == "Contacts" || mModule == "Contact"){
                        val convertView = inflater.inflate(R.layout.inflate_view_textview, null, false)
                        val textValue: TextView = convertView.findViewById(R.id.dynamic_list_child_TXT)
                        if (mListType == "2") {
                            textValue.maxLines = 3
                        } else {
                            textValue.maxLines = 1
                        }
                        textValue.text = mValue
                        gridLayout.addView(convertView,specs!!)
                    }else {
                        when (mType) {
                            "Image" -> {
                                val mInflatedView =
                                    inflater.inflate(R.layout.inflate_view_imageview, null, false)
                                val textLabel: AppCompatTextView =
                                    mInflatedView.findViewById(R.id.dynamic_list_label_TXT)
                                val imageValue: ImageView =
                                    mInflatedView.findViewById(R.id.dynamic_list_view_IMG)
                                val img_playIcon: ImageView =
                                    mInflatedView.findViewById(R.id.img_play_icon)
                                var mFrameImage = mInflatedView.findViewById<FrameLayout>(R.id.frame_image)
                                textLabel.text = if (aField.label.isNullOrEmpty()) {
                                    ""
                                } else {
                                    aField.label
                                }
                                // There are three sources. An http value whose file name is typed
                                // as an image is mapped to a local copy. Any other non-empty value
                                // is read as a local file path. An empty or blank value goes to
                                // Glide, whose placeholder and error image show ic_no_image.
                                // Example: a value ending in /a.png resolves a.png under the
                                // subgrid module when this field is a subgrid field, and under the
                                // passed module otherwise.
                                if (mValue.isNotEmpty() && mValue.isNotBlank()) {
                                    if (mValue.startsWith("http", true)) {
                                        // The file name is everything after the last slash. An
                                        // http value whose file type is not image loads nothing,
                                        // leaving the layout's default image.
                                        val mSlashIndex: Int = mValue.lastIndexOf('/')
                                        val mFileName = mValue.substring(mSlashIndex + 1)
                                        val mFileType = mTKHelper.getFileType(mFileName);
                                        if (mFileType.equals("image",true)){
                                            var mPath: String?
                                            val mFilterSubgrid: List<SubgridView> =
                                                mSubgridFieldList.filter {
                                                    it.fieldID.equals(aField.fieldID!!, true)
                                                }
                                            mPath = if (mFilterSubgrid.isNotEmpty()) mTKHelper.getPathFromHttpUrl(
                                                mFilterSubgrid[0].moduleInternalname,
                                                mFileName,
                                                context
                                            )
                                            else mTKHelper.getPathFromHttpUrl(
                                                mPassObject.internalName!!,
                                                mFileName,
                                                context
                                            );
                                            if (mPath == "" || mPath!!.isBlank()){
                                                context?.let {
                                                    Glide.with(it)
                                                        .load(R.drawable.ic_no_image).fitCenter().into(imageValue)
                                                }
                                            }else{
                                                // The frame is widened to full width only when the
                                                // local file exists. A resolved path to a missing
                                                // file loads nothing, unlike a blank path, which
                                                // shows ic_no_image.
                                                if (File(mPath).exists()) {
                                                    mFrameImage.setLayoutParams(
                                                        LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                                        )
                                                    )
                                                    loadViewImage(mPath, imageValue, "0", img_playIcon)
                                                }
                                            }
                                        }
                                    } else {
                                        if (File(mValue).exists()) {
                                            mFrameImage.setLayoutParams(
                                                LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                                )
                                            )
                                            loadViewImage(mValue, imageValue, "0", img_playIcon)
                                        }else{
                                            context?.let {
                                                Glide.with(it)
                                                    .load(R.drawable.ic_no_image).fitCenter().into(imageValue)
                                            }
                                        }
                                    }
                                }else{
                                    context?.let {
                                        Glide.with(it)
                                            .load(mValue)
                                            .fitCenter()
                                            .placeholder(R.drawable.ic_no_image)
                                            .error(R.drawable.ic_no_image)
                                            .into(imageValue)
                                    }
                                }
                                textLabel.setTextColor(ContextCompat.getColor(context, R.color.black))
                                mTKHelper.setLabelTextAlignment(aField.alignment, textLabel)
                                gridLayout.addView(mInflatedView, specs!!)
                            }
                            //Adding Qr Type Field
                            "QRCode" -> {
                                // QRCode follows the Image branch step for step, with the same
                                // file resolution, fallbacks, label colour and alignment.
                                val mInflatedView =
                                    inflater.inflate(R.layout.inflate_view_imageview, null, false)
                                val textLabel: AppCompatTextView =
                                    mInflatedView.findViewById(R.id.dynamic_list_label_TXT)
                                val imageValue: ImageView =
                                    mInflatedView.findViewById(R.id.dynamic_list_view_IMG)
                                val img_playIcon: ImageView =
                                    mInflatedView.findViewById(R.id.img_play_icon)
                                var mFrameImage = mInflatedView.findViewById<FrameLayout>(R.id.frame_image)
                                textLabel.text = if (aField.label.isNullOrEmpty()) {
                                    ""
                                } else {
                                    aField.label
                                }
                                if (mValue.isNotEmpty() && mValue.isNotBlank()) {
                                    if (mValue.startsWith("http", true)) {
                                        val mSlashIndex: Int = mValue.lastIndexOf('/')
                                        val mFileName = mValue.substring(mSlashIndex + 1)
                                        val mFileType = mTKHelper.getFileType(mFileName)
                                        if (mFileType.equals("image",true)){
                                            var mPath: String?
                                            val mFilterSubgrid: List<SubgridView> =
                                                mSubgridFieldList.filter {
                                                    it.fieldID.equals(aField.fieldID!!, true)
                                                }
                                            mPath = if (mFilterSubgrid.isNotEmpty()) mTKHelper.getPathFromHttpUrl(
                                                mFilterSubgrid[0].moduleInternalname,
                                                mFileName,
                                                context
                                            )
                                            else mTKHelper.getPathFromHttpUrl(
                                                mPassObject.internalName!!,
                                                mFileName,
                                                context
                                            )
                                            if (mPath == "" || mPath!!.isBlank()){
                                                context?.let {
                                                    Glide.with(it)
                                                        .load(R.drawable.ic_no_image).fitCenter().into(imageValue)
                                                }
                                            }else {
                                                if (File(mPath).exists()) {
                                                    mFrameImage.setLayoutParams(
                                                        LinearLayout.LayoutParams(
                                                            LinearLayout.LayoutParams.MATCH_PARENT,
                                                            LinearLayout.LayoutParams.WRAP_CONTENT
                                                        )
                                                    )
                                                    loadViewImage(mPath, imageValue, "0", img_playIcon)
                                                }
                                            }

                                        }
                                    } else {
                                        if (File(mValue).exists()) {
                                            mFrameImage.setLayoutParams(
                                                LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                                )
                                            )
                                            loadViewImage(mValue, imageValue, "0", img_playIcon)
                                        }else{
                                            context?.let {
                                                Glide.with(it)
                                                    .load(R.drawable.ic_no_image)
                                                    .fitCenter()
                                                    .into(imageValue)
                                            }
                                        }
                                    }

                                }else{
                                    context?.let {
                                        Glide.with(it)
                                            .load(mValue)
                                            .fitCenter()
                                            .placeholder(R.drawable.ic_no_image)
                                            .error(R.drawable.ic_no_image)
                                            .into(imageValue)
                                    }
                                }
                                textLabel.setTextColor(ContextCompat.getColor(context, R.color.black))
                                mTKHelper.setLabelTextAlignment(aField.alignment, textLabel)
                                gridLayout.addView(mInflatedView, specs!!)
                            }

                            "KPIindicator" -> {
                                // The indicator and its text come from setGenericIndicator on the
                                // raw value. After that, fontColor must parse or Color.parseColor
                                // throws and the cell is left out. Font size applies only when
                                // setGenericIndicator wrote some text.
                                val mKpiIndicatiorview = inflater.inflate(R.layout.inflate_view_kpiindicator, null, false)
                                val textLabel: AppCompatTextView =
                                    mKpiIndicatiorview.findViewById(R.id.dynamic_list_label_TXT)
                                val imgKPIIndicator: AppCompatImageView =
                                    mKpiIndicatiorview.findViewById(R.id.ivKPYIndicator)
                                val valueKPIndicator: AppCompatTextView =
                                    mKpiIndicatiorview.findViewById(R.id.dynamic_list_child_TXT)
                                var llThreeDots: LinearLayout =  mKpiIndicatiorview.findViewById(R.id.ll_Threedots)
                                textLabel.text =
                                    if (aField.label.isNullOrEmpty()) "" else aField.label

                                setGenericIndicator(imgKPIIndicator,
                                    valueKPIndicator, mValue,aRecord,llThreeDots)

                                valueKPIndicator.setTextColor(Color.parseColor(aField.fontColor))
                                textLabel.setTextColor(ContextCompat.getColor(context,R.color.black))
                                valueKPIndicator.typeface = Utility.setFont(aField.fontName, context)

                                if (valueKPIndicator.text.isNotEmpty()){
                                    valueKPIndicator.textSize = aField.fontSize!!.toFloat()
                                }
                                mTKHelper.setTextAlignment(aField.alignment, valueKPIndicator, textLabel)
                                gridLayout.addView(mKpiIndicatiorview, specs!!)
                            }
                            else -> {
                            // MultiRichText fields are built and added by TKHelper itself, so none
                            // of the text view setup below applies to them.
                            if (mFieldSubTypeInternalName.equals("MultiRichText",true)) {
                                 mTKHelper.setMultiRichTextCreationForView(inflater,gridLayout,specs!!,aField,
                                     mValue,context,mMobileView,mFragmentManager)
                            } else {
                                val convertView = inflater.inflate(R.layout.inflate_view_textview, null, false)
                                val textValue: AppCompatTextView = convertView.findViewById(R.id.dynamic_list_child_TXT)
                                val imgValue: ImageView = convertView.findViewById(R.id.dynamic_list_child_IMG)
                                val textLabel: AppCompatTextView = convertView.findViewById(R.id.dynamic_list_label_TXT)
                                imgValue.visibility = View.GONE
                                textValue.visibility = View.VISIBLE
                                if (mListType == "2") {
                                    textValue.maxLines = 3
                                } else {
                                    textValue.maxLines = 1
                                }
                                textValue.tag = mField.internalName
                                textLabel.text =
                                    if (aField.label.isNullOrEmpty()) {
                                        ""
                                    } else {
                                        aField.label
                                    }

                                    when (mType) {
                                    "Lookup" -> {
                                    // On a task module, ModuleID shows the module's name, and
                                    // RecordID shows the text of the record in the module named by
                                    // the row's own ModuleID, with the last match winning. Other
                                    // lookups take the module of the first FieldLookup entry. For
                                    // them, CreatedBy and ModifiedBy show login info, User
                                    // resolves against the assigned list, and any other module
                                    // name goes through getBusinessIDList, all via setTextValue.
                                    if (mInternalName.equals("ModuleID", true) && isTask) {
                                        val mModuleName =
                                            mDbHelper.getModuleName("Module", mValue)
                                        textValue.text = mModuleName
                                    } else if (mInternalName.equals("RecordID", true) && isTask) {
                                        var mModuleID = ""
                                        mModuleID = aRecord["ModuleID"] ?: ""

                                        val mModuleInternalName = mDbHelper.getModuleInternalName(
                                            "Module", mModuleID)
                                        for (item in mDbHelper.getTaskRecordValue(mModuleInternalName, mValue)) {
                                            textValue.text = item!!.textField
                                        }
                                    } else {
                                        val mlookupList = mDbHelper.getFiledLookupIDList(
                                            "FieldLookup", mField.fieldID!!)
                                        if (!mlookupList.isNullOrEmpty()) {
                                            val mModuleID = mlookupList[0].moduleID
                                            val mModuleInternalName =
                                                mDbHelper.getModuleInternalName(
                                                    "Module", mModuleID!!)

                                            if ((mInternalName != "CreatedBy") && (mInternalName != "ModifiedBy")) {
                                                if (mModuleInternalName.isNotEmpty()) {
                                                    if (mModuleInternalName.equals("User", true)) {
                                                        val mUserList =
                                                            mDbHelper.getAssignedList()

                                                        setTextValue(mUserList, mValue, textValue, mModuleInternalName)
                                                    } else {
                                                        setTextValue(
                                                            mDbHelper.getBusinessIDList(mModuleInternalName),
                                                            mValue,
                                                            textValue, mModuleInternalName
                                                        )
                                                    }
                                                } else {
                                                    setTextValue(mDbHelper.getBusinessIDList(mModuleInternalName),
                                                        mValue, textValue, mModuleInternalName)
                                                }
                                            } else {
                                                textValue.text = mDbHelper.getLoginsInfo(mValue)
                                            }
                                        }
                                    }
                                }
                                    "FixedList" -> {
                                        // The field's list id picks its ListValue rows.
                                        // setTextValue then maps the stored ids, and the empty
                                        // module name it receives means surnames are never
                                        // appended.
                                        val mListID = mDbHelper.getFieldListID(
                                            "FieldList", mField.fieldID!!)
                                        val mListValues = mDbHelper.getListValue("ListValue",
                                                mListID)
                                        setTextValue(mListValues, mValue, textValue, "")
                                    }
                                "DateTime" -> {

                                    // Date-only values are read as yyyy-MM-dd and written as
                                    // dd/MM/yyyy unless fieldFormat gives the output pattern. Full
                                    // date-time values go through setDateTimeInView with the
                                    // field. A subtype outside these three leaves the text empty.
                                    when (mFieldSubTypeInternalName) {
                                        "DateOnly" -> {
                                            if (mField.fieldFormat.isNullOrBlank()) {
                                                textValue.text = mTKHelper.convertDateTime(
                                                    mValue, "yyyy-MM-dd", "dd/MM/yyyy"
                                                )
                                            } else {
                                                textValue.text = mTKHelper.convertDateTime(
                                                    mValue, "yyyy-MM-dd", "${mField.fieldFormat}"
                                                )
                                            }
                                        }
                                        "TimeOnly" -> {
                                            // Without a fieldFormat the time is converted with
                                            // HH:mm on both sides; otherwise fieldFormat is the
                                            // output pattern.
                                            if (mField.fieldFormat.isNullOrEmpty()) {
                                                textValue.text =mTKHelper.convertDateTime(
                                                    mValue, "HH:mm", "HH:mm")
                                            } else {
                                                textValue.text =mTKHelper.convertDateTime(
                                                    mValue, "HH:mm", "${mField.fieldFormat}")
                                            }
                                        }
                                        "DateTime" -> {
                                            textValue.text = mTKHelper.setDateTimeInView(mValue, mField)
                                        }
                                    }
                                }
                                    "DecimalNumbers","Currency" -> {
                                        // decimalPlace defaults to the string "0" when the field
                                        // has none.
                                        textValue.text = mTKHelper.convertDecimalValue(
                                            mValue,
                                                        mField.decimalPlace ?: "0"
                                        )
                                    }
                                    "TwoOptions" -> {
                                        // Only "1" or a case-insensitive "true" counts as yes.
                                        // IconSwitch shows the yes or no image instead of text,
                                        // and loads nothing when the matching URL is empty.
                                        // IsActive shows "1" or "0". Any other two-option field
                                        // shows value1 for yes and value2 for no. Example: "TRUE"
                                        // shows value1, while "0" or "" shows value2.
                                        val mFieldOptions = mDbHelper.getFieldOptions(
                                            "FieldOption", mField.fieldID!!)
                                        if (mFieldSubTypeInternalName.equals(
                                                "IconSwitch", true
                                            )) {
                                            imgValue.visibility = View.VISIBLE
                                            textValue.visibility = View.GONE
                                            if (mValue == "1" || mValue.equals("true", true)) {
                                                if (mFieldOptions.imageYesURL.isNotEmpty()) {
                                                    val mImgYesURL = mFieldOptions.imageYesURL
                                                    mTKHelper.loadImageForCommon(context,imgValue,mNetworkManager,
                                                        mImgYesURL,APP_PATH)
                                                }
                                            } else {
                                                if (mFieldOptions.imageNoURL.isNotEmpty()) {
                                                    val mImageNoURL = mFieldOptions.imageNoURL
                                                    mTKHelper.loadImageForCommon(context,imgValue,mNetworkManager,
                                                        mImageNoURL,APP_PATH)
                                                }
                                            }
                                        } else if (mField.internalName.equals("IsActive", true)) {
                                            if (mValue == "1" || mValue.equals("true", true)) {
                                                textValue.text = "1"
                                            } else {
                                                textValue.text = "0"
                                            }
                                        } else {
                                            if (mValue == "1" || mValue.equals("true", true)) {
                                                textValue.text = mFieldOptions.value1
                                            } else {
                                                textValue.text = mFieldOptions.value2
                                            }
                                        }
                                    }
                                    "Percentage" -> {
                                        // The fraction is cut, not rounded: "45.75" shows 45, and
                                        // "45" stays 45.
                                        if (mValue.contains(".")) {
                                            textValue.text = mValue.split(".")[0]
                                        } else {
                                            textValue.text = mValue
                                        }
                                    }
                                    else ->{
                                        // CreatedBy and ModifiedBy resolve here through
                                        // getUserInfo, unlike the Lookup branch, which uses
                                        // getLoginsInfo. The literal text "null" is shown as
                                        // empty.
                                        if (mInternalName == "CreatedBy" ||
                                            mInternalName == "ModifiedBy") {
                                            textValue.text = mDbHelper.getUserInfo(mValue)
                                        } else {
                                            if (mValue == "null"){
                                                textValue.text = ""
                                            }else {
                                                textValue.text = mValue
                                            }
                                        }
                                    }
                                }
                                // Like and Comment subtypes run after the text is set above, so
                                // the label and value written by likeCommentCreation replace it.
                                // The value and record id from this record are passed on.
                                if (mFieldSubTypeInternalName.equals("Like", true) || mFieldSubTypeInternalName.equals("Comment", true)) {
                                    imgValue.visibility = View.VISIBLE
                                    likeCommentCreation(mFieldSubTypeInternalName, textValue, imgValue, mValue, mRecordID, mField)
                                }
                                // fontColor must parse, and fontSize must be non-null when text is
                                // present; either failure throws into the catch, and the cell is
                                // not added.
                                textValue.setTextColor(Color.parseColor(aField.fontColor))
                                textLabel.setTextColor(ContextCompat.getColor(context, R.color.black))
                                textValue.typeface = Utility.setFont(aField.fontName, context)
                                if (!textValue.text.isNullOrEmpty()){
                                    textValue.textSize = aField.fontSize!!.toFloat()
                                }
                                mTKHelper.setTextAlignment(aField.alignment, textValue, textLabel)
                                gridLayout.addView(convertView, specs!!)
                            }
                            }
                        }
                    }
                }

                // The listener is set on the whole grid once per non-null field cell, each call
                // replacing the last. Every listener captures the same record, so the row opens
                // the same form whichever one remains. Cells with a null field set no listener, so
                // a row made only of empty cells does not respond.
                gridLayout.setOnClickListener {

                    val mCurrentClickTime = TKDateHelper().getCurrentTimeMillis()
                    // Example: an accepted tap at time t blocks taps until t + 1000 ms. A tap at t
                    // + 600 does nothing and does not move mLastClickTime.
                    if (mCurrentClickTime - mLastClickTime > 1000) {
                        mLastClickTime = mCurrentClickTime
                        val mIdKey = "${mPassObject.internalName}ID"
                        val  mNameKey = "${mPassObject.internalName}Name"
                        var  mRecId = ""
                        var  mRecName = ""
                        // The id key matches case-insensitively and the name key exactly. A
                        // missing key leaves an empty string, and if several keys match ignoring
                        // case, the last one in the map wins.
                        for (item in aRecord){
                            val key = item.key
                            val value = item.value
                            if (key.equals(mIdKey, true)){
                                mRecId = value
                            }
                            if (key == mNameKey){
                                mRecName = value
                            }
                        }
                        // The bundle carries the record id and name together with the view, tab,
                        // module, contexts and subgrid flag. type is always "1" from this adapter.
                        val bundle = Bundle()
                        bundle.putString("AssociatedMobileFormID", mMobileView.associatedMobileFormID)
                        bundle.putString("AssociatedTabletFormID", mMobileView.associatedTabletFormID)
                        bundle.putSerializable("pass_Module", mPassObject)
                        bundle.putString("type", "1")
                        bundle.putString("pass_id", mRecId)
                        bundle.putString("pass_record_name",mRecName)
                        bundle.putString("Pass_tab", passTabId)
                        bundle.putSerializable("Pass_mobile_view", mMobileView)
                        bundle.putSerializable("EntityContext", mEntityContext)
                        bundle.putSerializable("Task", mTaskContext)
                        bundle.putBoolean("_FRom_SubGrid", mFromSubGrid)

                        val mEditFormTabController = TkEditFormTabController()
                        mEditFormTabController.setonFormUpdateListener(onFormUpdatedAndEditListener,passTabId,mPassObject)
                        mFragmentManager.updateContent(
                            mEditFormTabController,
                            "TkEditFormTabController",
                            bundle
                        )
                    }
                }

            } catch (ex: Exception) {
                ex.printStackTrace()
            }
        }

    }

    /**
     * LikeCount and Comment Creation
     */
    private fun likeCommentCreation(aFieldSubTypeInternalName: String,aTextLabel: AppCompatTextView,aSwitchImg:ImageView,
                                    value : String,aRecordID : String,aField:Field){
        // Any subtype other than Comment or Like does nothing. For both, the label and icon are
        // set first and then TKViewHelper.likeCommentClickListener gets the views, the record id
        // and the module. Failures are printed and keep whatever was drawn so far.
        try {
            if (aFieldSubTypeInternalName.equals("Comment", true)){
                aTextLabel.visibility = View.VISIBLE
                var mResourceImage = R.drawable.ic_comments_grey
                var mValue = value
                try {
                    val mModuleID = mPassObject.moduleID
                    // The count string is split on "-". The first part replaces the shown value
                    // when it differs, and a second part above zero switches to the blue icon.
                    // Example: "5-2" shows 5 with the blue icon, and "5-0" shows 5 with the grey
                    // one. A string without a second part throws inside this inner try, keeping
                    // the value already taken and the grey icon.
                    val mCommentCount = mDbHelper.getCommentViewCount("IMWall",mModuleID,aRecordID)
                    val commentArray = mCommentCount.split("-")
                    if (commentArray[0] != value) {
                        mValue = commentArray[0]
                    }
                    if (commentArray[1].toInt() > 0) {
                        mResourceImage = R.drawable.ic_comments_blue
                    }
                }catch (ex :Exception){
                    ex.printStackTrace()
                }
                mTKViewHelper.setAlignmentAndBold(aField.labelName ?: "",mValue,
                    aTextLabel,aField.alignment ?: "0")

                mTKHelper.loadImageForCommon(context,aSwitchImg,mNetworkManager,"","Resource",
                    mResourceImage)
                //Call for Click listener
                mTKViewHelper.likeCommentClickListener(aTextLabel,aSwitchImg,
                    aFieldSubTypeInternalName,aRecordID,mPassObject,mFragmentManager)
            }else if (aFieldSubTypeInternalName.equals("Like", true)){
                aTextLabel.visibility = View.VISIBLE
                val mFieldID = aField.fieldID
                val mFieldReaction = mDbHelper.getFieldReaction(mFieldID ?: "")
                var mIconURL = ""
                var mName = ""
                val mModuleID = mPassObject.moduleID
                val mReactionHistory =  mDbHelper.getReactionHistoryForView(mModuleID ?: "",aRecordID,
                    aField.fieldID ?: "")
                // No reaction history, or a deleted one, shows labelName1 and iconURL1 with tag
                // "0". A history whose isDeleted is "0" shows labelName2 and iconURL2 with tag
                // "1", so the tag holds the current state on the text view. mFieldReaction must be
                // non-null or the first !! throws into the catch.
                if (mReactionHistory.fieldReactionID.isNullOrEmpty()) {
                    mName = mFieldReaction!!.labelName1 ?: ""
                    mFieldReaction.iconURL1?.let {
                        mIconURL = it
                    }
                    aTextLabel.tag = "0"
                }else {
                    if (mReactionHistory.isDeleted == "0") {
                        mName = mFieldReaction!!.labelName2 ?: ""
                        mFieldReaction.iconURL2?.let {
                            mIconURL = it
                        }
                        aTextLabel.tag = "1"
                    } else {
                        mName = mFieldReaction!!.labelName1 ?: ""
                        mFieldReaction.iconURL1?.let {
                            mIconURL = it
                        }
                        aTextLabel.tag = "0"
                    }
                }
                mTKViewHelper.setAlignmentAndBold(mName,value,aTextLabel,mFieldReaction!!.alignment ?: "0")

                // A reaction whose id equals CommonValues.Custom_Reaction_ID loads its icon from
                // its URL with APP_PATH. Any other reaction maps the URL to a bundled image
                // through getLikeImage.
                if (mFieldReaction.reactionID.equals(CommonValues.Custom_Reaction_ID,true)){
                    mTKHelper.loadImageForCommon(context,aSwitchImg,mNetworkManager,mIconURL,
                        APP_PATH,0,true)
                }else{
                    //Call the Icon for solid
                    val  mIcon = mTKViewHelper.getLikeImage(mIconURL)
                    mTKHelper.loadImageForCommon(context,aSwitchImg,mNetworkManager,"","Resource",mIcon)
                }

                //Click Listener
                mTKViewHelper.likeCommentClickListener(aTextLabel,aSwitchImg,aFieldSubTypeInternalName,
                        aRecordID,mPassObject,null,mDbHelper,aField,
                    mFieldReaction,value,context)
            } }catch (ex: Exception){
                ex.printStackTrace()
            }
    }


    /**
     * Acts only when the record has the Utility.isLocal key; otherwise neither text nor icon is
     * touched and the layout defaults stay. A blank flag with no indicator result shows N / A with
     * the default tint and returns. A flag of "1" with no result shows the three-dot view and the
     * default tint. In every other case with a result, the text becomes its Name entry, or empty,
     * and a non-blank Color entry tints the icon.
     */
    private fun setGenericIndicator(ivKPYIndicator: AppCompatImageView,
                                    genericIndicatorTL: AppCompatTextView,
                                    kPIValue: String,aRecord: HashMap<String, String>,
                                    aLLThreeDots : LinearLayout) {
        try {
            val genericIndicatorResult = mTKHelper.GenericInidcator(kPIValue)
            if (aRecord.containsKey(Utility.isLocal)) {
                if (aRecord[Utility.isLocal].isNullOrBlank()) {
                    if (genericIndicatorResult.isEmpty()) {
                        genericIndicatorTL.text = "N / A"
                        setDefaultColor(ivKPYIndicator)
                        return
                    }
                    if (genericIndicatorResult.isNotEmpty()) {
                        genericIndicatorTL.text = if (genericIndicatorResult.containsKey("Name")) "${genericIndicatorResult["Name"]}" else ""
                        if (genericIndicatorResult.containsKey("Color")) {
                            if (!genericIndicatorResult["Color"].isNullOrBlank()) {
                                // The drawable is mutated before tinting so this row's colour does
                                // not spread to other views sharing its state. A Color that cannot
                                // be parsed throws into the catch after the name is already set.
                                DrawableCompat.setTint(DrawableCompat.wrap(ivKPYIndicator.drawable.mutate()),
                                    Color.parseColor("${genericIndicatorResult.get("Color")}"))
                                ivKPYIndicator.visibility = View.VISIBLE
                            }else{
                                ivKPYIndicator.visibility = View.VISIBLE
                            }
                        }else{
                            ivKPYIndicator.visibility = View.VISIBLE
                        }
                    }
                }
                if (aRecord[Utility.isLocal] == "1" &&  genericIndicatorResult.isEmpty()){
                    aLLThreeDots.visibility = View.VISIBLE
                    setDefaultColor(ivKPYIndicator)
                }else{
                    if (genericIndicatorResult.isNotEmpty()) {
                        genericIndicatorTL.text = if (genericIndicatorResult.containsKey("Name")) "${genericIndicatorResult["Name"]}" else ""
                        if (genericIndicatorResult.containsKey("Color")) {
                            if (!genericIndicatorResult["Color"].isNullOrBlank()) {
                                DrawableCompat.setTint(DrawableCompat.wrap(ivKPYIndicator.drawable.mutate()),
                                    Color.parseColor("${genericIndicatorResult.get("Color")}"))
                                ivKPYIndicator.visibility = View.VISIBLE
                            }else{
                                ivKPYIndicator.visibility = View.VISIBLE
                            }
                        }else{
                            ivKPYIndicator.visibility = View.VISIBLE
                        }
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    /**
     * Replaces the indicator image with ic_white_circle tinted a fixed colour in SRC_IN mode,
     * which keeps the circle's shape and fills it with that colour. A missing drawable throws on
     * !! and is caught.
     */
    private fun setDefaultColor(ivKPYIndicator : AppCompatImageView) {
        try {
            var   drawable = ContextCompat
                .getDrawable(context, R.drawable.ic_white_circle)
            drawable = DrawableCompat.wrap(drawable!!.mutate());
            DrawableCompat.setTint(drawable, Color.parseColor("#bfbfbf"))
            DrawableCompat.setTintMode(drawable, PorterDuff.Mode.SRC_IN)
            ivKPYIndicator.setImageDrawable(drawable)
            ivKPYIndicator.visibility = View.VISIBLE
        }catch (ex : Exception){
            ex.printStackTrace()
        }
    }

    /**
     * An mp4 extension, in any case, makes the play icon visible over the preview. Type "1" or "2"
     * crops the image to fill, and any other type fits the image inside; both load the file
     * through Glide with ic_no_image as placeholder and error image. This adapter always passes
     * "0".
     */
    private fun loadViewImage(value: String, aImageView: ImageView, aType: String,imgPlayIcon : ImageView) {
        try {
            val mImage = File(value)
            val extension: String = mImage.extension
            if (extension.equals("mp4",ignoreCase = true)){
                imgPlayIcon.visibility = View.VISIBLE
            }

            when (aType) {
                "1" ,"2"-> {
                    aImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    aImageView.adjustViewBounds = true
                    Glide.with(context).load(File(value)).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(aImageView)
                }
                else -> {
                    aImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    aImageView.adjustViewBounds = true
                    Glide.with(context).load(File(value)).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(aImageView)
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    interface ChildListener {
        fun childList(aBusiness : HashMap<String, String>,aPos : Int)
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
     * thread. So this class reads mList off the UI thread, and only publishResults touches
     * mFilterList.
     */
    inner class ValueFilter: Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val results = FilterResults()

            // A row matches when any of its keys equals a search field name, ignoring case, and
            // that value contains the constraint, with both sides lowercased. Example: constraint
            // "ab" matches a row whose Name is Cabin when Name is a search field. Groups with no
            // matching rows are left out.
            if (constraint != null && constraint.isNotEmpty()) {
                val filterList = LinkedHashMap<String, ArrayList<LinkedHashMap<String,String>>>()
                for (item in mList.keys) {
                    val mGroupRows = mList[item]
                    val mMatchedRows = ArrayList<LinkedHashMap<String,String>>()
                    for (i in mGroupRows!!.indices) {
                        val individualRecord = mGroupRows[i]
                        for (mInner in individualRecord) {
                            val key = mInner.key
                            // Row values must be non-null here; a null throws on !!.
                            val value = mInner.value!!
                            for (j in 0 until  mSearchFieldList.size) {
                                val mField = mSearchFieldList[j]
                                 if (key.equals(mField.aFiedName,true)){
                                    if (value.toLowerCase()
                                            .contains(constraint.toString().toLowerCase())) {
                                        mMatchedRows.add(individualRecord)
                                     }
                                 }
                            }
                        }
                    }
                    // A row that matches on several fields is added once per match; distinct()
                    // collapses those copies and keeps the rows' order in mList.
                    val mTempList = ArrayList(mMatchedRows.distinct())
                    if (mTempList.isNotEmpty()) {
                        filterList[item] = mTempList
                    }
                }
                // With no search fields, or with an empty constraint, the full mList is returned.
                // count holds the number of groups, not rows.
                if (mSearchFieldList.isNotEmpty()){
                    results.count = filterList.size
                    results.values = filterList
                }else{
                    results.count = mList.size
                    results.values = mList
                }
            } else{
                results.count = mList.size
                results.values = mList
            }
            return results
        }

        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            // A new map is filled with the result, so mFilterList never becomes the same map
            // object as mList, even when the filter returns mList. tkBusinessList.searchResult
            // receives true when no group is left and false otherwise, before the list is redrawn.
            mFilterList = LinkedHashMap()
            mFilterList.putAll(results.values as LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>)
            if(mFilterList.size == 0)
                tkBusinessList.searchResult(true)
            else
                tkBusinessList.searchResult(false)
            notifyDataSetChanged()
        }
    }
}
