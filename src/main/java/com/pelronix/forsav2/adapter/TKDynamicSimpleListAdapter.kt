/*
 * Shows records in a RecyclerView, each record a map from field internal names to string values,
 * and lays every row out as a GridLayout built from the mobile view's list fields, row and column
 * counts and spans. Each constructor stores the screen's objects and calls init(). init() builds
 * the searchable field list from the field types held in the local database and sets isTask.
 * onBindViewHolder then colours the row, shows the serial number and the lazy-load spinner, and
 * hands the record to generateDynamicViewWithColumns. That method runs filterSpans to find spanned
 * and covered cells, then calls uiGenerationForGridLayout for each cell to inflate a view that
 * fits the field type. Searching goes through getFilter and ValueFilter into aFilterResult, which
 * swaps mRecordList for a filtered list and keeps the full data in mStringFilterList. Row clicks
 * open TkEditFormTabController through TKFragmentManager with the record's ID and name.
 */
package com.pelronix.forsav2.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.PorterDuff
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
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget
import com.bumptech.glide.request.transition.Transition
import com.pelronix.forsav2.R
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDateHelper
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.helper.TKViewHelper
import com.pelronix.forsav2.pojo.CommonSaveValue
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FieldOption
import com.pelronix.forsav2.pojo.ImagesVideos
import com.pelronix.forsav2.pojo.ListValue
import com.pelronix.forsav2.pojo.MobileView
import com.pelronix.forsav2.pojo.MobileViewList
import com.pelronix.forsav2.pojo.MobileViewListColumn
import com.pelronix.forsav2.pojo.MobileViewListField
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.pojo.SearchFilterPojo
import com.pelronix.forsav2.pojo.view.SubgridView
import com.pelronix.forsav2.screens.SingleImageView
import com.pelronix.forsav2.screens.TKActionBuilder
import com.pelronix.forsav2.screens.TKAddFormFragment
import com.pelronix.forsav2.screens.TKDynamicList
import com.pelronix.forsav2.screens.TkEditFormTabController
import com.pelronix.forsav2.screens.onFormUpdatedAndEditListener
import com.pelronix.forsav2.utils.NetworkManager
import com.pelronix.forsav2.utils.Utility
import com.pelronix.forsav2.webservice.CommonValues
import com.pelronix.forsav2.webservice.DBCommonValues
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid

import java.io.File
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashSet

/**
 * The no-argument primary constructor assigns none of the lateinit fields; both secondary
 * constructors fill them and then call init(), which reads mContext, mMobileViewListFields and
 * mPassModule.
 */
class TKDynamicSimpleListAdapter() : RecyclerView.Adapter<TKDynamicSimpleListAdapter.ViewHolder>(), Filterable {

    /**
     * Written by getItemViewType on every call, 0 for plain lists and 1 for add/edit lists, and
     * read in bindItems, where striped row colours are applied only when it is 0. RecyclerView
     * asks for the view type before it creates and binds a holder, so the value is current when
     * bindItems runs.
     */
    var mViewType: Int = -1
    /**
     * Only the value "2" changes layout: value cells then allow three lines of text instead of
     * one.
     */
    private var mListType = "1"
    private lateinit var mContext: Context
    /**
     * Device height from TKHelper, compared with the pixel height of local images to choose how
     * the image frame is sized.
     */
    private var mScreenSize: Int = 0
    var mActionbuilderID: String = ""

    var mDBHelper: TKDbHelper? = null
    private lateinit var mPassModule: Module
    private lateinit var mMobileView: MobileView

    private lateinit var mPassTabId: String
    private lateinit var mMobileViewList: MobileViewList

    private lateinit var mRecordList: ArrayList<HashMap<String, String>>
    /**
     * Source list for searches. Both constructors and update() give it the same list object as
     * mRecordList. aFilterResult fills a new list instead of clearing the old one, so this list
     * keeps every record of the latest data.
     */
    private lateinit var mStringFilterList: ArrayList<HashMap<String, String>>
    /**
     * Created on the first getFilter() call and reused afterwards.
     */
    private var mValueFilter: ValueFilter? = null

    private lateinit var mFragmentManager: TKFragmentManager
    var mIsFromAddAndEdit: Boolean = false
    /**
     * Embedded lists skip the grid click that opens the edit form and the like/comment click
     * handlers. Highlighted rows there are painted on the grid and its container rather than on
     * the row layout, and a tap on an "Image" field opens the image viewer.
     */
    private var mIsFromEmbedded: Boolean = false
    /**
     * Set only by the add/edit constructor; when it is present and its isShowSerialNo is "1", each
     * row shows a serial number.
     */
    var mSubGrid: MobileSubgrid? = null
    /**
     * Counts binds; reset to 0 in init() and update(). Subgrid rows show their position as serial
     * number, not this count.
     */
    var orderCount: Int = 0

    /**
     * Read in bindItems to show the lazy-load progress bar on the last row only. Set through
     * setProgressBarVisibility.
     */
    var mIsSpinnerVisible: Boolean = false
    var mListenerEmbEdit: ListenerEmbEdit? = null

    /**
     * Fields the search can match. init() keeps only those whose field type is text-like, numeric
     * or date.
     */
    private var mMobileViewListFields: ArrayList<MobileViewListField> = ArrayList()
    /**
     * Folder for cached images, passed to TKHelper image loaders for switch and reaction icons.
     * Built in init() as the external storage directory plus "/." plus the application name.
     */
    private lateinit var APP_PATH: String
    lateinit var mActionBuilder: TKActionBuilder

    /**
     * Built once in init(); each entry holds a field's internal name and type. aFilterResult
     * compares record keys against these names.
     */
    private var mSearchFieldList: ArrayList<SearchFilterPojo> = ArrayList()

    /**
     * The list screen, given only by the main-list constructor. It is told through
     * searchResult(true) when a search leaves no records, and through searchResult(false) when
     * some remain.
     */
    private var mTKDynamicList: TKDynamicList? = null
    private var mTKAddFormFragment: TKAddFormFragment? = null
    /**
     * Set to true by taskModule() when the local database has a task module for mPassModule; it is
     * never set back to false. When true, "ModuleID" lookups show the module name and "RecordID"
     * lookups show the linked record's text.
     */
    var isTask = false

    private var onFormUpdatedAndEditListener: onFormUpdatedAndEditListener? = null

    /**
     * One timestamp for the whole adapter, so a click accepted on any row blocks clicks on every
     * row until more than 1000 ms have passed.
     */
    private var mLastClickTime: Long = 0
    lateinit var mNetworkManager: NetworkManager
    var mEntityContext = ""
    var mTaskContext = ""
    private lateinit var mDbHelper: TKDbHelper

    /**
     * Subgrid field definitions. When an image field's ID is among them, the image's local path is
     * resolved under that subgrid's module instead of mPassModule.
     */
    var mSubgridFieldList: ArrayList<SubgridView> = ArrayList()

    var mFilterID = ""
    var mFilterHashmap: HashMap<String, CommonSaveValue> = HashMap()
    var mActionColorCode: String = ""
    var mTKHelper: TKHelper = TKHelper()

    var mFromSubGrid = false
    var mTKViewHelper: TKViewHelper = TKViewHelper()
    /**
     * List fields placed in the grid. If this list is empty, rows get no grid at all.
     */
    var mvFieldList = ArrayList<MobileViewListField>()
    /**
     * Column definitions, used to sum column widths for spanned cells and to build layout
     * parameters.
     */
    var mvColumnList = ArrayList<MobileViewListColumn>()
    /**
     * Span positions found by filterSpans, with 0-based row and column, span size, span kind and
     * summed width. Rebuilt for every row that is bound.
     */
    private var mFilterFieldsList: LinkedHashSet<Utility.SpanPosition>? = null

    /**
     * 0-based cells hidden under another field's span; the grid loop creates no view for them.
     * Rebuilt for every row that is bound.
     */
    private var mNotCreateList: LinkedHashSet<Utility.NotCreate>? = null

    /**
     * Constructor for the main list. The listener argument is the list screen, which implements
     * onFormUpdatedAndEditListener.
     * mIsFromAddAndEdit stays false, so rows use view type 0 and open the edit form through the
     * grid click.
     */
    constructor(
        context: FragmentActivity,
        recordList: ArrayList<HashMap<String, String>>,
        mPassObject: Module,
        tkDynamicList: TKDynamicList,
        mMobileView: MobileView,
        passTabId: String,
        mobileViewList: MobileViewList,
        aFieldList: ArrayList<Field>,
        onFormUpdatedAndEditListener: TKDynamicList,
        listType: String,
        aEntityContext: String,
        aTaskContext: String,
        mFromSubGrid: Boolean = false,
        mobileViewListFields: ArrayList<MobileViewListField>,
        subgridFieldList: ArrayList<SubgridView>,
        mvFList: ArrayList<MobileViewListField>,
        mvColList: ArrayList<MobileViewListColumn>,


        ) : this() {
        this.mContext = context
        this.mRecordList = recordList
        this.mPassModule = mPassObject
        this.mTKDynamicList = tkDynamicList
        this.mMobileView = mMobileView
        this.mPassTabId = passTabId
        this.mMobileViewList = mobileViewList
        this.onFormUpdatedAndEditListener =
            onFormUpdatedAndEditListener

        // This is the same list object as mRecordList, not a copy.
        this.mStringFilterList = recordList
        this.mListType = listType
        this.mEntityContext = aEntityContext
        this.mTaskContext = aTaskContext
        this.mFromSubGrid = mFromSubGrid
        this.mMobileViewListFields = mobileViewListFields
        this.mSubgridFieldList = subgridFieldList

        this.mvFieldList = mvFList
        this.mvColumnList = mvColList
        // init() runs last because it needs the context, the list fields and the module set above.
        init()
    }

    /**
     * Constructor for add/edit and embedded lists. mTKDynamicList and onFormUpdatedAndEditListener
     * stay null here, so searches tell no list screen and the edit form opened from a row tells no
     * list when it saves.
     */
    constructor(
        context: FragmentActivity,
        recordList: ArrayList<HashMap<String, String>>,
        mPassObject: Module,

        mMobileView: MobileView,
        passTabId: String,
        mobileViewList: MobileViewList,
        isFromAddandEdit: Boolean,
        isFromEmbedded: Boolean = false,
        subGrid: MobileSubgrid,
        listenerEmbEdit: ListenerEmbEdit,
        mobileViewListFields: ArrayList<MobileViewListField>,
        subgridFieldList: ArrayList<SubgridView>,
        mvFList: ArrayList<MobileViewListField>,
        mvColList: ArrayList<MobileViewListColumn>,

        ) : this() {
        this.mContext = context
        this.mRecordList = recordList
        this.mPassModule = mPassObject

        this.mMobileView = mMobileView
        this.mPassTabId = passTabId
        this.mMobileViewList = mobileViewList
        this.mStringFilterList = recordList
        // True here switches every row to view type 1 (the card layout) and adds a click on the
        // row layout that opens the edit form.
        this.mIsFromAddAndEdit = isFromAddandEdit
        this.mIsFromEmbedded = isFromEmbedded
        this.mSubGrid = subGrid
        this.mListenerEmbEdit = listenerEmbEdit

        this.mMobileViewListFields = mobileViewListFields
        this.mSubgridFieldList = subgridFieldList
        this.mvFieldList = mvFList
        this.mvColumnList = mvColList
        init()
    }

    /**
     * Sets up the per-adapter helpers, builds mSearchFieldList and decides isTask. Each
     * constructor calls it once. Calling it again would add the searchable fields to
     * mSearchFieldList a second time, because the list is never cleared.
     */
    fun init() {
        orderCount = 0

        // The fragment manager needs an activity. Both constructors take a FragmentActivity, so
        // the cast holds for them.
        mFragmentManager = TKFragmentManager(mContext as FragmentActivity)
        mDbHelper = TKDbHelper(mContext)

        mScreenSize = mTKHelper.getDeviceHeight(mContext)
        mActionBuilder = TKActionBuilder(mContext)
        mNetworkManager = NetworkManager()
        APP_PATH =
            Environment.getExternalStorageDirectory().toString() + "/" + "." + mTKHelper.getApplicationName(
                mContext
            )

        // For each list field, two database lookups by field ID give its internal name and its
        // field-type internal name.
        for (aListField in mMobileViewListFields) {
            val searchPojo = SearchFilterPojo()
            val aInternalName =
                mDbHelper.getFieldInternalName("Field", aListField.fieldID.toString())
            val aType =
                mDbHelper.getFieldTypInternalName(
                    "FieldType",
                    aListField.fieldID.toString()
                )
            // Only SingleLine, MultiLine, DecimalNumbers, Currency, DateTime, Percentage and
            // AutoIncrement fields become searchable. Lookups, lists, images and options never
            // match a search.
            if (aType.equals(other = "SingleLine") || aType.equals("MultiLine") || aType.equals("DecimalNumbers") || aType.equals(
                    "Currency"
                ) || aType.equals("DateTime") || aType.equals("Percentage") || aType.equals("AutoIncrement")
            ) {
                searchPojo.aType = aType.toString()
                searchPojo.aFiedName = aInternalName.toString()
                mSearchFieldList.add(searchPojo)
            }

        }
        // Needs mPassModule.moduleID. A null ID throws through !! and the constructor fails.
        taskModule()
    }

    /**
     * View type 0 inflates the plain list row and any other type inflates the card row. Both
     * layouts must contain main_LAY, lazy_load_PB and dynamic_view_vertical_LAY, and tv_Count when
     * serial numbers are used, because bindItems looks them up by ID and casts them.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        val v: View
        val mViewHolder: ViewHolder
        if (viewType == 0) {
            v = LayoutInflater.from(parent.context)
                .inflate(R.layout.dynamic_list_item, parent, false)
            mViewHolder = ViewHolder(v)
        } else {
            v = LayoutInflater.from(parent.context)
                .inflate(R.layout.dynamic_list_card_layout_item, parent, false)
            mViewHolder = ViewHolder(v)
        }
        return mViewHolder
    }

    /**
     * Reads from mRecordList, which aFilterResult and update() replace, so positions always refer
     * to the list currently shown.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val aRecord = mRecordList[position]
        holder.bindItems(aRecord, position)
        // Marks the holder as not recyclable, so RecyclerView does not hand it to another
        // position. bindItems adds a new grid to the row container on every bind without removing
        // earlier children.
        holder.setIsRecyclable(false);
    }

    /**
     * Size of the filtered or updated list, not of mStringFilterList.
     */
    override fun getItemCount(): Int {
        return mRecordList.size
    }

    /**
     * Inner class, so it reads and writes the adapter's fields directly, such as orderCount,
     * mViewType and mLastClickTime.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Works in this order: row background, serial number, spinner, add/edit row click, then
         * the field grid. The lookups cast main_LAY to RelativeLayout and lazy_load_PB to
         * ProgressBar, so both layouts must use those view classes.
         */
        fun bindItems(aRecord: HashMap<String, String>, position: Int) {
            // Counts every bind across all rows, so scrolling back and forth keeps raising it.
            // Only init() and update() set it back to zero.
            orderCount += 1
            val mainLAY = itemView.findViewById(R.id.main_LAY) as RelativeLayout
            val mLazyLoad = itemView.findViewById(R.id.lazy_load_PB) as ProgressBar
            try {
                // A row is highlighted only when the record has the key "is_HighLight_" with the
                // value "1". Any other value, or a missing key, takes the plain striping branch.
                if (aRecord.containsKey("is_HighLight_") && aRecord["is_HighLight_"] == "1"
                ) {
                    if (!mIsFromEmbedded) {
                        // DBCommonValues.mActionColor_Code is shared state. When it is empty,
                        // highlighted rows fall back to the same even/odd striping as other rows.
                        if (DBCommonValues.mActionColor_Code.isNullOrEmpty()) {
                            // Striping applies only to view type 0; card rows keep the background
                            // from their layout.
                            if (mViewType == 0) {
                                // Position 0, 2, 4… use evenRowColor and 1, 3, 5… use oddRowColor.
                                // A null or blank colour falls back to the fixed default written
                                // inline.
                                if (position % 2 == 0) {
                                    mainLAY.setBackgroundColor(
                                        Color.parseColor(
                                            if (mMobileViewList.evenRowColor.isNullOrBlank()) "#FAFBFC" else mMobileViewList.evenRowColor
                                        )
                                    )
                                } else {
                                    mainLAY.setBackgroundColor(
                                        Color.parseColor(
                                            if (mMobileViewList.oddRowColor.isNullOrBlank()) "#E7F1F9" else mMobileViewList.oddRowColor
                                        )
                                    )
                                }
                            }
                        } else {
                            // Whenever an action colour is set, every highlighted non-embedded row
                            // is painted with it, whatever the view type.
                            mainLAY.setBackgroundColor(Color.parseColor(DBCommonValues.mActionColor_Code))
                        }
                    }

                } else {
                    // The same striping as above, reached for non-highlighted rows in both
                    // embedded and non-embedded lists.
                    if (mViewType == 0) {
                        if (position % 2 == 0) {
                            mainLAY.setBackgroundColor(
                                Color.parseColor(
                                    if (mMobileViewList.evenRowColor.isNullOrBlank()) "#FAFBFC" else mMobileViewList.evenRowColor
                                )
                            )
                        } else {
                            mainLAY.setBackgroundColor(
                                Color.parseColor(
                                    if (mMobileViewList.oddRowColor.isNullOrBlank()) "#E7F1F9" else mMobileViewList.oddRowColor
                                )
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                // Color.parseColor throws IllegalArgumentException for a string it cannot read.
                // The row then keeps its layout background, and binding goes on with the serial
                // number and the grid.
                e.printStackTrace()
            }

            // The tv_Count view is looked up only when serial numbers are wanted, so layouts used
            // without a subgrid need not contain it.
            if (mSubGrid != null) {
                if (mSubGrid?.isShowSerialNo == "1") {
                    val mTVCount = itemView.findViewById(R.id.tv_Count) as AppCompatTextView
                    mTVCount.visibility = View.VISIBLE
                    // The row's position from 1, so the first row shows 1 however often rows are
                    // bound.
                    mTVCount.text = (position + 1).toString()
                }
            }
            // The spinner shows under the last row while loading is on; every other row hides it.
            // Example: with 20 records, only position 19 shows it.
            if (mIsSpinnerVisible) {
                if (position == mRecordList.size - 1) {
                    mLazyLoad.visibility = View.VISIBLE
                } else {
                    mLazyLoad.visibility = View.GONE
                }
            } else {
                mLazyLoad.visibility = View.GONE
            }
            // This row-layout click is added only for add/edit lists. It has no debounce, unlike
            // the grid click added in uiGenerationForGridLayout, and non-embedded add/edit rows
            // get both.
            if (mIsFromAddAndEdit) {
                mainLAY.setOnClickListener {
                    var mFragment: Fragment
                    // Every branch builds a TkEditFormTabController and passes it the update
                    // listener, tab and module. From the add/edit constructor that listener is
                    // null.
                    if (isTask) {
                        mFragment = TkEditFormTabController()
                        mFragment.setonFormUpdateListener(
                            onFormUpdatedAndEditListener,
                            mPassTabId,
                            mPassModule
                        )
                    } else {
                        if (!mPassModule.internalName.isNullOrEmpty()) {
                            mFragment = TkEditFormTabController()
                            mFragment.setonFormUpdateListener(
                                onFormUpdatedAndEditListener,
                                mPassTabId,
                                mPassModule
                            )
                        } else {
                            mFragment = TkEditFormTabController()
                            mFragment.setonFormUpdateListener(
                                onFormUpdatedAndEditListener,
                                mPassTabId,
                                mPassModule
                            )
                        }
                    }

                    // The edit form receives the view's form IDs, the module, type "1", the
                    // record's ID and name, the tab, the mobile view, both context strings and the
                    // subgrid flag.
                    val args = Bundle()
                    args.putString(
                        "AssociatedMobileFormID",
                        mMobileView.associatedMobileFormID
                    )
                    args.putString(
                        "AssociatedTabletFormID",
                        mMobileView.associatedTabletFormID
                    )
                    args.putSerializable(
                        "pass_Module",
                        mPassModule
                    )
                    args.putString("type", "1")
                    // The keys are the module's internal name plus "ID" and plus "Name". Example:
                    // for internalName "Contact" the record is read at "ContactID" and
                    // "ContactName". A missing key sends "".
                    args.putString(
                        "pass_id",
                        if (aRecord.containsKey(mPassModule.internalName + "ID")) aRecord[mPassModule.internalName + "ID"] else ""
                    )
                    args.putString(
                        "pass_record_name",
                        if (aRecord.containsKey(mPassModule.internalName + "Name")) aRecord[mPassModule.internalName + "Name"] else ""
                    )
                    args.putString("Pass_tab", mPassTabId)
                    args.putSerializable(
                        "Pass_mobile_view",
                        mMobileView
                    )
                    // Strings are String instances and so Serializable; the receiving form can
                    // read them back as serializables or as strings.
                    args.putSerializable("EntityContext", mEntityContext)
                    args.putSerializable("Task", mTaskContext)
                    args.putBoolean("_FRom_SubGrid", mFromSubGrid)
                    // updateContent is given the controller's simple class name, which is the same
                    // literal the grid click below uses.
                    mFragmentManager.updateContent(
                        mFragment,
                        TkEditFormTabController::class.java.simpleName,
                        args
                    )
                }
            }

            // Builds the grid for this record and adds it to the row container. Every cell view is
            // created new on every bind.
            generateDynamicViewWithColumns(itemView, mMobileViewList, aRecord)

        }


    }

    /**
     * Also writes mViewType as a side effect. All positions share one type, decided only by
     * mIsFromAddAndEdit.
     */
    override fun getItemViewType(position: Int): Int {
        mViewType = if (mIsFromAddAndEdit) 1 else 0
        return mViewType
    }

    /**
     * Only stores the flag. The caller must notify the adapter, or wait for a rebind, before the
     * last row shows or hides the spinner.
     */
    fun setProgressBarVisibility(visibility: Boolean) {
        mIsSpinnerVisible = visibility
    }

    /**
     * Lays out one record: filterSpans fills the span sets, then a GridLayout of
     * mobileViewList.columns by mobileViewList.rows is filled cell by cell and appended to the
     * row's vertical container. Any exception, such as a null or non-numeric rows or columns
     * value, is caught, and the row is then left without a grid.
     */
    private fun generateDynamicViewWithColumns(
        itemView: View,
        mobileViewList: MobileViewList,
        contact: HashMap<String, String>,
    ) {
        try {
            // The span sets are adapter fields shared by all rows, so they are replaced before
            // filterSpans runs. Otherwise spans from the last bound record would stay in them.
            mFilterFieldsList = LinkedHashSet()
            mNotCreateList =
                LinkedHashSet<Utility.NotCreate>()
            // The container must exist in both row layouts; a missing view makes addView throw,
            // and the outer catch absorbs that.
            val mContainerLayout = itemView.findViewById<LinearLayout>(R.id.dynamic_view_vertical_LAY)
            // field iteration
            if (mvFieldList.isNotEmpty()) {
                // Must run before the cell loop, which reads mNotCreateList and mFilterFieldsList.
                filterSpans(mvFieldList, mvColumnList)

                // Both values are strings holding whole numbers. !! throws on null and toInt()
                // throws on any non-number; the catch at the end of the method handles both.
                val columnCount = mobileViewList.columns!!.toInt()
                val rowCount = mobileViewList.rows!!.toInt()
                val gridLayout = GridLayout(mContext)
                gridLayout.columnCount = columnCount
                gridLayout.rowCount = rowCount
                for (row in 0 until rowCount) {
                    for (column in 0 until columnCount) {
                        // mNotCreateList holds 0-based coordinates that match row and column here.
                        // A covered cell gets no view, which leaves space for the spanning field's
                        // view.
                        val aCoveredCells = mNotCreateList!!.filter { it.row == row && it.column == column }
                        if (aCoveredCells.isEmpty()) {
                            // Utility picks the list field for this cell from mvFieldList. A null
                            // result becomes an empty text cell in uiGenerationForGridLayout.
                            val aField = Utility.forRetrievingCell(
                                row,
                                column, mvFieldList
                            )

                            // Utility.generaterLayoutParam returns a collection of layout
                            // parameters built from the cell, the span list, the column count and
                            // the column definitions. A view is added for each entry.
                            val gridParam = Utility.generaterLayoutParam(
                                row, column, mFilterFieldsList, columnCount, mvColumnList
                            )

                            for (layoutParams in gridParam) {
                                uiGenerationForGridLayout(aField, contact, gridLayout, layoutParams)
                            }
                        }
                    }
                }
                val layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT
                )
                // The grid fills the container's width and wraps its height.
                mContainerLayout.addView(gridLayout, layoutParams)

                try {
                    // Embedded rows get their highlight here instead of in bindItems. Both the
                    // grid and its container are painted, and only when an action colour is set.
                    if (mIsFromEmbedded) {
                        if (contact.containsKey("is_HighLight_") && contact["is_HighLight_"] == "1") {
                            if (!DBCommonValues.mActionColor_Code.isNullOrEmpty()) {
                                gridLayout.setBackgroundColor(
                                    Color.parseColor(
                                        DBCommonValues.mActionColor_Code
                                    )
                                )
                                mContainerLayout.setBackgroundColor(
                                    Color.parseColor(
                                        DBCommonValues.mActionColor_Code
                                    )
                                )
                            }
                        }
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // to generate filtered field list and notCreateList
    private fun filterSpans(
        aFieldList: ArrayList<MobileViewListField>,
        aColumnList: ArrayList<MobileViewListColumn>
    ) {
        // Any null colSpan, rowSpan, columnNo or rowNo, or any text that is not a number, throws
        // through !! or toInt(). The catch then keeps whatever spans were found before the throw.
        try {
            if (aFieldList.isNotEmpty()) {
                // A field counts as spanning when its colSpan or rowSpan value is above 1. The
                // code treats colSpan and rowSpan as the last column or row the field reaches, not
                // as a count.
                val colspan = aFieldList.filter { it.colSpan!!.toInt() > 1 }
                val rowspan = aFieldList.filter { it.rowSpan!!.toInt() > 1 }

                if (colspan.isNotEmpty()) {
                    for (aField in colspan) {
                        // Width starts with the field's own column, and a spanned column's width
                        // is added only when some field sits in that column in the same row.
                        var maxWidth =
                            Utility.columnsWidthView(
                                aColumnList,
                                aField.columnNo!!
                            )
                        val rowFiltered =
                            aFieldList.filter { it.rowNo == aField.rowNo }
                        val sortedRowColumns =
                            rowFiltered.sortedBy { it.columnNo }

                        // Example: columnNo "1" and colSpan "3" give 3 - 1 + 1 = 3 columns. If
                        // colSpan is not above columnNo, the loop range below is empty and the
                        // size comes out at 1 or lower.
                        val colSPanSize =
                            aField.colSpan!!.toInt() - aField.columnNo!!.toInt() + 1

                        // Walks the spanned columns to the right of the field. Example: columnNo 1
                        // and colSpan 3 visit columns 2 and 3.
                        for (columnIndex in aField.columnNo!!.toInt() + 1..aField.colSpan!!.toInt()) {
                            // columnNo is compared as text with the loop number, so a stored value
                            // such as "02" would not match 2.
                            val aMatchedFields =
                                sortedRowColumns.filter { it.columnNo.equals(columnIndex.toString(), true) }

                            if (aMatchedFields.isNotEmpty()) {
                                val mFilteredField = aMatchedFields[0]
                                maxWidth += Utility.columnsWidthView(
                                    aColumnList,
                                    mFilteredField.columnNo!!
                                )
                                // Covered cells are stored 0-based. A spanned cell with no field
                                // of its own is not stored, so the grid loop still visits it.
                                if (mFilteredField.rowNo != null) {
                                    mNotCreateList?.add(
                                        Utility.NotCreate(
                                            (mFilteredField.rowNo!!.toInt() - 1),
                                            (mFilteredField.columnNo!!.toInt() - 1)
                                        )
                                    )
                                }
                            }
                            if (columnIndex == aField.colSpan!!.toInt()) {
                                break
                            }
                        }
                        // Example: a field at row 2, column 1 with colSpan 3 is stored as
                        // SpanPosition(1, 0, 3, "Column", width of columns 1 to 3).
                        mFilterFieldsList?.add(
                            Utility.SpanPosition(
                                (aField.rowNo!!.toInt() - 1),
                                (aField.columnNo!!.toInt() - 1),
                                colSPanSize, Utility.SpanType.Column.name, maxWidth
                            )
                        )
                    }
                }

                if (rowspan.isNotEmpty()) {
                    for (aField in rowspan) {
                        // All cells of a row span sit in the same column, so each matched row adds
                        // that same column's width again.
                        var maxWidth =
                            Utility.columnsWidthView(
                                aColumnList,
                                aField.columnNo!!
                            )
                        val columnsFiltered =
                            aFieldList.filter { it.columnNo == aField.columnNo }
                        val sortedColumns =
                            columnsFiltered.sortedBy { it.rowNo }

                        // Example: rowNo "1" and rowSpan "3" give 3 rows, visiting rows 2 and 3
                        // below and marking any fields found there as covered.
                        val rowSPanSize = aField.rowSpan!!.toInt() - aField.rowNo!!.toInt() + 1

                        for (rowIndex in aField.rowNo!!.toInt() + 1..aField.rowSpan!!.toInt()) {
                            val aMatchedFields =
                                sortedColumns.filter { it.rowNo.equals(rowIndex.toString(), true) }

                            if (aMatchedFields.isNotEmpty()) {
                                val mFilteredField = aMatchedFields[0]
                                maxWidth += Utility.columnsWidthView(
                                    aColumnList,
                                    mFilteredField.columnNo!!
                                )
                                if (mFilteredField.rowNo != null) {
                                    mNotCreateList?.add(
                                        Utility.NotCreate(
                                            (mFilteredField.rowNo!!.toInt() - 1),
                                            (mFilteredField.columnNo!!.toInt() - 1)
                                        )
                                    )
                                }
                            }
                            if (rowIndex == aField.rowSpan!!.toInt()) {
                                break
                            }
                        }
                        // Row spans are stored with the kind "Row". The same field may also be
                        // stored once more as a column span when both values are above 1.
                        mFilterFieldsList?.add(
                            Utility.SpanPosition(
                                (aField.rowNo!!.toInt() - 1),
                                (aField.columnNo!!.toInt() - 1),
                                rowSPanSize, Utility.SpanType.Row.name, maxWidth
                            )
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Adds the view for one grid cell. A null field gets an empty text cell. A field whose
     * internal name is missing from the record gets no view at all. Otherwise the field type from
     * the database chooses an image, KPI, rich text or text cell. Each non-embedded call also sets
     * the grid's click listener, so the listener from the last cell added is the one in use.
     * Exceptions are caught, and the cell is then left out.
     */
    @SuppressLint("SetTextI18n", "UseCompatLoadingForDrawables")
    private fun uiGenerationForGridLayout(
        aField: MobileViewListField?,
        aRecord: HashMap<String, String>,
        gridLayout: GridLayout,
        params: GridLayout.LayoutParams?,
    ) {


        try {
            // Views are inflated with a null parent and then added to the grid with the given
            // layout parameters.
            val mInflater = mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
            // Empty cells still use the text layout, so the row keeps its shape in grid space that
            // no field fills.
            if (aField == null) {
                val mView: View = mInflater.inflate(R.layout.inflate_view_textview, null, false)
                val mTextViewForTV = mView.findViewById<View>(R.id.dynamic_list_child_TXT) as TextView
                if (mListType == "2") {
                    mTextViewForTV.maxLines = 3
                } else {
                    mTextViewForTV.maxLines = 1
                }
                mTextViewForTV.text = ""

                // params must not be null here; a null makes !! throw and the catch skips the
                // cell.
                gridLayout.addView(mView, params!!)
                return
            }

            val aAssociatedFieldID = aField.fieldID
            // The list field only carries a field ID; the full Field row, with internal name, type
            // IDs, format and decimal places, comes from the local "Field" table.
            val mField: Field = mDbHelper.getFieldViewGeneration(
                "Field",
                aAssociatedFieldID!!
            )

            val aInternalName = mField.internalName!!

            // The record key is the field's internal name. A record without that key gets no view
            // for this cell and, since the listener is set below, still gets the grid click.
            if (aRecord.containsKey(aInternalName)) {
                val aInternalFieldValue: String = aRecord[aInternalName].toString()
                var aLookupModule: String = mPassModule.internalName + "ID"
                val aType = mDbHelper.getFieldTypInternalName(
                    "FieldType",
                    mField.fieldID ?: ""
                )
                // The field subtype name decides the image behaviour, the date format path, the
                // IconSwitch case, rich text, and Like or Comment counters.
                val aFieldSubTypInternalName = mDbHelper.getFieldSubTypInternalName(
                    "FieldSubType",
                    mField.fieldSubTypeID!!,
                    mField.fieldTypeID!!
                )

                // Image and QRCode share one image layout, KPIindicator has its own, and every
                // other type goes through the text layout or the rich-text helper.
                when (aType) {

                    "Image", "QRCode" -> {
                        val mInflatedView = mInflater.inflate(R.layout.inflate_view_imageview, null, false)
                        val mLabelForTV = mInflatedView.findViewById<View>(
                            R.id.dynamic_list_label_TXT
                        ) as AppCompatTextView
                        val aImageViewIMG =
                            mInflatedView.findViewById<View>(R.id.dynamic_list_view_IMG) as ImageView
                        val aImgPlayIcon = mInflatedView.findViewById<View>(R.id.img_play_icon) as ImageView
                        val mFrameImage = mInflatedView.findViewById<View>(R.id.frame_image) as FrameLayout
                        mLabelForTV.text = aField.label ?: ""
                        // A non-blank value is either a URL starting with "http" in any case or a
                        // local file path. A blank value goes to the Glide call at the end of this
                        // branch.
                        if (aInternalFieldValue.isNotEmpty() && !aInternalFieldValue.isBlank()) {
                            if (aInternalFieldValue.startsWith("http", true)) {
                                val aImagePath = aInternalFieldValue
                                val aFileName = aImagePath.substring(aImagePath.lastIndexOf('/') + 1)
                                if (mTKHelper.getFileType(aFileName)
                                        .equals(
                                            other = "image",
                                            ignoreCase = true
                                        )
                                ) {
                                    var aFileDownloadPath: String

                                    // If the field belongs to a subgrid, the local path is
                                    // resolved under the first matching subgrid module; otherwise
                                    // under mPassModule.
                                    val aFilterSubgrid = mSubgridFieldList.filter { it.fieldID.equals(aField.fieldID!!, true) }
                                    if (mSubgridFieldList.isNotEmpty() && aFilterSubgrid.isNotEmpty()) {
                                        aFileDownloadPath =
                                            mTKHelper.getPathFromHttpUrl(
                                                aFilterSubgrid[0].moduleInternalname,
                                                aFileName, mContext
                                            )

                                    } else {
                                        aFileDownloadPath = mTKHelper.getPathFromHttpUrl(
                                            mPassModule.internalName!!,
                                            aFileName, mContext
                                        )
                                    }
                                    // A blank local path shows the no-image icon. A non-blank path
                                    // whose file does not exist yet loads nothing.
                                    if (aFileDownloadPath != "" && aFileDownloadPath.isNotBlank()) {
                                        if (File(aFileDownloadPath).exists()) {
                                            val aHeight = mTKHelper.getImageHeight(aFileDownloadPath)
                                            val aWidth = mTKHelper.getImagewidth(aFileDownloadPath)
                                            // An image counts as tall when its height is more than
                                            // twice its width. Example: 500 by 200 is tall because
                                            // 500 > 400, while 300 by 200 is not.
                                            val aIsTall = aHeight > (aWidth * 2)
                                            if (aIsTall) {
                                                if (aHeight > mScreenSize) {
                                                    loadViewImage(
                                                        aFileDownloadPath,
                                                        aImageViewIMG,
                                                        "0",
                                                        aImgPlayIcon,
                                                        aFieldSubTypInternalName
                                                    )
                                                } else {
                                                    loadViewImage(
                                                        aFileDownloadPath,
                                                        aImageViewIMG,
                                                        "0",
                                                        aImgPlayIcon,
                                                        aFieldSubTypInternalName
                                                    )
                                                }

                                            } else {
                                                if (aHeight > mScreenSize) {
                                                    loadViewImage(
                                                        aFileDownloadPath,
                                                        aImageViewIMG,
                                                        "0",
                                                        aImgPlayIcon,
                                                        aFieldSubTypInternalName
                                                    )
                                                } else {
                                                    // Only images that are not tall and not higher than
                                                    // the screen get a frame that fills the width and
                                                    // wraps its height; all other branches keep the
                                                    // layout's frame size. Every branch loads with type
                                                    // "0".
                                                    mFrameImage.layoutParams = LinearLayout.LayoutParams(
                                                        ViewGroup.LayoutParams.MATCH_PARENT,
                                                        ViewGroup.LayoutParams.WRAP_CONTENT
                                                    )
                                                    loadViewImage(
                                                        aFileDownloadPath,
                                                        aImageViewIMG,
                                                        "0",
                                                        aImgPlayIcon,
                                                        aFieldSubTypInternalName
                                                    )
                                                }

                                            }

                                        }
                                    } else {
                                        // Glide loads the bundled no-image drawable, fit to the
                                        // centre.
                                        Glide.with(mContext)
                                            .load(R.drawable.ic_no_image)
                                            .fitCenter().into(aImageViewIMG)
                                    }

                                }
                            } else {
                                // A non-URL value is used as a file path directly; if no file is
                                // there, the no-image icon is shown.
                                val aImagePath = aInternalFieldValue
                                if (File(aImagePath).exists()) {
                                    loadViewImage(
                                        aImagePath,
                                        aImageViewIMG,
                                        "0",
                                        aImgPlayIcon,
                                        aFieldSubTypInternalName
                                    )
                                } else {
                                    Glide.with(mContext)
                                        .load(R.drawable.ic_no_image)
                                        .fitCenter().into(aImageViewIMG)
                                }
                            }
                        } else {
                            // Reached for an empty or blank value. The placeholder and error
                            // drawables are both the no-image icon.
                            Glide.with(mContext)
                                .load(aInternalFieldValue)
                                .fitCenter()
                                .placeholder(R.drawable.ic_no_image)
                                .error(R.drawable.ic_no_image).into(aImageViewIMG)
                        }
                        mLabelForTV.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                        mTKHelper.setLabelTextAlignment(aField.alignment, mLabelForTV)
                        gridLayout.addView(mInflatedView, params!!)
                    }
                    "KPIindicator" -> {
                        // Shows a KPI value. setGenericIndicator sets the text, tint and dot views
                        // from the raw value and the record's Utility.IsLocal key.
                        val mInflatedView = mInflater.inflate(R.layout.inflate_view_kpiindicator, null, false)
                        val mLabelForTV = mInflatedView.findViewById<View>(
                            R.id.dynamic_list_label_TXT
                        ) as AppCompatTextView
                        val ivKPYIndicator = mInflatedView.findViewById<View>(R.id.ivKPYIndicator) as AppCompatImageView
                        val genericIndicatorTL = mInflatedView.findViewById<View>(R.id.dynamic_list_child_TXT) as AppCompatTextView
                        val aLLThreeDots = mInflatedView.findViewById<View>(R.id.ll_Threedots) as LinearLayout
                        mLabelForTV.text = aField.label ?: ""

                        setGenericIndicator(ivKPYIndicator, genericIndicatorTL, aInternalFieldValue, aRecord, aLLThreeDots)
                        // A fontColor that Color.parseColor cannot read throws here; the catch
                        // below then skips adding this cell and setting the grid click.
                        genericIndicatorTL.setTextColor(Color.parseColor(aField.fontColor))
                        mLabelForTV.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                        val mTypeFaceRF = Utility.setFont(aField.fontName, mContext)
                        genericIndicatorTL.typeface = mTypeFaceRF
                        // The font size is applied only when text was set. With text present, a
                        // null fontSize throws through !! and the cell is not added.
                        if (genericIndicatorTL.text.isNotEmpty()) {
                            genericIndicatorTL.textSize = aField.fontSize?.toFloat()!!
                        }
                        mTKHelper.setTextAlignment(aField.alignment, genericIndicatorTL, mLabelForTV)
                        gridLayout.addView(mInflatedView, params!!)
                    }

                    else -> {
                        // MultiRichText subtypes are built and added by TKHelper, which gets the
                        // grid and the parameters and adds the view itself.
                        if (aFieldSubTypInternalName.equals("MultiRichText", true)) {
                            mTKHelper.setMultiRichTextCreationForView(
                                mInflater,
                                gridLayout,
                                params!!,
                                aField,
                                aInternalFieldValue,
                                mContext,
                                mMobileView,
                                mFragmentManager
                            )
                        } else {
                            // Plain fields use a text view, a label and an image view that is
                            // hidden unless the field is IconSwitch, Like or Comment.
                            val mInflatedView = mInflater.inflate(R.layout.inflate_view_textview, null, false)
                            val mTextViewForTV = mInflatedView.findViewById<View>(
                                R.id.dynamic_list_child_TXT
                            ) as AppCompatTextView
                            val mLabelForTV = mInflatedView.findViewById<View>(
                                R.id.dynamic_list_label_TXT
                            ) as AppCompatTextView
                            val mImageViewForIMG = mInflatedView.findViewById<View>(
                                R.id.dynamic_list_child_IMG
                            ) as ImageView
                            val mTextViewForNote = mInflatedView.findViewById<View>(
                                R.id.dynamic_list_child_label_TXT
                            ) as AppCompatTextView
                            mImageViewForIMG.visibility = View.GONE
                            mTextViewForTV.visibility = View.VISIBLE
                            // Same rule as for empty cells: list type "2" allows three lines,
                            // anything else one.
                            if (mListType == "2") {
                                mTextViewForTV.maxLines = 3
                            } else {
                                mTextViewForTV.maxLines = 1
                            }
                            // set the field to Textview
                            mTextViewForTV.tag = mField.internalName

                            // set the label
                            mLabelForTV.text = aField.label ?: ""

                            // Each branch turns the stored value, usually an ID or raw number,
                            // into display text. Types without a branch show the value as it is.
                            when (aType) {
                                "Lookup" -> {
                                    // Module IDs are shown as module names: for "EntityModuleID"
                                    // always, and for "ModuleID" only in task lists.
                                    if ((aInternalName.equals(
                                            "ModuleID",
                                            true
                                        ) && isTask) ||
                                        aInternalName.equals("EntityModuleID", true)
                                    ) {
                                        mTextViewForTV.text = mDbHelper.getModuleName(
                                            "Module",
                                            aInternalFieldValue
                                        )

                                    } else if (aInternalName.equals("RecordID", true) && isTask) {
                                        // In task lists a RecordID points into the module named by
                                        // the record's "ModuleID" value; an empty ID is passed on
                                        // when that key is missing.
                                        val mID = aRecord["ModuleID"] ?: ""
                                        val mModuleInternalName = mDbHelper.getModuleInternalName(
                                            "Module",
                                            mID
                                        )

                                        val mRecordNames =
                                            mDbHelper.getTaskRecordValue(
                                                mModuleInternalName,
                                                aInternalFieldValue
                                            )
                                        // If several rows come back, the last one's text is shown.
                                        for (aRecordName in mRecordNames) {
                                            mTextViewForTV.text = aRecordName.textField
                                        }
                                    } else {
                                        // The first FieldLookup row gives the target module. With
                                        // none, the text stays empty.
                                        val aFieldLookUpValueID =
                                            mDbHelper.getFiledLookupIDList("FieldLookup", mField.fieldID!!)
                                        // With no FieldLookup row for the field, the text is left
                                        // empty. aLookupModule is set from here on to hold the
                                        // target module's internal name.
                                        if (aFieldLookUpValueID.isNotEmpty()) {
                                            aLookupModule = mDbHelper.getModuleInternalName(
                                                "Module",
                                                aFieldLookUpValueID[0].moduleID!!
                                            ) ?: ""
                                            // Audit fields show login information for the stored
                                            // user ID, whatever the target module.
                                            if (aInternalName == "CreatedBy" || aInternalName == "ModifiedBy" || aInternalName == "DeletedBy") {
                                                val aCreatedByOrModified =
                                                    mDbHelper.getLoginsInfo(
                                                        aInternalFieldValue
                                                    )
                                                mTextViewForTV.text = aCreatedByOrModified
                                            } else {
                                                if (aLookupModule.isNotEmpty() && aLookupModule.isNotBlank()) {
                                                    val mBusinessInternalDataList: ArrayList<ListValue>
                                                    // Lookups into "User" use the assigned-user list;
                                                    // other modules use their business ID list. Both are
                                                    // matched by setTextValue.
                                                    if (aLookupModule == "User") {
                                                        mBusinessInternalDataList =
                                                            mDbHelper.getAssignedList()
                                                        setTextValue(
                                                            mBusinessInternalDataList,
                                                            aInternalFieldValue,
                                                            mTextViewForTV, aRecord, aLookupModule
                                                        )
                                                    } else {
                                                        mBusinessInternalDataList =
                                                            mDbHelper.getBusinessIDList(aLookupModule)
                                                        setTextValue(
                                                            mBusinessInternalDataList,
                                                            aInternalFieldValue,
                                                            mTextViewForTV, aRecord, aLookupModule
                                                        )
                                                    }
                                                } else {
                                                    // Reached when the target module name is empty or
                                                    // blank; the business list is still asked for with
                                                    // that name.
                                                    val mBusinessInternalDataList =
                                                        mDbHelper.getBusinessIDList(aLookupModule)
                                                    setTextValue(
                                                        mBusinessInternalDataList,
                                                        aInternalFieldValue,
                                                        mTextViewForTV, aRecord, aLookupModule
                                                    )
                                                }
                                            }

                                        }
                                    }
                                }

                                "DecimalNumbers" -> {
                                    // A missing decimalPlace means "0"; TKHelper formats the raw
                                    // value with it.
                                    val mFormat = mField.decimalPlace ?: "0"
                                    mTextViewForTV.text =
                                        mTKHelper.convertDecimalValue(aInternalFieldValue, mFormat)
                                }

                                "Currency" -> {
                                    val mFormat = mField.decimalPlace ?: "0"
                                    mTextViewForTV.text =
                                        mTKHelper.convertDecimalValue(aInternalFieldValue, mFormat)
                                }

                                "Percentage" -> {
                                    // The fraction is cut off, not rounded. Example: "12.75" shows
                                    // "12", and "40" shows "40".
                                    if (aInternalFieldValue.contains(".")) {
                                        val mFinalValue = aInternalFieldValue.split(".")
                                        mTextViewForTV.text = mFinalValue[0]
                                    } else {
                                        mTextViewForTV.text = aInternalFieldValue
                                    }
                                }

                                "DateTime" -> {
                                    // Stored dates are read as "yyyy-MM-dd" and times as "HH:mm",
                                    // and shown in the field's fieldFormat when it is set. A null
                                    // or empty format shows dates as "dd/MM/yyyy" and times as
                                    // "HH:mm". Any other subtype leaves the text empty.
                                    when (aFieldSubTypInternalName) {
                                        "DateOnly" -> {
                                            val aDateFormat = mField.fieldFormat
                                            if (aDateFormat.isNullOrEmpty()) {
                                                val aFormat =
                                                    mTKHelper.convertDateTime(
                                                        aInternalFieldValue,
                                                        "yyyy-MM-dd", "dd/MM/yyyy"
                                                    )
                                                mTextViewForTV.text = aFormat
                                            } else {
                                                val aFormat =
                                                    mTKHelper.convertDateTime(
                                                        aInternalFieldValue,
                                                        "yyyy-MM-dd", aDateFormat.toString()
                                                    )
                                                mTextViewForTV.text = aFormat
                                            }

                                        }

                                        "DateTime" -> {
                                            val mDate = mTKHelper.setDateTimeInView(
                                                aInternalFieldValue,
                                                mField
                                            )
                                            mTextViewForTV.text = mDate
                                        }

                                        "TimeOnly" -> {
                                            val aDateFormat = mField.fieldFormat
                                            if (aDateFormat.isNullOrEmpty()) {
                                                val aFormat =
                                                    mTKHelper.convertDateTime(
                                                        aInternalFieldValue,
                                                        "HH:mm", "HH:mm"
                                                    )
                                                mTextViewForTV.text = aFormat

                                            } else {
                                                val aFormat =
                                                    mTKHelper.convertDateTime(
                                                        aInternalFieldValue,
                                                        "HH:mm", aDateFormat.toString()
                                                    )
                                                mTextViewForTV.text = aFormat
                                            }

                                        }
                                    }
                                }
                                "FixedList" -> {
                                    // The field's FieldList row gives the list ID, whose ListValue
                                    // rows are matched against the stored ID or IDs. An empty
                                    // module name means no surname is added.
                                    val mListID = mDbHelper.getFieldListID(
                                        "FieldList",
                                        mField.fieldID!!
                                    )
                                    val mListValues = mDbHelper.getListValue(
                                        "ListValue", mListID
                                    )
                                    setTextValue(
                                        mListValues, aInternalFieldValue,
                                        mTextViewForTV, aRecord, ""
                                    )
                                }

                                "TwoOptions" -> {
                                    // Option labels and icons come from the field's FieldOption
                                    // row.
                                    val mFieldOptions: FieldOption = mDbHelper.getFieldOptions(
                                        "FieldOption",
                                        mField.fieldID!!
                                    )
                                    // IconSwitch shows only an icon. An empty URL for the chosen
                                    // state loads nothing, so the image view stays empty.
                                    if (aFieldSubTypInternalName.equals("IconSwitch", true)) {
                                        mTextViewForTV.visibility = View.GONE
                                        mImageViewForIMG.visibility = View.VISIBLE
                                        // Only "1" or "true" in any case counts as yes; every
                                        // other value, including empty, counts as no.
                                        if (aInternalFieldValue == "1" || aInternalFieldValue.equals(
                                                "true",
                                                true
                                            )
                                        ) {
                                            if (mFieldOptions.imageYesURL.isNotEmpty()) {
                                                mTKHelper.loadImageForCommon(
                                                    mContext,
                                                    mImageViewForIMG,
                                                    mNetworkManager,
                                                    mFieldOptions.imageYesURL,
                                                    APP_PATH
                                                )
                                            }
                                        } else {
                                            if (mFieldOptions.imageNoURL.isNotEmpty()) {
                                                mTKHelper.loadImageForCommon(
                                                    mContext,
                                                    mImageViewForIMG,
                                                    mNetworkManager,
                                                    mFieldOptions.imageNoURL,
                                                    APP_PATH
                                                )
                                            }
                                        }
                                    } else {
                                        // The IsActive field always shows "1" or "0", not the
                                        // option labels.
                                        if (mField.internalName.equals(
                                                "IsActive", true
                                            )
                                        ) {
                                            if (aInternalFieldValue == "1" ||
                                                aInternalFieldValue.equals(
                                                    "true",
                                                    true
                                                )
                                            ) {
                                                mTextViewForTV.text = "1"
                                            } else {
                                                mTextViewForTV.text = "0"
                                            }
                                        } else {
                                            // Other two-option fields show value1 for yes and
                                            // value2 for everything else.
                                            if (aInternalFieldValue == "1" ||
                                                aInternalFieldValue.equals(
                                                    "true",
                                                    true
                                                )
                                            ) {
                                                mTextViewForTV.text =
                                                    mFieldOptions.value1
                                            } else {
                                                mTextViewForTV.text =
                                                    mFieldOptions.value2
                                            }
                                        }
                                    }
                                }

                                else -> {
                                    // CreatedBy and ModifiedBy show user information for the
                                    // stored ID; all other fields show the raw value.
                                    when (aInternalName) {
                                        "CreatedBy", "ModifiedBy" -> {
                                            mTextViewForTV.text =
                                                mDbHelper.getUserInfo(aInternalFieldValue)
                                        }

                                        else -> {
                                            // Only the literal text "null" is blanked; an empty
                                            // value already shows nothing.
                                            if (aInternalFieldValue == "null") {
                                                mTextViewForTV.text = ""
                                            } else {
                                                mTextViewForTV.text =
                                                    aInternalFieldValue
                                            }

                                        }
                                    }
                                }
                            }

                            // Like and Comment fields also show an icon, with the count or label
                            // in the text view. The record ID comes from the module's "ID" key and
                            // is empty when that key is missing.
                            if (aFieldSubTypInternalName.equals("Like", true) || aFieldSubTypInternalName.equals("Comment", true)) {
                                mImageViewForIMG.visibility = View.VISIBLE
                                likeCommentCreation(aFieldSubTypInternalName, mTextViewForTV, mImageViewForIMG,
                                    aInternalFieldValue, aRecord[mPassModule.internalName + "ID"] ?: "", mField)
                            }
                            // set field text alignment
                            mTextViewForTV.setTextColor(Color.parseColor(aField.fontColor))
                            // Labels are always black; only the value takes the field's colour and
                            // font.
                            mLabelForTV.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                            val mTypeFaceRF = Utility.setFont(aField.fontName, mContext)
                            mTextViewForTV.typeface = mTypeFaceRF
                            // The size is set only when there is text; a null fontSize then throws
                            // and the cell is not added.
                            if (mTextViewForTV.text.isNotEmpty()) {
                                mTextViewForTV.textSize = aField.fontSize?.toFloat()!!
                            }
                            // Alignment is applied to the value and the label together.
                            mTKHelper.setTextAlignment(aField.alignment, mTextViewForTV, mLabelForTV)
                            gridLayout.addView(mInflatedView, params!!)
                        }
                    }
                }

            }
            // Set on the whole grid once per cell call, each time replacing the previous listener
            // with one that reads the same record, so the record's grid opens its edit form.
            if (!mIsFromEmbedded) {
                gridLayout.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // Example: with a click accepted at time t, a click at t + 600 ms is
                        // ignored and one at t + 1200 ms is accepted.
                        val currentTime: Long = TKDateHelper().getCurrentTimeMillis()
                        // preventing double, using threshold of 1000 ms
                        if (currentTime - mLastClickTime > 1000) {
                            mLastClickTime = currentTime
                            var mFragment: Fragment
                            mFragment = TkEditFormTabController()
                            mFragment.setonFormUpdateListener(
                                onFormUpdatedAndEditListener, mPassTabId, mPassModule
                            )


                            val args = Bundle()
                            args.putString(
                                "AssociatedMobileFormID",
                                mMobileView.associatedMobileFormID
                            )
                            args.putString(
                                "AssociatedTabletFormID",
                                mMobileView.associatedTabletFormID
                            )
                            args.putSerializable(
                                "pass_Module",
                                mPassModule
                            )
                            args.putString("type", "1")

                            // Same keys as the add/edit row click. A missing key, or a null value,
                            // sends "".
                            val aIdKey = mPassModule.internalName + "ID"
                            val aNameKey = mPassModule.internalName + "Name"
                            val aRecordID = if (aRecord.containsKey(aIdKey)) aRecord[aIdKey]
                                ?: "" else ""
                            val aRecordName =
                                if (aRecord.containsKey(aNameKey)) aRecord[aNameKey] ?: ""
                                else ""
                            args.putString("pass_id", aRecordID)
                            args.putString("pass_record_name", aRecordName)
                            args.putString("Pass_tab", mPassTabId)
                            args.putSerializable(
                                "Pass_mobile_view",
                                mMobileView
                            )
                            args.putSerializable("EntityContext", mEntityContext)
                            args.putSerializable("Task", mTaskContext)
                            args.putBoolean("_FRom_SubGrid", mFromSubGrid)
                            mFragmentManager.updateContent(
                                mFragment,
                                "TkEditFormTabController",
                                args
                            )
                        }

                    }
                })
            }

        } catch (e: Exception) {
            e.printStackTrace()

        }

    }

    /**
     * Fills a Like or Comment cell with its label, count and icon, and adds its click handlers
     * outside embedded lists. Other subtypes change nothing. Exceptions are caught, and the cell
     * then keeps whatever was set before the throw.
     */
    @SuppressLint("SetTextI18n")
    private fun likeCommentCreation(
        aFieldSubTypeInternalName: String,
        aTextLabel: AppCompatTextView,
        aSwitchImg: ImageView,
        aCount: String,
        aRecordID: String,
        aField: Field
    ) {
        try {
            if (aFieldSubTypeInternalName.equals(other = "Comment", ignoreCase = true)) {
                // Comment counts are read from the "IMWall" collection for this module and record.
                val aCollName = "IMWall"
                aTextLabel.visibility = View.VISIBLE
                var aIconName = R.drawable.ic_comments_grey

                var aCountForCommnet = aCount
                try {
                    // The viewed data is a string of two parts split on "-". The first part
                    // replaces the shown count when it differs, and a second part above 0 makes
                    // the icon blue. Example: "5-1" shows 5 with the blue icon, and "3-0" shows 3
                    // with the grey one.
                    val aViewedData =
                        mDbHelper.getCommentViewCount(
                            aCollName,
                            mPassModule.moduleID, aRecordID
                        )
                    val aArray = aViewedData.split("-")
                    if (!aArray[0].equals(aCount)) {
                        aCountForCommnet = aArray[0]
                    }
                    // 0 grey and 1 blue color
                    if (aArray[1].toInt() > 0) {
                        aIconName = R.drawable.ic_comments_blue
                    }
                } catch (e: Exception) {
                    // A result that does not split into two parts, or whose second part is not a
                    // number, keeps the stored count and the grey icon.
                    e.printStackTrace()
                }
                // The label is shown with the count, using the field's alignment, or "0" when none
                // is set.
                mTKViewHelper.setAlignmentAndBold(
                    aField.labelName ?: "",
                    aCountForCommnet, aTextLabel, aField.alignment ?: "0"
                )
                mTKHelper.loadImageForCommon(
                    mContext, aSwitchImg, mNetworkManager, "",
                    "Resource", aIconName
                )
                // Embedded lists show counts and icons but get no click handlers.
                if (!mIsFromEmbedded) {
                    mTKViewHelper.likeCommentClickListener(
                        aTextLabel,
                        aSwitchImg,
                        aFieldSubTypeInternalName, aRecordID,
                        mPassModule, mFragmentManager
                    )
                }
            } else if (aFieldSubTypeInternalName.equals(other = "Like", ignoreCase = true)) {
                aTextLabel.visibility = View.VISIBLE

                // Reaction settings for the field, with two labels, two icons, an alignment and a
                // reaction ID. A null result throws at !! below, and the catch then leaves the
                // icon unset.
                val aFieldReaction =
                    mDbHelper.getFieldReaction(
                        aField.fieldID ?: ""
                    )

                // The history for this module, record and field decides which of the two states is
                // shown.
                val aReactionHistory =
                    mDbHelper.getReactionHistoryForView(
                        mPassModule.moduleID ?: "", aRecordID,
                        aField.fieldID ?: ""
                    )

                val aReactionLabel: String
                val aImageUrl: String
                // A live history entry (isDeleted "0") shows the second label and icon and tags
                // the text view "1". A missing or deleted entry shows the first pair and tags it
                // "0".
                if (!(aReactionHistory.fieldReactionID.isNullOrEmpty())) {
                    if (aReactionHistory.isDeleted == "0") {
                        aReactionLabel = aFieldReaction!!.labelName2 ?: ""
                        aImageUrl = aFieldReaction.iconURL2 ?: ""
                        aTextLabel.tag = "1"
                    } else {
                        aReactionLabel = aFieldReaction!!.labelName1 ?: ""
                        aImageUrl = aFieldReaction.iconURL1 ?: ""
                        aTextLabel.tag = "0"
                    }
                } else {
                    aReactionLabel = aFieldReaction!!.labelName1 ?: ""
                    aImageUrl = aFieldReaction.iconURL1 ?: ""
                    aTextLabel.tag = "0"
                }

                mTKViewHelper.setAlignmentAndBold(
                    aReactionLabel,
                    aCount, aTextLabel, aFieldReaction.alignment ?: "0"
                )
                // The built-in reaction maps its icon URL to a bundled drawable through
                // getLikeImage. The custom reaction loads its icon from the URL with the
                // cached-images folder.
                if (!aFieldReaction.reactionID.equals(
                        CommonValues.Custom_Reaction_ID, true
                    )
                ) {
                    // for like and dislike icons
                    val aLikeImage =
                        mTKViewHelper.getLikeImage(aImageUrl)
                    mTKHelper.loadImageForCommon(
                        mContext, aSwitchImg,
                        mNetworkManager, "", "Resource", aLikeImage,
                    )
                } else {
                    // for other reaction icons
                    mTKHelper.loadImageForCommon(
                        mContext, aSwitchImg, mNetworkManager,
                        aImageUrl, APP_PATH, 0, true
                    )

                }
                // The click handler gets the database helper, the field, the reaction settings and
                // the current count.
                if (!mIsFromEmbedded) {
                    mTKViewHelper.likeCommentClickListener(
                        aTextLabel,
                        aSwitchImg,
                        aFieldSubTypeInternalName, aRecordID,
                        mPassModule, aDBHelper = mDbHelper, aField = aField,
                        aFieldReaction = aFieldReaction,
                        aValue = aCount, aContext = mContext
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    private fun LoadSwichImage(aImageUrl: String, aSwitchImg: ImageView) {
        try {
            if (aImageUrl.length > 0) {
                if (mNetworkManager.isInternetOn(mContext)) {
                    loadFromUrlGlide(aImageUrl, aSwitchImg)
                } else {
                    val root =
                        APP_PATH + "/" + "switch_images"
                    val array =
                        aImageUrl.split("/")
                    val fileName = array[array.size - 1]
                    if (mTKHelper.fileExists(
                            File(root),
                            fileName
                        )
                    ) {
                        val mSwitchImgLocalPath =
                            mTKHelper.getSwitchIconsFromInternal(
                                fileName,
                                mContext
                            )
                        loadFromUrlGlide(mSwitchImgLocalPath, aSwitchImg)
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    /**
     * Glide load with no disk caching, so each load reads the source again. The placeholder and
     * error drawables are the no-image icon.
     */
    fun loadFromUrlGlide(url: String, aNotifyModuleImg: ImageView) {
        Glide
            .with(mContext)
            .load(url)
            .fitCenter()
            .diskCacheStrategy(DiskCacheStrategy.NONE)//No disk cache strategy
            .placeholder(R.drawable.ic_no_image)
            .error(R.drawable.ic_no_image)
            .into(aNotifyModuleImg)
    }

    /**
     * Filter.filter() runs performFiltering on a worker thread and then publishResults on the main
     * thread, so the real work in aFilterResult runs on the main thread.
     */
    override fun getFilter(): Filter {
        if (mValueFilter == null) {
            mValueFilter = ValueFilter()
        }
        return mValueFilter!!
    }

    /**
     * Inner class, so it can call aFilterResult and change the adapter's lists.
     */
    inner class ValueFilter : Filter() {
        /**
         * Returns empty results; the search is done when results are published.
         */
        protected override fun performFiltering(constraint: CharSequence): FilterResults {
            return FilterResults()
        }

        /**
         * Only the constraint is used; the results object is ignored.
         */
        override fun publishResults(constraint: CharSequence, results: FilterResults) {
            aFilterResult(constraint)
        }
    }

    /**
     * Does not apply the current search text again; the new data is shown in full until the next
     * filter call.
     */
    fun update(mListData: ArrayList<HashMap<String, String>>?) {
        orderCount = 0
        // A null list throws through !!. Searches draw from the new data too. The bind counter is
        // reset for the new data.
        mRecordList = mListData!!
        mStringFilterList = mRecordList
        notifyDataSetChanged()
    }

    /**
     * Sets the KPI text, tint and dot indicator from the map that TKHelper parses out of the raw
     * value, with the keys "Name" and "Color". Nothing is set for records without the
     * Utility.IsLocal key.
     */
    private fun setGenericIndicator(
        ivKPYIndicator: AppCompatImageView,
        genericIndicatorTL: AppCompatTextView,
        aInternalFieldValue: String,
        aRecord: HashMap<String, String>,
        aLLThreeDots: LinearLayout
    ) {
        try {
            val map = mTKHelper.GenericInidcator(aInternalFieldValue)
            // A blank IsLocal value runs both blocks below. An empty map then gives "N / A" with
            // the default colour, and a filled map sets the name and tint twice with the same
            // result.
            if (aRecord.containsKey(Utility.IsLocal)) {
                if (aRecord[Utility.IsLocal].isNullOrBlank()) {
                    // Example: a blank IsLocal and an empty map show "N / A" with the default
                    // colour; the second block's else branch then does nothing, because the map is
                    // empty.
                    if (map.size == 0) {
                        //! Empty as default
                        genericIndicatorTL.text = "N / A"
                        setDefaultColor(ivKPYIndicator)
                    } else {
                        if (map.isNotEmpty()) {
                            genericIndicatorTL.text =
                                if (map.containsKey("Name")) "${map["Name"]}" else ""

                            if (map.containsKey("Color")) {
                                if (map["Color"].isNullOrBlank()) {
                                    ivKPYIndicator.visibility = View.VISIBLE
                                } else {
                                    // mutate() gives this view its own drawable state, so tinting
                                    // one row's indicator does not tint other views sharing the
                                    // same drawable.
                                    val wrappedDrawable = DrawableCompat.wrap(ivKPYIndicator.drawable.mutate())
                                    DrawableCompat.setTint(wrappedDrawable, Color.parseColor("${map["Color"]}"))
                                    ivKPYIndicator.visibility = View.VISIBLE
                                }
                            } else {
                                ivKPYIndicator.visibility = View.VISIBLE
                            }
                        }

                    }

                }
                // A record marked IsLocal "1" with nothing parsed shows the three-dots view and
                // the default colour instead of any text. Any other case with a filled map shows
                // the name and colour.
                if (aRecord[Utility.IsLocal] == "1" && map.size == 0) {
                    //! Empty as default
                    aLLThreeDots.visibility = View.VISIBLE
                    setDefaultColor(ivKPYIndicator)
                } else {
                    if (map.isNotEmpty()) {
                        genericIndicatorTL.text =
                            if (map.containsKey("Name")) "${map["Name"]}" else ""

                        if (map.containsKey("Color")) {
                            if (map["Color"].isNullOrBlank()) {
                                ivKPYIndicator.visibility = View.VISIBLE
                            } else {
                                val wrappedDrawable = DrawableCompat.wrap(ivKPYIndicator.drawable.mutate())
                                DrawableCompat.setTint(wrappedDrawable, Color.parseColor("${map["Color"]}"))
                                ivKPYIndicator.visibility = View.VISIBLE
                            }
                        } else {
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
     * Replaces the indicator image with the white circle drawable, tinted with the fixed default
     * colour. SRC_IN keeps the circle's shape and changes only its colour.
     */
    private fun setDefaultColor(ivKPYIndicator: AppCompatImageView) {
        try {
            val drawable =
                ContextCompat.getDrawable(mContext, R.drawable.ic_white_circle)
            var wrapped = DrawableCompat.wrap(drawable!!.mutate())
            DrawableCompat.setTint(wrapped, Color.parseColor("#bfbfbf"))
            DrawableCompat.setTintMode(wrapped, PorterDuff.Mode.SRC_IN)
            ivKPYIndicator.setImageDrawable(wrapped)
            ivKPYIndicator.visibility = View.VISIBLE
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }


    /**
     * Loads a local file into an image view as a bitmap. Embedded "Image" fields get a tap that
     * opens the file in SingleImageView. Files ending in mp4 show the play icon. The calls in
     * uiGenerationForGridLayout pass aType "0", which takes the FIT_CENTER branch.
     */
    private fun loadViewImage(
        value: String,
        aImageView: ImageView,
        aType: String,
        imgPlayIcon: ImageView,
        aFieldSubTypeInternalName: String?
    ) {
        try {

            // The viewer gets a list of one item holding only the file path, opens at index 0 with
            // type "img_url", and gets the subgrid marker as a string.
            if (mIsFromEmbedded && aFieldSubTypeInternalName == "Image") {
                aImageView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        try {
                            val alist: ArrayList<ImagesVideos> =
                                ArrayList<ImagesVideos>()
                            val mImagesVideos = ImagesVideos()
                            mImagesVideos.fileURL =
                                value
                            mImagesVideos.moduleName = ""
                            mImagesVideos.fileName = ""
                            alist.add(mImagesVideos)
                            val args = Bundle()
                            args.putSerializable(
                                "img_paths",
                                alist
                            )
                            args.putInt("img_pos", 0)
                            args.putString(
                                "img_type",
                                "img_url"
                            )
                            args.putString(
                                "_FRom_SubGrid",
                                "_FRom_SubGrid"
                            )

                            mFragmentManager.updateContent(
                                SingleImageView(),
                                "TKImageViewer",
                                args
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                })
            }
            // for video check the path
            val aExtension = File(value).extension
            // The extension is compared ignoring case, so "MP4" also shows the play icon. Holders
            // are not recycled, so the icon is not hidden again elsewhere.
            if (aExtension.equals("mp4", ignoreCase = true)) {
                imgPlayIcon.visibility = View.VISIBLE
            }

            // "1" crops to fill and adjusts bounds, "2" keeps the view's current scale type, and
            // any other value fits the image inside the view.
            when (aType) {
                "1" -> {
                    aImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                    aImageView.adjustViewBounds = true
                    Glide.with(mContext)
                        .asBitmap() // make sure Glide doesn't load anything else
                        .load(File(value))
                        .error(R.drawable.ic_no_image)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .into(object : BitmapImageViewTarget(aImageView) {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                // The bitmap is set directly and the view gets a white background
                                // once loading finishes; a failed load shows the no-image error
                                // drawable.
                                view.setImageBitmap(resource)
                                view.setBackgroundColor(Color.WHITE)
                            }
                        })
                }
                "2" -> {
                    Glide.with(mContext)
                        .asBitmap() // make sure Glide doesn't load anything else
                        .load(File(value))
                        .error(R.drawable.ic_no_image)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .into(object : BitmapImageViewTarget(aImageView) {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                view.setImageBitmap(resource)
                                view.setBackgroundColor(Color.WHITE)
                            }
                        })
                }
                else -> {
                    aImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                    Glide.with(mContext)
                        .asBitmap() // make sure Glide doesn't load anything else
                        .load(File(value))
                        .error(R.drawable.ic_no_image)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC))
                        .into(object : BitmapImageViewTarget(aImageView) {
                            override fun onResourceReady(
                                resource: Bitmap,
                                transition: Transition<in Bitmap>?
                            ) {
                                view.setImageBitmap(resource)
                                view.setBackgroundColor(Color.WHITE)
                            }
                        })
                }
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Draws the view into a new ARGB_8888 bitmap of its current size. Bitmap.createBitmap throws
     * for a zero width or height, so the view must be laid out first.
     */
    fun getBitmapFromView(view: View): Bitmap? {
        val returnedBitmap: Bitmap =
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(returnedBitmap)
        view.draw(canvas)
        return returnedBitmap
    }

    /**
     * Same as above, but the bitmap is filled with defaultColor before drawing, so transparent
     * areas of the view take that colour.
     */
    fun getBitmapFromView(view: View, defaultColor: Int): Bitmap? {
        val returnedBitmap: Bitmap =
            Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(returnedBitmap)
        canvas.drawColor(defaultColor)
        view.draw(canvas)
        return returnedBitmap
    }

    // dropdown selector
    private fun setTextValue(
        aListData: ArrayList<ListValue>,
        aListResult: String,
        aTextView: AppCompatTextView, aRecord: HashMap<String, String>,
        aModuleInternalName: String?
    ) {
        // get the list values from value entity
        if (aListResult.length > 0) {
            // An empty result leaves the text view unchanged. A value with commas is treated as
            // several IDs; otherwise one ID is matched.
            if (aListResult.contains(",")) {
                val aListIds = aListResult.split(",")
                val aStringBuilder =
                    StringBuilder()
                for (aId in aListIds) {
                    // IDs are compared ignoring case and are not trimmed, so in "a, b" the second
                    // ID " b" matches nothing. Contact lookups show the first name and surname
                    // joined by a space.
                    val aFilterListData = aListData.filter { it.listValueID.equals(aId, true) }
                    for (aValue in aFilterListData) {
                        if (aModuleInternalName.equals(other = "Contact", ignoreCase = true)) {
                            aStringBuilder.append(aValue.textField + " " + aValue.surName).append(",")
                        } else {
                            aStringBuilder.append(aValue.textField).append(",")
                        }
                    }
                }
                // Each match is followed by a comma, so the built text ends with one. Example: IDs
                // "a,b" matching "X" and "Y" build "X,Y," before removeLastChar. With no matches
                // the empty string is passed.
                aTextView.text = mTKHelper.removeLastChar(aStringBuilder.toString())
            } else {
                // For a single ID, the last matching entry wins; with no match the text view keeps
                // what it had.
                val aFilterListData = aListData.filter { it.listValueID.equals(aListResult, true) }
                for (aValue in aFilterListData) {
                    if (aModuleInternalName.equals(other = "Contact", ignoreCase = true)) {
                        aTextView.text = aValue.textField + " " + aValue.surName
                    } else {
                        aTextView.text = aValue.textField
                    }
                }
            }
        }

    }

        // simple fieldsearchfliter
        fun aFilterResult(constraint: CharSequence) {
            // Any exception is only printed, which can leave mRecordList empty or partly filled
            // and the view not notified.
            try {
                // A new list object is used, so mStringFilterList, which may be the same object as
                // the old mRecordList, is not changed.
                mRecordList = ArrayList()

                if (constraint.isNotEmpty()) {
                    val aFilteredResult = ArrayList<HashMap<String, String>>()
                    // Checks every key of every record against every search field, so the work
                    // grows with records × keys × search fields.
                    for (aRecord in mStringFilterList) {
                        for ((key, value) in aRecord) {
                            for (searchFilterPojo in mSearchFieldList) {
                                // A key matches when it contains the field's internal name,
                                // ignoring case, and its value then must contain the search text,
                                // also ignoring case. Example: search field "Name", key
                                // "ContactName", value "Blue Tower", search "tow" gives a match,
                                // while key "ContactID" is not checked against the text.
                                if (key.contains(searchFilterPojo.aFiedName, ignoreCase = true)) {
                                    if (value.toLowerCase()
                                            .contains(constraint.toString().toLowerCase())
                                    ) {
                                        aFilteredResult.add(aRecord)
                                    }

                                }
                            }
                        }
                    }

                    // A record is added once for every matching key and search-field pair, so
                    // duplicates are removed, keeping the records' order. HashMap equality
                    // compares contents; each record holds its own ID, so no two records are equal.
                    val listOfFiltered = ArrayList(aFilteredResult.distinct())
                    mRecordList.addAll(listOfFiltered)

                    // The list screen is told whether anything matched; the add/edit and embedded
                    // lists have no list screen and tell no one.
                    if (mRecordList.isNotEmpty()) {
                        mTKDynamicList?.searchResult(false)
                    } else if (mTKDynamicList != null) {
                        mTKDynamicList?.searchResult(true)
                    }
                    notifyDataSetChanged()

                } else {
                    // An empty search shows every record of the current data again, in its
                    // original order.
                    mRecordList.addAll(mStringFilterList)
                    if (mRecordList.isNotEmpty()) {
                        mTKDynamicList?.searchResult(false)
                    } else if (mTKDynamicList != null) {
                        mTKDynamicList?.searchResult(true)
                    }
                    notifyDataSetChanged()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    /**
     * Only sets isTask when the "Module" table has a task module for this module's ID. A module
     * without one keeps the value isTask already had.
     */
    private fun taskModule() {
        val mTaskModule = mDbHelper.getTaskModule(
            "Module",
            mPassModule.moduleID!!
        )
        if (mTaskModule != null) {
            isTask = true
        }
    }

}
