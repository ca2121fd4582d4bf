package com.pelronix.forsav2.adapter.subgrid

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.github.florent37.viewtooltip.ViewTooltip
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgridField
import com.pelronix.forsav2.R
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.helper.TKViewHelper
import com.pelronix.forsav2.listener.onEditBack
import com.pelronix.forsav2.pojo.ActionBuilderSaveValue
import com.pelronix.forsav2.pojo.CommonSaveValue
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FieldOption
import com.pelronix.forsav2.pojo.FieldSubType
import com.pelronix.forsav2.pojo.FiledLookUp
import com.pelronix.forsav2.pojo.ListValue
import com.pelronix.forsav2.pojo.LoginResponse
import com.pelronix.forsav2.pojo.LookUpPassData
import com.pelronix.forsav2.pojo.MobileView
import com.pelronix.forsav2.pojo.MobileViewListField
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.pojo.Reactions.FieldReaction
import com.pelronix.forsav2.pojo.subgrid.SecurityRoleForMobileSubgrid
import com.pelronix.forsav2.preference.TKPrefs
import com.pelronix.forsav2.screens.TKActionBuilder
import com.pelronix.forsav2.screens.TKAddFormFragment
import com.pelronix.forsav2.screens.TKDynamicTabController
import com.pelronix.forsav2.screens.TKEditFormFragment
import com.pelronix.forsav2.screens.TkEditFormTabController
import com.pelronix.forsav2.utils.TKFilterFunction
import com.pelronix.forsav2.utils.TKSecurityRole
import com.pelronix.forsav2.utils.TKSubGridFields
import com.pelronix.forsav2.utils.Utility
import com.pelronix.forsav2.webservice.CommonValues
import com.pelronix.forsav2.webservice.DBCommonValues
import com.thesurix.gesturerecycler.GestureViewHolder
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Holds and binds one subgrid row. The constructor receives the shared row list (subGridItemList),
 * the adapter that owns the same rows, and the add and edit form fragments; whichever fragment is
 * non-null gets subgrid total refreshes. fromAdd and fromEdit pick the add path (!fromEdit &&
 * fromAdd) or the edit path (fromEdit && !fromAdd); when both flags are equal, most inputs are
 * neither filled from stored values nor given defaults. mMediaFieldName and mDeletedItemList are
 * passed in and filled here, so their owner sees each media field drawn and each saved row
 * deleted.
 */
class ViewHolder<T>(
    val view: View,
    actionBuilderFields: ArrayList<MobileSubgridField>?,
    val mContext: Context,
    val mDBHelper: TKDbHelper,
    val mModule: com.pelronix.forsav2.pojo.Module,
    val mType: String,
    val mFragmentManager: TKFragmentManager,
    val subGrid: MobileSubgrid,
    val spanPositions: LinkedHashSet<Utility.SpanPosition>?,
    val notCreatList: LinkedHashSet<Utility.NotCreate>?,
    val subGridType: String,
    val subGridFields: ArrayList<MobileSubgridField>,
    var subGridItemList: MutableList<LinkedHashMap<String, String>>,
    val tkSubGridAdapter: TKSubGridAdapter,
    val tKSubGridFields: TKSubGridFields,
    val fromAdd: Boolean,
    val fromEdit: Boolean,
    val aViewList: ArrayList<MobileViewListField>?,
    val tkAddFormFragment: TKAddFormFragment?,
    val tkEditFormFragment: TKEditFormFragment?,
    val isReadOnly: String?,
    var mMediaFieldName: MutableSet<FileType>,
    mFromID: String?,
    var aEditFocus: EditText?,
    val mDeletedItemList: ArrayList<LinkedHashMap<String, String>>,
    val mEditBack: onEditBack?,
    val businessId: String?,
    val mLookupPassAddData: LookUpPassData?,
    val cpInComment: Boolean,
    val cpOutComment: Boolean
) : GestureViewHolder<LinkedHashMap<String, String>>(
    view
), CommonValues, FieldLookupListener {
    /**
     * Trigger fields added under the grid at the end of creatView. They are added only when this
     * list is non-empty and the row carries neither of the two lookup hand-over keys.
     */
    val mActionBuilderFields: ArrayList<MobileSubgridField>? = actionBuilderFields
    /**
     * Form ID taken from mFromID in init. It is unwrapped with !! when trigger fields are added,
     * so it must be non-null whenever mActionBuilderFields has entries.
     */
    var aFormID: String? = ""
    /**
     * ID of the TriggerBuilder entry for this subgrid's parent field on this form, or "" when none
     * was found. Rows are tested for highlighting only when both this and mFilterID are non-empty.
     */
    var mActionbuilderID: String = ""
    /**
     * Filter linked to that trigger. It is looked up only when mActionbuilderID is non-empty and
     * stays "" otherwise.
     */
    var mFilterID: String = ""
    /**
     * Save descriptors of Independent-subgrid fields, keyed by internal name ("" for a null name).
     * Each field drawn replaces the entry with the same name, so the map holds the latest
     * descriptor per field.
     */
    var mFilterHashmap = HashMap<String, CommonSaveValue>()
    /**
     * Colour string from the last matching Update/ColourChangeAction trigger. It is passed to
     * Color.parseColor, so a non-blank value must parse; a blank value falls back to white
     * wherever it is painted.
     */
    var mActionColorCode = ""
    private val aTKSecurityRole: TKSecurityRole by lazy { TKSecurityRole(mContext) }
    /**
     * Role rules for this subgrid, or null. A null value skips every role check. When set,
     * Independent subgrids for any user type other than the fixed ID compared in creatView hide
     * Delete where IsDelete is "0", and on the edit screen disable fields where isEdit is "0".
     */
    var aSecurityRoleForMobileSubgrid: SecurityRoleForMobileSubgrid? = null
    var mTKHelper: TKHelper = TKHelper()

    // SubGrid Card Dynamic Parent Layout
    var llDynamicParent: LinearLayout?
    var imgTask: ImageView?
    var imgEdit: ImageView?
    var imgDelete: ImageView?
    var imgDone: ImageView?
    var imgCancel: ImageView?

    var gridLayout: GridLayout? = null
    var mFilterFunction: TKFilterFunction
    var llBgLayout: LinearLayout?

    private var editFocus: EditText?
    var tvCount: AppCompatTextView?
    var mActionBuilder: TKActionBuilder
    /**
     * Trigger save values for the field being drawn. uiFieldgenerater overwrites this for each
     * field, so after a bind it holds the list of the last field drawn.
     */
    var mActionBilderSaveValue: ArrayList<ActionBuilderSaveValue>?
    var mScreenSize = 0
    /**
     * Copy of mType. The value "1" on an edit screen makes an unsaved new row open in edit mode
     * until its Done is pressed.
     */
    var aType: String = ""

    /**
     * Runs once per holder, before any bind. It finds the row's views and gives tKSubGridFields
     * the add and edit fragments and this holder as FieldLookupListener; onFiledLookupUpdate below
     * then writes lookup picks into the row. It also looks up the trigger, filter and security
     * role, which every later bind of this holder reuses.
     */
    init {
        aType = mType
        llDynamicParent = view.findViewById(R.id.llDynamicParent)
        imgTask = view.findViewById(R.id.imgTask)
        imgEdit = view.findViewById(R.id.imgEdit)
        imgDelete = view.findViewById(R.id.ivDelete)
        imgDone = view.findViewById(R.id.imgDone)
        imgCancel = view.findViewById(R.id.img_cancel)
        mFilterFunction = TKFilterFunction(mContext)
        llBgLayout = view.findViewById(R.id.llBgLayout)
        editFocus = view.findViewById(R.id.tvSubgrid_edit_focus)
        tvCount = view.findViewById(R.id.tv_Count)
        mActionBuilder = TKActionBuilder(mContext)
        mActionBilderSaveValue = ArrayList()
        tKSubGridFields.setFieldLookupListener(this)
        tKSubGridFields.setTkAddFormFragmentInstant(tkAddFormFragment)
        tKSubGridFields.setTkEditFormFragmentInstant(tkEditFormFragment)
        mScreenSize = mTKHelper.getDeviceHeight(mContext)
        aFormID = mFromID
        val aParentFieldID = subGrid.parentFieldID
        // A null parent field ID or form ID is passed as "", and the lookup still runs with it.
        mActionbuilderID = mDBHelper.checkActionBuilder(
            "TriggerBuilder",
            aParentFieldID ?: "", mFromID ?: ""
        )
        // Without a trigger there is no filter query, so mFilterID keeps "" and the highlight
        // tests in creatView are skipped.
        if (mActionbuilderID != "") {
            mFilterID = mDBHelper.checkFilterbyID(
                "Filter",
                mActionbuilderID
            )
        }

        // Replaces the aEditFocus value given to the constructor with this row's focus view, which
        // is the same view stored in editFocus.
        aEditFocus = view.findViewById(R.id.tvSubgrid_edit_focus)
        // the first parameter keeps its default value
        val aSecuritySubgridRole = mDBHelper.getSubgridSecurityRoleArrayList(
            mobileSubgridID = subGrid.MobileSubgridID ?: ""
        )
        // A null result makes creatView and uiFieldgenerater skip all of their role checks.
        aSecurityRoleForMobileSubgrid =
            mTKHelper.checkSubgridSecurityRole(mContext, aSecuritySubgridRole)
    }

    // Builds the row's grid of fields and sets the visibility, colours and click handlers of the row's
    // edit, done, cancel, delete and task icons.
    fun creatView(itemValue: HashMap<String, String>) {
        // The whole bind runs in one try. Any exception, such as an unparsable colour string or a
        // non-numeric row or column count, ends the bind after the stack trace is printed and
        // leaves the row partly built.
        try {
            // The RecyclerView reuses holders for different rows, so the grid is emptied before
            // this row's cells are added.
            gridLayout = view.findViewById(R.id.gridLayout)
            if (gridLayout != null)
                gridLayout!!.removeAllViews()
            // tKSubGridFields gets the row's parent layout before any lookup field of this row is
            // created.
            tKSubGridFields.setParetLayoutForLookUp(llDynamicParent)
            // The serial number is shown only when the row has AutoCountNumber and the subgrid's
            // IsShowSerialNo is "1". A null number value is shown as empty text.
            if (itemValue.containsKey("AutoCountNumber") == true
                && subGrid!!.getIsShowSerialNo() == "1" == true
            ) {
                if (tvCount != null) {
                    tvCount!!.setText(itemValue.get("AutoCountNumber") ?: "")
                }

                if (tvCount != null) {
                    tvCount!!.setVisibility(View.VISIBLE)
                }
            }
            // With row re-ordering on, a blank AutoSequenceNo is filled with the row's 1-based
            // index in the adapter data and stored back into the row; for example, the third row
            // gets "3". indexOf compares map contents, and a row that is not found gives "0". This
            // text replaces any AutoCountNumber text set just above.
            if (itemValue.containsKey("AutoSequenceNo") && subGrid!!.getIsEnableRowReOrder() == "1") {
                val aSequenceNo = itemValue["AutoSequenceNo"]
                if (aSequenceNo.isNullOrBlank()) {
                    itemValue["AutoSequenceNo"] =
                        (tkSubGridAdapter.getData().indexOf(itemValue) + 1).toString()
                }
                if (tvCount != null)
                    tvCount!!.setText(itemValue["AutoSequenceNo"] ?: "")
                if (tvCount != null)
                    tvCount!!.setVisibility(View.VISIBLE)
            }
            // Delete starts visible on every bind. The branches below and the role check near the
            // end can hide it again.
            if (imgDelete != null)
                imgDelete!!.setVisibility(View.VISIBLE)
            // Stays empty unless this is the edit screen and the row has its <InternalName>ID. The
            // task click handler below reads this same list.
            var aTaskList: ArrayList<HashMap<String, String>> = ArrayList()
            if (fromEdit && itemValue.containsKey(subGrid!!.getInternalName() + "ID")) {
                var recordID = itemValue.get(subGrid!!.getInternalName() + "ID")
                // Tasks are looked up by the row's record ID and the subgrid's module ID. Any
                // result shows the task icon.
                aTaskList = mDBHelper.getAvailableTasks(
                    "Task",
                    recordID!!,
                    subGrid.getMobileSubgridModuleID()
                )
                if (aTaskList.size > 0){
                    if (imgTask != null)
                        imgTask!!.visibility=View.VISIBLE
                }
            }
            // Handles a saved row on the edit screen. This branch runs only when the subgrid shows
            // an edit icon, its IsFieldEnabled flag is "1" and the row is already marked
            // isFromEdit "1". If isDoneVisible is "0", the row is in view mode and shows Edit and
            // Delete. Any other value, or no value, switches it to edit mode with the accent
            // background and the Done and Cancel icons.
            if (subGrid!!.getIsShowEditIcon() == "1" && fromEdit && subGrid!!.getIsFieldEnabled()!! == "1"
                && itemValue.get("isFromEdit") == "1"
            ) {
                if (itemValue.containsKey("isDoneVisible") && itemValue.get("isDoneVisible") == "0") {

                    if (aTaskList.size > 0){
                        if (fromEdit){
                            if (imgTask != null)
                                imgTask!!.visibility = View.VISIBLE
                        }

                    }

                    if (imgEdit != null)
                        imgEdit!!.visibility = View.VISIBLE
                    if (imgDelete != null)
                        imgDelete!!.visibility = View.VISIBLE
                    if (imgDone != null)
                        imgDone!!.visibility = View.GONE
                    if (imgCancel != null)
                        imgCancel!!.visibility = View.GONE
                } else {
                    if (llBgLayout != null)
                        llBgLayout!!.setBackgroundColor(
                            ContextCompat.getColor(
                                mContext,
                                R.color.colorAccent
                            )
                        )
                    // Recording isDoneVisible "1" keeps the row in edit mode on later binds that
                    // reach this branch.
                    itemValue["isDoneVisible"] = "1"
                    if (imgTask != null)
                        imgTask!!.visibility = View.GONE
                    if (imgEdit != null)
                        imgEdit!!.visibility = View.GONE
                    if (imgDelete != null)
                        imgDelete!!.visibility = View.GONE
                    if (imgDone != null)
                        imgDone!!.visibility = View.VISIBLE
                    if (imgCancel != null)
                        imgCancel!!.visibility = View.VISIBLE

                }
            } else if (subGrid!!.getIsShowEditIcon() == "1" && fromEdit) {

                itemValue["isFromEdit"] = "1"
                itemValue["isDoneVisible"] = "0"
                subGrid!!.setIsFieldEnabled("0")

                if (aTaskList.size > 0){
                    if (fromEdit){
                        if (imgTask != null)
                            imgTask!!.visibility = View.VISIBLE
                    }

                }

                if (imgEdit != null)
                    imgEdit!!.visibility = View.VISIBLE
                if (imgDone != null)
                    imgDone!!.visibility = View.GONE
                if (imgCancel != null)
                    imgCancel!!.visibility = View.GONE

            }
            // An unsaved new row on an edit screen of type "1" stays in edit mode until its Done
            // is pressed. isFromEdit is reset to "0" so the first branch above does not apply to
            // it on the next bind, and IsFieldEnabled is set to "1".
            if (aType == "1" && fromEdit && subGrid!!.getIsShowEditIcon() == "1" && itemValue.containsKey(
                    "SubgridNewRecord"
                ) && itemValue.get("_Done_Click") != "1"
            ) {
                itemValue["isFromEdit"] = "0"
                subGrid!!.setIsFieldEnabled("1")
                if (imgTask != null)
                    imgTask!!.visibility = View.GONE
                if (imgEdit != null)
                    imgEdit!!.visibility = View.GONE
                if (imgDelete != null)
                    imgDelete!!.visibility = View.GONE
                if (imgDone != null)
                    imgDone!!.visibility = View.VISIBLE
                if (imgCancel != null)
                    imgCancel!!.visibility = View.VISIBLE
            }
            // Checked after the branches above, so a row whose Edit was clicked
            // (SubgridEditIconRecord "1") ends this section in edit mode whatever those branches
            // set.
            if (itemValue.containsKey("SubgridEditIconRecord") && itemValue.get("SubgridEditIconRecord") == "1") {
                if (llBgLayout != null)
                    llBgLayout!!.setBackgroundColor(
                        ContextCompat.getColor(
                            mContext,
                            R.color.colorAccent
                        )
                    )
                itemValue["isDoneVisible"] = "1"
                if (imgTask != null)
                    imgTask!!.visibility = View.GONE
                if (imgEdit != null)
                    imgEdit!!.visibility = View.GONE
                if (imgDelete != null)
                    imgDelete!!.visibility = View.GONE
                if (imgDone != null)
                    imgDone!!.visibility = View.VISIBLE
                if (imgCancel != null)
                    imgCancel!!.visibility = View.VISIBLE
            } else if (itemValue.containsKey("SubgridEditIconRecord") == false && itemValue.containsKey(
                    "SubgridNewRecord"
                ) == false
                && itemValue.containsKey("isFromEdit")
            ) {
                itemValue["SubgridEditIconRecord"] = "0"
            }
            // Highlighting applies only to Independent subgrids on the edit screen.
            if (subGridType.equals(Utility.SubGridType.Independent.name, ignoreCase = true)) {
                if (fromEdit) {
                    // Refreshes mActionColorCode from the current trigger list before any colour
                    // is painted below.
                    getActionColor()

                    if (mActionbuilderID.equals("") == false && mFilterID.equals("") == false) {
                        // The second test follows from the first, so the filter runs only for rows
                        // that have never had Done pressed. After Done, the Done handler sets
                        // is_HighLight_ instead.
                        if (itemValue.containsKey("_Done_Click") == false && itemValue.get(
                                "_Done_Click"
                            ) != "1"
                        ) {
                            // The row is given to the filter function first. getFilterSubgrid then
                            // runs with the table name and the row's record ID ("" when absent). A
                            // non-empty result marks the row with is_HighLight_ "1"; otherwise the
                            // flag is "0".
                            mFilterFunction.setSubGridItemValue(itemValue)
                            var IdKey = subGrid!!.getInternalName() + "ID"
                            val filterSubgrid: ArrayList<ListValue>? = mFilterFunction.getFilterSubgrid(
                                mFilterID,
                                subGrid!!.getInternalName() ?: "",
                                itemValue.get(IdKey) ?: ""
                            )
                            if (filterSubgrid != null && filterSubgrid.size > 0) {
                                getActionColor()
                                itemValue["is_HighLight_"] = "1"
                            } else {
                                itemValue["is_HighLight_"] = "0"
                            }
                        }
                    }

                    // A highlighted row paints both layouts with mActionColorCode, or with
                    // "#FFFFFF" when the code is blank.
                    if (itemValue.containsKey("is_HighLight_") && itemValue.get("is_HighLight_") == "1") {
                        if (llDynamicParent != null)
                            llDynamicParent!!.setBackgroundColor(
                                Color.parseColor(
                                    if (mActionColorCode.isNullOrBlank()) "#FFFFFF" else mActionColorCode!!
                                )
                            )
                        if (llBgLayout != null)
                            llBgLayout!!.setBackgroundColor(
                                Color.parseColor(
                                    if (mActionColorCode.isNullOrBlank()) "#FFFFFF" else mActionColorCode!!
                                )
                            )
                    } else {
                        // A row that is not highlighted gets a white parent. The background layout
                        // shows the accent colour only when the row is in edit mode, and white
                        // otherwise.
                        if (llDynamicParent != null)
                            llDynamicParent!!.setBackgroundColor(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.white
                                )
                            )
                        if (itemValue.containsKey("SubgridEditIconRecord") && itemValue.get(
                                "SubgridEditIconRecord"
                            ) == "1"
                        ) {
                            if (llBgLayout != null)
                                llBgLayout!!.setBackgroundColor(
                                    ContextCompat.getColor(
                                        mContext,
                                        R.color.colorAccent
                                    )
                                )
                        } else {
                            if (llBgLayout != null)
                                llBgLayout!!.setBackgroundColor(
                                    ContextCompat.getColor(
                                        mContext,
                                        R.color.white
                                    )
                                )
                        }
                    }
                }
            }
            // Click listeners are set again on every bind, replacing those of the row previously
            // shown here. Each listener captures this bind's itemValue but reads adapterPosition
            // when the click happens.
            if (imgEdit != null) {
                imgEdit!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        // Edit marks the row for edit mode, enables fields and clears
                        // highlighting. It also saves a copy of the row under its record-ID key so
                        // Cancel can restore it. The rebind from notifyItemChanged then shows the
                        // editable fields.
                        itemValue["SubgridEditIconRecord"] = "1"
                        subGrid!!.setIsFieldEnabled("1")
                        aEditFocus = editFocus
                        var IdKey = subGrid!!.getInternalName() + "ID"
                        itemValue["is_HighLight_"] = "0"
                        tkSubGridAdapter.saveOldValue(IdKey, subGridItemList.get(adapterPosition))
                        tkSubGridAdapter.notifyItemChanged(adapterPosition)

                    }
                })
            }

            if (imgDone != null) {
                imgDone!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        // Done records _Done_Click, disables fields, takes the row out of edit
                        // mode and moves it to the last position of the adapter data.
                        itemValue["_Done_Click"] = "1"
                        subGrid!!.setIsFieldEnabled("0")
                        itemValue["SubgridEditIconRecord"] = "0"
                        moveToTop(adapterPosition, tkSubGridAdapter.getData())
                        // The form's rows take the adapter's new order, as after a delete: Edit,
                        // Cancel and Delete read them by adapter position.
                        subGridItemList.clear()
                        subGridItemList.addAll(tkSubGridAdapter.getData())
                        // With row re-ordering on, the adapter renumbers the rows after the move.
                        if(subGrid!!.getIsEnableRowReOrder() == "1"){
                            tkSubGridAdapter.reorderItemsonDrag()
                        }
                        // Only Independent subgrids can keep a highlight. The row now at
                        // adapterPosition is tested with getFilterSubgridItem on the full row, and
                        // the result is stored on itemValue. Every other case stores "0". The
                        // redraw requested inside moveToTop binds after this handler returns, so
                        // that bind reads the flag set here.
                        if (subGridType.equals(
                                Utility.SubGridType.Independent.name,
                                ignoreCase = true
                            )
                        ) {
                            getActionColor()
                            var aRow = subGridItemList.get(adapterPosition)
                            if (mActionbuilderID.equals("") == false && mFilterID.equals("") == false) {
                                if (mFilterFunction.getFilterSubgridItem(
                                        mFilterID,
                                        subGrid!!.getInternalName() ?: "",
                                        aRow
                                    )
                                ) {
                                    getActionColor()
                                    itemValue["is_HighLight_"] = "1"
                                } else {
                                    itemValue["is_HighLight_"] = "0"
                                }
                            } else {
                                itemValue["is_HighLight_"] = "0"
                            }
                        } else {
                            itemValue["is_HighLight_"] = "0"
                        }
                    }
                })
            }
            if (imgCancel != null) {
                imgCancel!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Cancel on a saved row restores the copy made by Edit, in both the form's
                        // list and the adapter data so the two stay aligned. A new row
                        // (SubgridNewRecord) is deleted instead. When the row has no ID or no
                        // saved copy exists, only the flags change and no redraw is requested
                        // here.
                        itemValue["SubgridEditIconRecord"] = "0"
                        if (itemValue.containsKey("SubgridNewRecord") == false) {
                            mTKHelper.hideKeyboard(mContext)
                            subGrid!!.setIsFieldEnabled("0")
                            var IdKey = subGrid!!.getInternalName() + "ID"
                            var aRow = subGridItemList.get(adapterPosition)
                            if (aRow.containsKey(IdKey)) {
                                var aOldRow =
                                    tkSubGridAdapter.getOldValue(IdKey, aRow.get(IdKey))
                                if (aOldRow != null) {
                                    subGridItemList.set(adapterPosition, aOldRow)
                                    tkSubGridAdapter.getData().set(adapterPosition, aOldRow)
                                    tkSubGridAdapter.notifyItemChanged(adapterPosition)
                                }
                            }
                        } else {
                            deleteIconFunction(itemValue)
                        }
                    }

                })
            }
            if (imgDelete != null) {
                imgDelete!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        // Delete clears the edit marker, then removes the row through
                        // deleteIconFunction.
                        itemValue["SubgridEditIconRecord"] = "0"
                        deleteIconFunction(itemValue)
                    }
                })
            }
            if (imgTask != null) {
                imgTask!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        // On every click, the task module's form view, module and mobile view are
                        // loaded. aTaskList is the list captured when this row was bound, not a
                        // fresh query.
                        var formView =
                            mDBHelper.getFormViewWithModule(CommonValues.SUBGRID_TASK_MODULE_ID, 0)
                        var aModule = mDBHelper.getModule("Module", CommonValues.SUBGRID_TASK_MODULE_ID)
                        var mobileView: MobileView =
                            mDBHelper.getcurrentModuleView(
                                formView.getViewID() ?: "",
                                "MobileView",
                                true
                            )

                        // A single task opens that task's edit tabs directly with its TaskID and
                        // TaskName. mEditBack.onBack runs first; if it throws, the error is
                        // printed and navigation still goes ahead.
                        if (aTaskList.size == 1) {
                            try {
                                if (mEditBack != null) {
                                    mEditBack!!.onBack()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            val bundle = Bundle()
                            bundle.putString(
                                "AssociatedMobileFormID",
                                formView.getFormID()
                            )
                            bundle.putString(
                                "AssociatedTabletFormID",
                                formView.getFormID()
                            )
                            bundle.putSerializable(
                                "pass_Module",
                                aModule
                            )
                            bundle.putString("type", "1")
                            bundle.putString(
                                "pass_id",
                                aTaskList.get(0).get("TaskID")
                            )
                            bundle.putString(
                                "pass_record_name",
                                aTaskList.get(0).get("TaskName")
                            )
                            bundle.putSerializable(
                                "Pass_mobile_view",
                                mobileView
                            )
                            bundle.putSerializable(
                                "Pass_tab",
                                ""
                            )
                            bundle.putSerializable(
                                "EntityContext",
                                ""
                            )
                            bundle.putSerializable(
                                "Task",
                                "Task"
                            )
                            bundle.putSerializable("_FRom_SubGrid", true)

                            val tab = TkEditFormTabController()
                            mFragmentManager.updateContent(
                                tab,
                                "TkEditFormTabController",
                                bundle
                            )
                        } else if (aTaskList.size > 1) {

                            // Several tasks open the dynamic tab controller with type "2", the
                            // calling module, the task module and the business ID.
                            try {
                                if (mEditBack != null) {
                                    mEditBack!!.onBack()
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            var bundle = Bundle()
                            bundle.putString("business_ID", businessId)
                            bundle.putString("SCREEN", mModule.getInternalName());
                            bundle.putString(
                                "AssociatedMobileFormID",
                                formView.getFormID()
                            )
                            bundle.putString("mobile_view", formView.getFormID())
                            bundle.putSerializable(
                                "pass_Module",
                                aModule
                            )
                            bundle.putString("type", "2")
                            bundle.putSerializable("from_Module", mModule)
                            bundle.putString("Task", "Task")
                            bundle.putSerializable("Task Module", aModule)
                            bundle.putSerializable("_FRom_SubGrid", true)
                            val tab = TKDynamicTabController()
                            mFragmentManager.updateContent(
                                tab,
                                "TKDynamicTabController",
                                bundle
                            )
                        } else {
                            // With no tasks captured, the icon hides itself.
                            if (imgTask != null)
                                imgTask!!.visibility = View.GONE
                        }
                    }
                })
            }

            // The role hides Delete for Independent subgrids when the current user type differs
            // from the fixed ID below (compared ignoring case) and the role's IsDelete is "0".
            if (aSecurityRoleForMobileSubgrid != null) {
                if (subGridType.equals(Utility.SubGridType.Independent.name, ignoreCase = true)) {
                    if (!mTKHelper.getCurrentUserType()
                            .equals("11100000-0000-0000-0000-111000000002", ignoreCase = true)
                    ) {
                        if (aSecurityRoleForMobileSubgrid?.getIsDelete() == "0") {
                            if (imgDelete != null)
                                imgDelete!!.visibility = View.GONE
                        }
                    }
                }
            }
            // Loads the column layout for this subgrid; getMobileSubgridID must be non-null.
            // Columns and rows are parsed with toInt, so a non-numeric value throws and ends the
            // bind before any cell is drawn.
            val aMobileSubgridColumns =
                mDBHelper.getSubGridColumns(mobileSubgridID = subGrid.getMobileSubgridID()!!)
            val aColumnsCount = subGrid!!.getColumns()!!.toInt()
            val rowCount = subGrid!!.getRows()!!.toInt()
            if (gridLayout != null)
                // The grid's tag stores this row's adapter position as it was at bind time.
                gridLayout!!.setTag(adapterPosition)
            if (gridLayout != null)
                gridLayout!!.setColumnCount(aColumnsCount)
            if (gridLayout != null)
                gridLayout!!.setRowCount(rowCount)
            // Visits every cell of rows × columns; for example, 2 rows by 3 columns gives cells
            // (0,0) through (1,2). Cells listed in notCreatList are covered by another cell's span
            // and get no view. notCreatList must be non-null, because the filter result is
            // unwrapped with !!.
            for (rowPosition in 0..(rowCount - 1)) {
                for (colPosition in 0..(aColumnsCount - 1)) {
                    var notCreat: List<Utility.NotCreate>? = notCreatList?.filter {
                        it.row == rowPosition && it.column == colPosition
                    }
                    if (notCreat!!.size == 0) {
                        // The field placed in this cell can be null, in which case
                        // uiFieldgenerater adds nothing.
                        val aCellField =
                            Utility.forRetrievingCellForSubgridField(
                                rowPosition,
                                colPosition,
                                subGridFields
                            )
                        // Each layout param returned for the cell gets its own set of views from
                        // uiFieldgenerater.
                        for (param in Utility.generaterLayoutParamForSubGrid(
                            rowPosition,
                            colPosition,
                            spanPositions,
                            aColumnsCount,
                            aMobileSubgridColumns
                        )) {
                            uiFieldgenerater(
                                aCellField,
                                gridLayout!!,
                                param,
                                subGrid!!,
                                itemValue,
                                subGridType,
                                mLookupPassAddData
                            )
                        }
                    }
                }
            }
            // The rebuilt grid replaces whatever llDynamicParent held and fills its width.
            if (llDynamicParent != null) {
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                if (llDynamicParent != null)
                    llDynamicParent!!.removeAllViews()
                if (llDynamicParent != null)
                    llDynamicParent!!.addView(gridLayout, params)
                // Trigger-driven fields are added under the grid, except for a row that still
                // carries lookup hand-over keys.
                if (mActionBuilderFields != null && mActionBuilderFields!!.isEmpty() == false
                    && itemValue.containsKey("isLookUpDataPassed") == false
                    && itemValue.containsKey("isLookFiledName") == false
                ) {
                    mActionBuilder.getActionBuilderSubGridFieldList(
                        llDynamicParent!!, mActionBuilderFields, itemValue, aFormID!!,
                        aType
                    )
                }
            }
            // The lookup hand-over keys are one-shot: they steer this bind's field creation and
            // are removed here so the next bind takes the normal path. An exception earlier in the
            // bind skips this removal.
            removeLookupKey(itemValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * function is obtaining corresponding actionColorCode for subgrid fields
     */
    private fun getActionColor() {
        // Scans the triggers of the parent field. Each Update trigger with ColourChangeAction
        // overwrites mActionColorCode with its ActionValue1 ("" when null) and passes it to
        // tKSubGridFields, so the last match wins. For example, matches with "#FF0000" then
        // "#00FF00" leave "#00FF00". With no match, the previous colour is kept.
        try {
            val tkActionBuilderList = mActionBuilder.checkActionBuilder(subGrid.getParentFieldID() ?: "")
            if (tkActionBuilderList != null && tkActionBuilderList.size > 0) {
                for (actionBuilder in tkActionBuilderList) {
                    if ((actionBuilder.getTriggerOnTypeInternalName() == "Update") && (actionBuilder.getTriggerActionInternalName() == "ColourChangeAction")) {
                        mActionColorCode = actionBuilder.getActionValue1() ?: ""
                        tKSubGridFields.setActionColorCode(mActionColorCode)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * function is obtaining corresponding actionColorCode for View item
     */
    private fun GetActionColorView() {
        // Works like getActionColor but is keyed by the view tab ID and view ID held in
        // DBCommonValues; a null ID is passed as "". It takes ActionValue2 from
        // ViewOnLoad/HighlightColour triggers saved on ViewOnly or ViewandSubgrid, and the last
        // match wins. Unlike getActionColor, it does not pass the colour to tKSubGridFields.
        try {
            val tkActionBuilderList = mActionBuilder.checkActionBuilderView(DBCommonValues.mMobileviewTabID ?: "", DBCommonValues.mMobileviewID ?: "")
            if (tkActionBuilderList != null && tkActionBuilderList.size > 0) {
                for (actionBuilder in tkActionBuilderList) {
                    if (actionBuilder.getTriggerOnTypeInternalName() == "ViewOnLoad"
                        && actionBuilder.getTriggerActionInternalName() == "HighlightColour"
                        && (actionBuilder.getSaveOnFieldInternalName() == "ViewOnly" || actionBuilder.getSaveOnFieldInternalName() == "ViewandSubgrid")) {
                        mActionColorCode = actionBuilder.getActionValue2() ?: ""
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * delete icon function, actual delete happens here...
     * the record is removed from the database and from the current list
     *
     * @param itemValue record in a form of HashMap
     */
    private fun deleteIconFunction(itemValue: HashMap<String, String>) {

        // Only Independent and Linked rows are deleted; Embedded and any other type do nothing.
        if (subGridType.equals(Utility.SubGridType.Independent.name, ignoreCase = true) ||
            subGridType.equals(Utility.SubGridType.Linked.name, ignoreCase = true)) {

            if (subGridType.equals(Utility.SubGridType.Independent.name, ignoreCase = true)) {
                // Independent deletes lower the shared item count and set the deleted flag before
                // the database call, so both changes happen even when removeRecord returns false.
                DBCommonValues.independentSubgridItemCount = DBCommonValues.independentSubgridItemCount - 1
                DBCommonValues.deletedflag = true
            } else if (subGridType.equals(Utility.SubGridType.Linked.name, ignoreCase = true)) {
            }

            // Removes the record from the table named after the subgrid, matching the
            // <InternalName>ID column to the row's Utility.uniqueKey value, or "" when the row has
            // none. Nothing below runs unless removeRecord returns true.
            val isRecordDeleted = mDBHelper.removeRecord(subGrid.getInternalName()!!, subGrid.getInternalName() + "ID",
                if (itemValue.containsKey(Utility.uniqueKey)) itemValue[Utility.uniqueKey] ?: "" else ""
            )
            if (isRecordDeleted) {
                // true when the deleted row is the only one in the list
                var lastRecord = false
                if (subGridItemList.size == 1) {
                    lastRecord = true
                }
                // The row is removed from the lists only while its position still falls inside the
                // form's list.
                if (subGridItemList.size - 1 >= adapterPosition) {
                    // Only saved rows (those without SubgridNewRecord) are added to
                    // mDeletedItemList, taken from the form's list at the same position.
                    if (!itemValue.containsKey("SubgridNewRecord")) {
                        mDeletedItemList.add(subGridItemList.get(adapterPosition))
                    }
                    // The row leaves the adapter data first, and the form's list is then rebuilt
                    // from that data, so both keep the same order.
                    tkSubGridAdapter.getData().removeAt(adapterPosition)
                    subGridItemList.clear()
                    subGridItemList.addAll(tkSubGridAdapter.getData())
                    // The adapter's next auto sequence number drops by one; for example, 5 becomes
                    // 4 after one delete.
                    if (subGrid.getIsEnableRowReOrder() == "1") {
                        tkSubGridAdapter.setAutoSequenceNo(tkSubGridAdapter.getAutoSequenceNo() - 1)
                    }
                }
                /*
                 * Deleting the media files of the record
                 */
                if (mMediaFieldName.size > 0) {
                    // A row's media files are deleted only when this holder has drawn at least one
                    // media field (mMediaFieldName non-empty) and the row has its record ID.
                    if (itemValue.containsKey(subGrid.getInternalName() + "ID")) {
                        mDBHelper.deleteFileInMobileLibraries(itemValue[subGrid.getInternalName() + "ID"] ?: "", true)
                    }
                }
                // With serial numbers on, the remaining rows are renumbered. reOrderItems then
                // clears the adapter if the deleted row was the only one, or redraws every row
                // otherwise. Without serial numbers, every row is redrawn directly.
                if (subGrid.getIsShowSerialNo() == "1") {
                    mTKHelper.reOrderPosition(subGridItemList)
                    reOrderItems(tkSubGridAdapter, adapterPosition, lastRecord)
                } else {
                    tkSubGridAdapter.notifyDataSetChanged()
                }
                // The subgrid total is refreshed on the add fragment when present, and otherwise
                // on the edit fragment.
                if (tkAddFormFragment != null) {
                    tkAddFormFragment.showSubgridTotal(subGrid)
                } else {
                    if (tkEditFormFragment != null) {
                        tkEditFormFragment.showSubgridTotal(subGrid)
                    }
                }
            }
        } else if (subGridType.equals(Utility.SubGridType.Embedded.name, ignoreCase = true)) {

        }
    }

    /**
     * i:swap once between every i to position in list.size - 1
     * ii:swap once between position j to j-1 in list.size +1 to position
     *
     * @param position position of the actual clicked item
     * @param list     list of items in the subgrid
     */
    private fun moveToTop(position: Int,
                          list: List<LinkedHashMap<String, String>>) {

        // Moves the row at position to the last index by adjacent swaps. For example, with size 5
        // and position 1, the swaps are (1,2), (2,3) and (3,4); the row ends at index 4, and rows
        // 2 to 4 each move up one. A row that is already last is only redrawn.
        try {
            val i = list.size - 1
            var j = position

            if (i != position) {
                if (position < i) {
                    while (j < i) {
                        Collections.swap(list, j, j + 1)
                        j++
                    }
                } else if (position >= i + 1) {
                    while (j >= i + 1) {
                        Collections.swap(list, j, j - 1)
                        j--
                    }
                }

                // One move is reported, from position to the last index; resetSequenceNo then
                // redraws the rows that need new numbers.
                tkSubGridAdapter.notifyItemMoved(position, list.size - 1)
                /**
                 * reset row orders
                 */
                resetSequenceNo(list)
            } else {
                tkSubGridAdapter.notifyItemChanged(position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * reset sequence number for all the items
     *
     * @param subGridItemList list of items in subgrid
     */
    fun resetSequenceNo(subGridItemList: List<LinkedHashMap<String, String>>) {
        // With serial numbers on, reOrderPosition renumbers the list and every row is redrawn,
        // from last to first. Otherwise only the last index, where moveToTop placed the moved row,
        // is redrawn.
        if (subGrid.getIsShowSerialNo() == "1") {
            /**
             * setting re-ordered position manually, and notifying the adapter
             */
            mTKHelper.reOrderPosition(subGridItemList)

            try {
                if (subGridItemList.size > 0) {
                    var i = subGridItemList.size - 1

                    while (i >= 0) {
                        tkSubGridAdapter.notifyItemChanged(i)
                        i--
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            /**
             * updating the moved item only, reset not required
             */
            tkSubGridAdapter.notifyItemChanged(subGridItemList.size - 1)
        }
    }

    //This method are use to show the Filed's in the RecyclerView
    fun uiFieldgenerater(subgridField: MobileSubgridField?, gridLayout: GridLayout, specs: GridLayout.LayoutParams, subGrid: MobileSubgrid, itemValue: HashMap<String, String>, subGridType: String, mLookupPassAddData: LookUpPassData?) {
        // Builds the views of one field in one grid cell. It picks the field ID by subgrid type
        // and loads the field and its sub-type. It then applies the read-only, enable and role
        // rules, and inflates a layout chosen by sub-type. That layout is filled from the row or
        // from defaults and given listeners that write edits back into the row. Last, the label
        // row is added to the same cell. An exception skips only the rest of this field; the start
        // time feeds the timing log at the end.
        val startMills = System.currentTimeMillis()

        if (subgridField == null) return
        try {
            var isFromSourceField = false
            var fieldId: String? = null

            // In a Linked subgrid, a field with a non-default sourceFieldID is shown as read-only
            // source data (isFromSourceField). Otherwise its fieldID is used when it is not the
            // default key. In both cases the field's own fieldID is the one loaded.
            if (subGridType.equals(Utility.SubGridType.Linked.name, true)) {
                if (!subgridField.sourceFieldID.equals(
                        Utility.defaultKey,
                        true
                    )
                ) {

                    fieldId = subgridField.fieldID
                    isFromSourceField = true

                } else if (!subgridField.fieldID.equals(
                        Utility.defaultKey,
                        true
                    )
                ) {
                    fieldId = subgridField.fieldID
                }

            } else if (subGridType.equals(
                    Utility.SubGridType.Independent.name,
                    true
                )
            ) {

                // Independent subgrids always use fieldID. Any other subgrid type leaves fieldId
                // null, so nothing is drawn for it.
                fieldId = subgridField.fieldID
            }

            //Check and Pick the particular SourceFieldID With respect to our Entity
            if (fieldId == null || fieldId.isBlank()) return

            // Source fields are loaded without the active check; other fields go through
            // Utility.getField.
            val mField: Field = if (isFromSourceField) {
                mDBHelper.getFieldDetailsIsActiveNotChecked(fieldID = fieldId)

            } else
            //Method are the getting the field Detalis
                Utility.getField(mDBHelper, fieldId)

            // The flag is true for a field of the linked subgrid itself and false for source data.
            mField.setFromLinkedSubgridEnabled(!isFromSourceField)
            //Check the Action Builder are Available
            mActionBilderSaveValue = mActionBuilder.checkActionBuilder(mField.fieldID!!)
            val fieldSubType: FieldSubType = Utility.getFieldSubType(mDBHelper, mField)

            val inflater = mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            // A label row is inflated for every field. It holds the read-only display views used
            // for source fields and is added to the cell after the input view.
            val labelRowView: View =
                inflater.inflate(R.layout.inflate_subgrid_form_label, null, false)
            val cLinLabel = labelRowView.findViewById(R.id.lin_label_value) as LinearLayout
            val llCommonLAy = labelRowView.findViewById(R.id.ll_form_Lable) as LinearLayout
            val tvLable = labelRowView.findViewById(R.id.tv_Lable) as AppCompatTextView
            val viewImg = labelRowView.findViewById(R.id.view_img) as ImageView
            val ivSwitch = labelRowView.findViewById(R.id.tv_switch_IMG) as ImageView
            val tvLableValue = labelRowView.findViewById(R.id.tv_Lable_value) as AppCompatTextView
            val ivKPYIndicator =
                labelRowView.findViewById(R.id.ivKPYIndicator) as AppCompatImageView
            val llThreeDots = labelRowView.findViewById(R.id.ll_Threedots) as LinearLayout
            val ivLike = labelRowView.findViewById(R.id.tv_Like_IMG) as ImageView

            // Record ID for every write-back of this field. When the row has no Utility.uniqueKey
            // it is "", and updateValuesForSubgrid then writes nothing.
            val entityRecordID: String =
                if (itemValue.containsKey(Utility.uniqueKey)) itemValue.get(Utility.uniqueKey) ?: "" else ""

            //Check the Security Role are Dvalued One are not

            if (isReadOnly == "1")
                // Only the value "1" forces read-only; any other value keeps the field's own
                // setting.
                mField.isReadOnly = isReadOnly

            if (itemValue.containsKey("isDoneVisible")) {

                // A row that has entered the edit/view cycle takes its field enablement from
                // SubgridEditIconRecord: "1" in edit mode, "0" otherwise, or null if the key is
                // missing.
                mField.setIsFieldEnabledSubGrid(
                    itemValue.get(
                        "SubgridEditIconRecord"
                    )
                )

            }

            if (fromEdit) {

                if (itemValue.containsKey("SubgridNewRecord")) {

                    // Unsaved new rows on the edit screen are flagged on the field as new records.
                    mField.setCarePlanNewRecord(true)
                }
            }

            if (aSecurityRoleForMobileSubgrid != null) {


                if (subGridType.equals(
                        Utility.SubGridType.Independent.name,
                        true
                    ) && !mTKHelper.currentUserType.equals(
                        "11100000-0000-0000-0000-111000000002",
                        true
                    ) && fromEdit
                ) {
                    // Without edit rights, the Edit icon is hidden and the field disabled. A new
                    // row stays enabled until its Done is pressed: with no _Done_Click it gets
                    // "1", and with _Done_Click "1" it gets "0".
                    if (aSecurityRoleForMobileSubgrid?.isEdit.equals("0")) {
                        imgEdit?.visibility = View.GONE

                        mField.setIsFieldEnabledSubGrid(
                            "0"
                        )
                        if (itemValue.containsKey("SubgridNewRecord")) {

                            if (itemValue.containsKey("_Done_Click") && itemValue.get("_Done_Click") == "1") {

                                mField.setIsFieldEnabledSubGrid("0")
                            } else {
                                mField.setIsFieldEnabledSubGrid("1")
                            }
                        }
                    }
                }
            }

            if (aSecurityRoleForMobileSubgrid != null) {
                if (subGridType.equals(
                        Utility.SubGridType.Independent.name,
                        true
                    ) && !mTKHelper.currentUserType.equals(
                        "11100000-0000-0000-0000-111000000002",
                        true
                    )
                ) {
                    // Repeats the Delete role check from creatView, this time without the
                    // edit-screen condition.
                    if (aSecurityRoleForMobileSubgrid?.isDelete.equals("0"))
                        imgDelete?.visibility = View.GONE
                }
            }
            //Pass the Entity Data to the ActionBuilderFields
            val commonSaveValue = CommonSaveValue()
            // Describes the field for saving and for triggers: internal name, display name, ID,
            // sub-type, format, value range and length.
            commonSaveValue.setInternalName(mField.getInternalName())
            commonSaveValue.setFieldName(mField.getFieldName())
            commonSaveValue.setFieldID(mField.getFieldID())
            commonSaveValue.setFieldType(fieldSubType.getInternalName())
            commonSaveValue.setFieldFormat(mField.fieldFormat)
            commonSaveValue.setMinValue(mField.minValue)
            commonSaveValue.setMaxValue(mField.maxValue)
            commonSaveValue.setLength(mField.fieldLength)

            if (subGridType.equals(
                    Utility.SubGridType.Independent.name,
                    true
                )
            ) {
                //Display the each recyclerView Row data to the changes changing the background color
                if (itemValue.containsKey("is_HighLight_") && itemValue.get("is_HighLight_") == "1") {

                    // On a highlighted Independent row, the grid and llBgLayout are painted with
                    // mActionColorCode, or white when it is blank. Other rows paint only the grid
                    // white. llBgLayout must exist in the row layout, because it is unwrapped with
                    // !!.
                    val colorCodes = if (mActionColorCode.isNullOrBlank()) "#FFFFFF" else mActionColorCode
                    gridLayout.setBackgroundColor(Color.parseColor(colorCodes))
                    llBgLayout!!.setBackgroundColor(Color.parseColor(colorCodes))
                } else
                    gridLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))

            }

            //Show the Action Builder Fields
            if (mActionBilderSaveValue != null && mActionBilderSaveValue!!.size > 0) {
                // A field with trigger save values carries them in commonSaveValue, together with
                // the trigger flag and the field's internal name.
                commonSaveValue.setActionBilderSaveValue(mActionBilderSaveValue)
                commonSaveValue.setActionBilder(true)
                commonSaveValue.setActionBilderFieldName(mField.getInternalName())
                Log.d("actionBilderSaveField", "" + mActionBilderSaveValue!!.size)
            }



            //Pass the CommonSaveData Value to SaveData
            if (subGridType.equals(
                    Utility.SubGridType.Independent.name,
                    true
                )
            ) {

                // Only Independent subgrids record the descriptor in mFilterHashmap.
                mFilterHashmap.put(
                    mField.internalName ?: "",
                    commonSaveValue
                )
            }


            // Show the Look Up Field OR The Field Belongs to Looks Up Definitions
            if (isFromSourceField) {

                // A source field shows its field name as the label and is forced read-only.
                tvLable.setText(mField.fieldName ?: "")

                mField.isReadOnly = "1"

                if (aViewList != null && aViewList.size > 0) {

                    // The display style comes from the first view-list field whose fieldID
                    // matches, ignoring case. Its font colour must parse and its font size must be
                    // present; otherwise the exception drops this field from the cell.
                    val filters = aViewList.filter { item ->

                        item.fieldID.equals(fieldId, true)
                    }
                    if (filters.isNotEmpty()) {
                        val listField = filters.get(0)
                        tvLableValue.setTextColor(Color.parseColor(listField.fontColor))
                        tvLableValue.setTypeface(Utility.setFont(listField.fontName, mContext))
                        tvLableValue.setTextSize(
                            listField.fontSize?.toFloat()!!
                        )
                    }
                }
            }

            // Each branch inflates its own layout into the cell. An unknown sub-type adds only the
            // label row.
            when (fieldSubType.internalName) {
                "DateOnly", "DateTime", "TimeOnly" -> {
                    //Cal Configuration Screen
                    val calView = inflater.inflate(R.layout.calender_editext_design, null, false)

                    val rlDate = calView.findViewById(R.id.calender_LAY) as RelativeLayout
                    val tlDate =
                        calView.findViewById(R.id.form_editTextDate_LAY) as TextInputLayout
                    val edDate =
                        calView.findViewById(R.id.form_editTextDate_EDT) as TextInputEditText
                    val icCalenderIcon = calView.findViewById(R.id.edit_calender_Icon) as ImageView

                    // Input views are made visible only for fields that are not source data.
                    if (!isFromSourceField) {
                        rlDate.visibility = View.VISIBLE
                        tlDate.visibility = View.VISIBLE
                    }
                    // Holds the raw stored value for this field, or "" when there is none. It is
                    // used only to decide whether selectedValue is blank.
                    val fieldValue = itemValue[mField.internalName] ?: ""

                    // Non-Linked subgrids treat a blank stored value as no value. Linked subgrids
                    // take the stored value as it is, or "" when the key is missing.
                    val selectedValue: String?
                    if (!subGridType.equals(
                            Utility.SubGridType.Linked.name,
                            true
                        )
                    ) {
                        selectedValue = if (fieldValue.isNotBlank()) {
                            if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName] else ""
                        } else ""
                    } else {
                        selectedValue = if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName] else ""
                    }
                    //For LookUp Entire Field Details
                    if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                        // A row coming back from a lookup is filled from its stored value in
                        // edit-form style, on either screen.
                        tKSubGridFields.CalenderEditTextCreationInEditForm(
                            mField,
                            fieldSubType,
                            tlDate,
                            edDate,
                            icCalenderIcon,
                            itemValue[mField.internalName],
                            isFromSourceField,
                            tvLableValue,
                            itemValue,
                            fromAdd,
                            mActionBilderSaveValue,
                            commonSaveValue
                        )
                    } else if (!fromEdit && fromAdd) {
                        // On the add screen, an empty value builds a fresh picker and a stored
                        // value is shown in edit-form style.
                        if (selectedValue.isNullOrEmpty()) {
                            //Pickup the default value to show the subgrid add screen form
                            tKSubGridFields.CalenderEditTetxCreation(
                                mField,
                                fieldSubType,
                                tlDate,
                                edDate,
                                icCalenderIcon,
                                isFromSourceField,
                                tvLableValue,
                                itemValue,
                                fromAdd,
                                mActionBilderSaveValue,
                                commonSaveValue
                            )
                        } else {
                            tKSubGridFields.CalenderEditTextCreationInEditForm(
                                mField,
                                fieldSubType,
                                tlDate,
                                edDate,
                                icCalenderIcon,
                                selectedValue,
                                isFromSourceField,
                                tvLableValue,
                                itemValue,
                                fromAdd,
                                mActionBilderSaveValue,
                                commonSaveValue
                            )
                        }



                        // Because && binds tighter than ||, this reads (empty value and Linked) or
                        // Independent. So for Independent subgrids the default is applied even
                        // when the row already holds a date.
                        if (selectedValue.isNullOrEmpty() && subGridType.equals(
                                Utility.SubGridType.Linked.name,
                                true
                            ) || subGridType.equals(
                                Utility.SubGridType.Independent.name,
                                true
                            )
                        ) {
                            // Show the field's default date in the field's format
                            if (!mField.defaultValue.isNullOrBlank()) {
                                // The default is parsed as yyyy-MM-dd HH:mm:ss.SSS and shown in
                                // the field's format, or in dd/MM/yyyy HH:mm when the format is
                                // blank. The raw default is kept in the layout's tag.
                                val dateFormat =
                                    if (mField.fieldFormat.isNullOrBlank()) "dd/MM/yyyy HH:mm" else mField.fieldFormat
                                tlDate.tag = mField.defaultValue
                                edDate.setText(
                                    mTKHelper.convertDateTime(
                                        mField.defaultValue ?: "",
                                        "yyyy-MM-dd HH:mm:ss.SSS",
                                        dateFormat
                                    )
                                )
                            }

                            //set lookup popup while destination layout has default text
                            setDefaultLookUpField(mField, entityRecordID)
                        }

                    } else if (fromEdit && !fromAdd) {


                        // On the edit screen, CalenderDateEditScreen fills the picker and writes
                        // the default when the value is empty.
                        CalenderDateEditScreen(
                            itemValue,
                            mField,
                            entityRecordID,
                            fieldSubType,
                            tlDate,
                            edDate,
                            icCalenderIcon,
                            isFromSourceField,
                            tvLableValue,
                            subGrid, mActionBilderSaveValue, commonSaveValue
                        )
                    }

                    // The write-back watcher is attached after the initial text is set, so filling
                    // the view does not itself write into the row; later typing or picking does.
                    lookUPSpinnerListener(
                        tlDate,
                        edDate,
                        mField,
                        fieldSubType,
                        entityRecordID
                    )

                    gridLayout.addView(calView, specs)
                }


                "KPIindicator" -> {

                    val indicatorView =
                        inflater.inflate(R.layout.inflate_generic_indicator, null, false)
                    val llGenericIndicator =
                        indicatorView.findViewById(R.id.llGenericIndicator) as LinearLayout
                    val edGenericIndicator =
                        indicatorView.findViewById(R.id.form_genericIndicator_Edt) as TextInputEditText
                    val tlGenericIndicator =
                        indicatorView.findViewById(R.id.form_genericIndicator_TL) as TextInputLayout

                    // Source fields show the indicator in the label row. Other fields get a
                    // disabled input with a coloured circle.
                    if (isFromSourceField) {

                        setGenericIndicatorForView(
                            itemValue,
                            ivKPYIndicator,
                            tvLableValue,
                            itemValue[mField.internalName],
                            itemValue,
                            llThreeDots,
                            fromAdd,
                            fromEdit
                        )

                    } else {
                        llGenericIndicator.visibility = View.VISIBLE


                        setGenericIndicator(
                            itemValue,
                            edGenericIndicator,
                            tlGenericIndicator,
                            mField,
                            itemValue[mField.internalName],
                            fromAdd,
                            fromEdit
                        )
                    }

                    gridLayout.addView(indicatorView, specs)

                }

                "Mobile", "DefaultInt", "Website", "SmallMoney", "Decimal", "SmallInt", "Fax", "Email",
                "Phone", "TinyInt", "BigMoney", "Percentage", "BigInt", "SingleFreeText" -> {
                    val singleLineView = inflater.inflate(R.layout.inflate_singleline_edittext, null, false)
                    val edSingleLine = singleLineView.findViewById(R.id.form_add_EDT) as TextInputEditText
                    val tlSingleLine = singleLineView.findViewById(R.id.form_add_TL) as TextInputLayout
                    val llSingleLine = singleLineView.findViewById(R.id.single_edit_layout) as LinearLayout

                    // Input views are made visible only for fields that are not source data.
                    if (!isFromSourceField) {
                        tlSingleLine.visibility = View.VISIBLE
                        llSingleLine.visibility = View.VISIBLE
                    }

                    // Numeric values are aligned to the end
                    if (fieldSubType.internalName?.equals("BigInt")!!
                        || fieldSubType.internalName?.equals("DefaultInt")!!
                        || fieldSubType.internalName?.equals("SmallInt")!!
                        || fieldSubType.internalName?.equals("TinyInt")!!
                        || fieldSubType.internalName?.equals("Decimal")!!
                        || fieldSubType.internalName?.equals("Percentage")!!
                        || fieldSubType.internalName?.equals("BigMoney")!!
                        || fieldSubType.internalName?.equals("SmallMoney")!!
                    ) {
                        edSingleLine.gravity = Gravity.END
                    }

                    // Integer sub-types are shown through doubleConverTOString. Money and decimal
                    // sub-types are formatted to the field's decimal places both when shown and
                    // when typed. Percentage belongs to neither group and is shown as stored.
                    val isInteger = when (fieldSubType.internalName) {
                        "DefaultInt", "SmallInt", "TinyInt", "BigInt" -> true
                        else -> false
                    }
                    val isDecimal = when (fieldSubType.internalName) {
                        "SmallMoney", "Decimal", "BigMoney" -> true
                        else -> false
                    }

                    // A row coming back from a lookup shows its stored text without numeric
                    // conversion.
                    if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                        editScreenEditText(itemValue, mField, edSingleLine, entityRecordID)
                        editListenerAction(
                            mField, fieldSubType, edSingleLine, tlSingleLine, isFromSourceField,
                            tvLableValue, entityRecordID, subGrid, isDecimal, itemValue, fromAdd, fromEdit
                        )
                    } else {
                        // On the add screen, a non-Linked row with a blank value shows and stores
                        // the field default; otherwise the stored value is shown. On the edit
                        // screen, the stored value is shown.
                        if (!fromEdit && fromAdd) {
                            val fieldValue = itemValue[mField.internalName] ?: ""
                            if (!subGridType.equals(Utility.SubGridType.Linked.name, true)) {
                                if (fieldValue.isBlank()) {
                                    setDefaultEditText(mField, edSingleLine, entityRecordID)
                                } else {
                                    editScreenEditText(itemValue, mField, edSingleLine, entityRecordID, isInteger, isDecimal)
                                }
                            } else {
                                editScreenEditText(itemValue, mField, edSingleLine, entityRecordID, isInteger, isDecimal)
                            }
                        } else if (fromEdit && !fromAdd) {
                            editScreenEditText(itemValue, mField, edSingleLine, entityRecordID, isInteger, isDecimal)
                        }
                        // Attached after the text is filled in, so only later edits write back.
                        editListenerAction(
                            mField, fieldSubType, edSingleLine, tlSingleLine, isFromSourceField,
                            tvLableValue, entityRecordID, subGrid, isDecimal, itemValue, fromAdd, fromEdit
                        )
                    }
                    gridLayout.addView(singleLineView, specs)
                }

                "FixedList" -> {
                    val fixedListView = inflater.inflate(R.layout.lookup_editext_design, null, false)
                    val rlSpinner = fixedListView.findViewById(R.id.spinner_LAY) as RelativeLayout
                    val tlSpinner = fixedListView.findViewById(R.id.form_spinner_LAY) as TextInputLayout
                    val edSpinner = fixedListView.findViewById(R.id.form_spinner_EDT) as TextInputEditText
                    val ivAddLookup = fixedListView.findViewById(R.id.edit_add_Lookup_Icon) as ImageView
                    val ivLookup = fixedListView.findViewById(R.id.edit_Lookup_Icon) as ImageView

                    // Source fields hide the list input; other fields show it.
                    if (isFromSourceField) {
                        rlSpinner.visibility = View.GONE
                        tlSpinner.visibility = View.GONE
                    } else {
                        rlSpinner.visibility = View.VISIBLE
                        tlSpinner.visibility = View.VISIBLE
                    }

                    if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                        lookUPSpinnerListener(tlSpinner, edSpinner, mField, fieldSubType, entityRecordID)
                        spinnerListEditScreen(
                            itemValue, mField, entityRecordID, fieldSubType, tlSpinner, edSpinner,
                            isFromSourceField, tvLableValue, subGrid, rlSpinner, ivAddLookup, ivLookup
                        )
                    } else {
                        val fieldValue = itemValue[mField.internalName] ?: ""
                        // Same rule as for dates: a blank value counts as no value, except in
                        // Linked subgrids.
                        val selectedValue: String? =
                            if (!subGridType.equals(Utility.SubGridType.Linked.name, true) && fieldValue.isBlank()) ""
                            else if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName]
                            else ""

                        if (!fromEdit && fromAdd) {
                            if (selectedValue.isNullOrEmpty()) {
                                lookUPSpinnerListener(tlSpinner, edSpinner, mField, fieldSubType, entityRecordID)
                                tKSubGridFields.lookupCreation(
                                    mField, fieldSubType, tlSpinner, edSpinner, mFragmentManager,
                                    isFromSourceField, tvLableValue, subGrid, entityRecordID, tkSubGridAdapter,
                                    adapterPosition, subGridType, itemValue, fromAdd, fromEdit,
                                    rlSpinner, ivAddLookup, ivLookup, mLookupPassAddData
                                )
                            } else {
                                lookUPSpinnerListener(tlSpinner, edSpinner, mField, fieldSubType, entityRecordID)
                                tKSubGridFields.lookUpCreationInEditForm(
                                    mField, fieldSubType, tlSpinner, edSpinner, mFragmentManager,
                                    selectedValue, isFromSourceField, tvLableValue, subGrid, entityRecordID,
                                    tkSubGridAdapter, adapterPosition, subGridType, itemValue, fromAdd, fromEdit,
                                    rlSpinner, ivAddLookup, ivLookup, mLookupPassAddData
                                )
                            }
                            // Same precedence as for dates: the fixed-list default is written for
                            // an empty Linked row, or for any Independent row.
                            if (selectedValue.isNullOrEmpty() && subGridType.equals(
                                    Utility.SubGridType.Linked.name,
                                    true
                                ) || subGridType.equals(Utility.SubGridType.Independent.name, true)
                            ) {
                                setDefaultFixedList(mField, entityRecordID)
                            }
                        } else if (fromEdit && !fromAdd) {
                            spinnerListEditScreen(
                                itemValue, mField, entityRecordID, fieldSubType, tlSpinner, edSpinner,
                                isFromSourceField, tvLableValue, subGrid, rlSpinner, ivAddLookup, ivLookup
                            )
                        }
                        lookUPSpinnerListener(tlSpinner, edSpinner, mField, fieldSubType, entityRecordID)
                    }
                    gridLayout.addView(fixedListView, specs)
                }

                "MultiHTMLText", "MultiFreeText" -> {
                    val multiLineView = inflater.inflate(R.layout.inflate_multiline_edittext, null, false)
                    val tlMultiLine = multiLineView.findViewById(R.id.form_add_mul_TL) as TextInputLayout
                    val edMultiLine = multiLineView.findViewById(R.id.form_add_mul_EDT) as TextInputEditText
                    val llMultiLine = multiLineView.findViewById(R.id.multi_edit_layout) as LinearLayout

                    if (!isFromSourceField) {
                        llMultiLine.visibility = View.VISIBLE
                        tlMultiLine.visibility = View.VISIBLE
                    }

                    if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                        editScreenEditText(itemValue, mField, edMultiLine, entityRecordID)
                        editListenerAction(
                            mField, fieldSubType, edMultiLine, tlMultiLine, isFromSourceField,
                            tvLableValue, entityRecordID, subGrid,
                            itemValue = itemValue, fromAdd = fromAdd, fromEdit = fromEdit
                        )
                    } else {
                        if (!fromEdit && fromAdd) {
                            val fieldValue = itemValue[mField.internalName] ?: ""
                            if (!subGridType.equals(Utility.SubGridType.Linked.name, true)) {
                                if (fieldValue.isBlank()) {
                                    setDefaultEditText(mField, edMultiLine, entityRecordID)
                                } else {
                                    editScreenEditText(itemValue, mField, edMultiLine, entityRecordID)
                                }
                            } else {
                                editScreenEditText(itemValue, mField, edMultiLine, entityRecordID)
                            }
                        } else if (fromEdit && !fromAdd) {
                            editScreenEditText(itemValue, mField, edMultiLine, entityRecordID)
                        }
                        editListenerAction(
                            mField, fieldSubType, edMultiLine, tlMultiLine, isFromSourceField,
                            tvLableValue, entityRecordID, subGrid,
                            itemValue = itemValue, fromAdd = fromAdd, fromEdit = fromEdit
                        )
                    }

                    // Auto-grow fields take several lines with sentence capitals. Otherwise, a
                    // field that is not required is capped at 100 dp high, and a required field is
                    // not capped here.
                    if (mField.isAllowAutoGrow.equals("1")) {
                        edMultiLine.inputType = InputType.TYPE_CLASS_TEXT or
                                InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    } else if (mField.isRequired.equals("0")) {
                        edMultiLine.maxHeight = TKHelper.pxFromDp(mContext, 100)
                    }
                    gridLayout.addView(multiLineView, specs)
                }

                "Signature", "Image", "Video", "Document" -> {
                    val fileView = inflater.inflate(R.layout.inflate_file_uploading, null, false)
                    val tvAttachmentName = fileView.findViewById(R.id.tv_attachment_name) as TextView
                    val llAttachmentFields = fileView.findViewById(R.id.lin_attachment_fields) as LinearLayout
                    val ivAttachedPreview = fileView.findViewById(R.id.img_attached_preview) as ImageView
                    val rlAttachmentPick = fileView.findViewById(R.id.rl_attachment_pick) as RelativeLayout
                    val rlFragmentImage = fileView.findViewById(R.id.fragmentImage) as RelativeLayout
                    val llAttachmentDetails = fileView.findViewById(R.id.lin_attachment_details) as LinearLayout
                    val ivFileType = fileView.findViewById(R.id.iv_file_type) as ImageView
                    val tvFileName = fileView.findViewById(R.id.tv_file_name) as TextView
                    val ivFileDelete = fileView.findViewById(R.id.iv_file_delete) as ImageView
                    val ivPlayIcon = fileView.findViewById(R.id.img_play_icon) as ImageView

                    // File fields hide the label value area and use their own attachment name
                    // view.
                    cLinLabel.visibility = View.GONE

                    // The attachment name takes the highlight colour only on a highlighted
                    // Independent row with a non-empty colour code; otherwise it is white.
                    if (subGridType.equals(Utility.SubGridType.Independent.name, true)
                        && itemValue.containsKey("is_HighLight_")
                        && itemValue.get("is_HighLight_") == "1"
                        && mActionColorCode.length > 0
                    ) {
                        tvAttachmentName.setBackgroundColor(Color.parseColor(mActionColorCode))
                    } else {
                        tvAttachmentName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                    }

                    if (isFromSourceField) {
                        // Source image and signature fields show a preview, loaded only when the
                        // linked module is found (non-blank moduleID). Other source file types
                        // show nothing.
                        if (fieldSubType.internalName.equals("Signature")
                            || fieldSubType.internalName.equals("Image")
                            || fieldSubType.internalName.equals("QRCodeURL")
                        ) {
                            tvLableValue.visibility = View.GONE
                            viewImg.visibility = View.VISIBLE
                            val module = mDBHelper.getModule("Module", subGrid.linkedModuleID ?: "")
                            if (!module.moduleID.isNullOrBlank()) {
                                setViewImage(viewImg, itemValue[mField.internalName], module, mScreenSize)
                            }
                        }
                    } else {
                        llAttachmentFields.visibility = View.VISIBLE
                        val parentView = fileView.findViewById<RelativeLayout>(R.id.fragmentImage)
                        // Each media field drawn is added to mMediaFieldName, which
                        // deleteIconFunction checks before removing a row's files.
                        mMediaFieldName.add(
                            FileType(
                                mField.internalName ?: "",
                                fieldSubType.internalName ?: "",
                                mField.fieldID ?: ""
                            )
                        )
                        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                            tKSubGridFields.attachmentUploadCreationForEdit(
                                mField, fieldSubType, ivAttachedPreview, rlAttachmentPick, tvAttachmentName,
                                fieldSubType.internalName!!, ivFileDelete, llAttachmentDetails, ivFileType,
                                tvFileName, ivPlayIcon, parentView, itemValue, subGrid, fromAdd, fromEdit
                            )
                        } else {
                            val fieldValue = itemValue[mField.internalName] ?: ""
                            // A blank value gets a new upload control, except on the edit-only
                            // screen. A stored value, or any value on the edit-only screen, gets
                            // the edit control with its delete, type and preview views.
                            if ((!fromEdit || fromAdd) && fieldValue.isBlank()) {
                                tKSubGridFields.attachmentUploadCreation(
                                    mField, fieldSubType, ivAttachedPreview, rlAttachmentPick, tvAttachmentName,
                                    fieldSubType.internalName!!, parentView, itemValue, subGrid, fromAdd, fromEdit
                                )
                            } else {
                                tKSubGridFields.attachmentUploadCreationForEdit(
                                    mField, fieldSubType, ivAttachedPreview, rlAttachmentPick, tvAttachmentName,
                                    fieldSubType.internalName!!, ivFileDelete, llAttachmentDetails, ivFileType,
                                    tvFileName, ivPlayIcon, parentView, itemValue, subGrid, fromAdd, fromEdit
                                )
                            }
                        }
                    }
                    gridLayout.addView(fileView, specs)
                }

                "LookupFull", "LookupLite" -> {
                    // The first FieldLookup entry decides the layout: isAllowAutoComplete "1" uses
                    // the autocomplete layout; otherwise, or with no entry, the plain lookup
                    // layout is used.
                    val filedLookupIDList: ArrayList<FiledLookUp> =
                        mDBHelper.getFiledLookupIDList("FieldLookup", mField.fieldID ?: "")
                    if (filedLookupIDList.size > 0) {
                        if (filedLookupIDList.get(0).isAllowAutoComplete == "1") {
                            autoCreateLookupView(
                                inflater, isFromSourceField, itemValue, mField, fieldSubType,
                                entityRecordID, tvLableValue, gridLayout, specs
                            )
                        } else {
                            createLookupView(
                                inflater, isFromSourceField, itemValue, mField, fieldSubType,
                                entityRecordID, tvLableValue, gridLayout, specs
                            )
                        }
                    } else {
                        createLookupView(
                            inflater, isFromSourceField, itemValue, mField, fieldSubType,
                            entityRecordID, tvLableValue, gridLayout, specs
                        )
                    }
                }

                "QRCodeURL" -> {
                    // Only source QR fields show an image; other QR fields add only the label row,
                    // with its label area hidden.
                    cLinLabel.visibility = View.GONE
                    if (isFromSourceField && fieldSubType.internalName.equals("QRCodeURL")) {
                        tvLableValue.visibility = View.GONE
                        viewImg.visibility = View.VISIBLE
                        val module = mDBHelper.getModule("Module", subGrid.linkedModuleID ?: "")
                        if (!module.moduleID.isNullOrBlank()) {
                            setViewImage(viewImg, itemValue[mField.internalName], module, mScreenSize)
                        }
                    }
                }

                "ToggleSwitch", "IconSwitch", "Checkbox", "Radiobutton", "DropdownList" -> {
                    // FieldOption is loaded once and shared by whichever of the five controls
                    // matches. Each sub-type is tested separately, so exactly one block runs for a
                    // known name.
                    val fieldOptions: FieldOption = mDBHelper.getFieldOptions("FieldOption", fieldId)

                    // Radio groups map the chosen child to "1" or "0" by even or odd index. The
                    // add path shows the stored value or, when empty, the field default.
                    if (fieldSubType.internalName.equals("Radiobutton")) {
                        val radioView = inflater.inflate(R.layout.inflate_subgrid_radiogroup, null, false)
                        val rgRadioGroup = radioView.findViewById(R.id.form_radio_group) as RadioGroup
                        val llRadioGroup = radioView.findViewById(R.id.form_RadioGroup_layout) as LinearLayout
                        val tvRadioGroup = radioView.findViewById(R.id.form_RadioGroup_text) as TextView

                        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                            editScreenRadioBtn(
                                itemValue, mField, rgRadioGroup, entityRecordID, fieldSubType, llRadioGroup,
                                tvRadioGroup, isFromSourceField, fieldOptions, tvLableValue, subGrid, fromAdd, fromEdit
                            )
                            addRadioGroupChangeListener(rgRadioGroup, mField, subGrid, entityRecordID)
                        } else {
                            if (!fromEdit && fromAdd) {
                                val fieldValue = itemValue[mField.internalName] ?: ""
                                val selectedValue: String? =
                                    if (!subGridType.equals(Utility.SubGridType.Linked.name, true) && fieldValue.isBlank()) ""
                                    else if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName]
                                    else ""
                                tKSubGridFields.twoOptionRadioButton(
                                    mField, fieldSubType, llRadioGroup, tvRadioGroup, rgRadioGroup,
                                    if (selectedValue.isNullOrEmpty()) mField.defaultValue else selectedValue,
                                    isFromSourceField, tvLableValue, itemValue, fromAdd
                                )
                                if (selectedValue.isNullOrEmpty() && subGridType.equals(
                                        Utility.SubGridType.Linked.name,
                                        true
                                    ) || subGridType.equals(Utility.SubGridType.Independent.name, true)
                                ) {
                                    setRadioBtnDefault(mField, rgRadioGroup, entityRecordID)
                                }
                            } else if (fromEdit && !fromAdd) {
                                editScreenRadioBtn(
                                    itemValue, mField, rgRadioGroup, entityRecordID, fieldSubType, llRadioGroup,
                                    tvRadioGroup, isFromSourceField, fieldOptions, tvLableValue, subGrid, fromAdd, fromEdit
                                )
                            }
                            addRadioGroupChangeListener(rgRadioGroup, mField, subGrid, entityRecordID)
                        }
                        gridLayout.addView(radioView, specs)
                    }

                    // On the add path, the checkbox shows the stored value or, when empty, the
                    // field default, then applies the usual default rule.
                    if (fieldSubType.internalName.equals("Checkbox")) {
                        val checkBoxView = inflater.inflate(R.layout.inflate_checkbox, null, false)
                        val llCheckBox = checkBoxView.findViewById(R.id.form_checkbox_layout) as LinearLayout
                        val tvCheckBox = checkBoxView.findViewById(R.id.form_checkbox_text) as TextView
                        val cbCheckBox = checkBoxView.findViewById(R.id.form_checkbox) as AppCompatCheckBox

                        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                            checkBoxEditScreen(
                                itemValue, mField, entityRecordID, fieldSubType, llCheckBox, tvCheckBox,
                                cbCheckBox, isFromSourceField, tvLableValue, fieldOptions, subGrid, fromAdd, fromEdit
                            )
                            addCheckBoxChangeListener(cbCheckBox, mField, subGrid, entityRecordID)
                        } else {
                            if (!fromEdit && fromAdd) {
                                val fieldValue = itemValue[mField.internalName] ?: ""
                                val selectedValue: String? =
                                    if (!subGridType.equals(Utility.SubGridType.Linked.name, true) && fieldValue.isBlank()) ""
                                    else if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName]
                                    else ""
                                tKSubGridFields.twoOptionCheckBox(
                                    itemValue, mField, fieldSubType, llCheckBox, tvCheckBox, cbCheckBox,
                                    if (selectedValue.isNullOrEmpty()) mField.defaultValue else selectedValue,
                                    isFromSourceField, tvLableValue, fieldOptions, fromAdd
                                )
                                if (selectedValue.isNullOrEmpty() && subGridType.equals(
                                        Utility.SubGridType.Linked.name,
                                        true
                                    ) || subGridType.equals(Utility.SubGridType.Independent.name, true)
                                ) {
                                    setDefaultCheckBox(mField, entityRecordID)
                                }
                            } else if (fromEdit && !fromAdd) {
                                checkBoxEditScreen(
                                    itemValue, mField, entityRecordID, fieldSubType, llCheckBox, tvCheckBox,
                                    cbCheckBox, isFromSourceField, tvLableValue, fieldOptions, subGrid, fromAdd, fromEdit
                                )
                            }
                            addCheckBoxChangeListener(cbCheckBox, mField, subGrid, entityRecordID)
                        }
                        gridLayout.addView(checkBoxView, specs)
                    }

                    // The toggle follows the same add and edit flow as the checkbox and writes "1"
                    // or "0" on each change.
                    if (fieldSubType.internalName.equals("ToggleSwitch")) {
                        val switchView = inflater.inflate(R.layout.inflate_switch_compact, null, false)
                        val swToggle = switchView.findViewById(R.id.form_switch) as SwitchCompat
                        val llToggle = switchView.findViewById(R.id.form_SwitchCompat_layout) as LinearLayout

                        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                            switchEditScreen(
                                itemValue, mField, entityRecordID, fieldSubType, llToggle, swToggle,
                                isFromSourceField, tvLableValue, fieldOptions, subGrid, fromAdd, fromEdit
                            )
                            addSwitchChangeListener(swToggle, mField, subGrid, entityRecordID)
                        } else {
                            if (!fromEdit && fromAdd) {
                                val fieldValue = itemValue[mField.internalName] ?: ""
                                val selectedValue: String? =
                                    if (!subGridType.equals(Utility.SubGridType.Linked.name, true) && fieldValue.isBlank()) ""
                                    else if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName]
                                    else ""
                                tKSubGridFields.twoOptionSwitch(
                                    itemValue, mField, fieldSubType, llToggle, swToggle,
                                    if (selectedValue.isNullOrEmpty()) mField.defaultValue else selectedValue,
                                    isFromSourceField, tvLableValue, fieldOptions
                                )
                                if (selectedValue.isNullOrEmpty() && subGridType.equals(
                                        Utility.SubGridType.Linked.name,
                                        true
                                    ) || subGridType.equals(Utility.SubGridType.Independent.name, true)
                                ) {
                                    setSwitchDefault(mField, entityRecordID)
                                }
                            } else if (fromEdit && !fromAdd) {
                                switchEditScreen(
                                    itemValue, mField, entityRecordID, fieldSubType, llToggle, swToggle,
                                    isFromSourceField, tvLableValue, fieldOptions, subGrid, fromAdd, fromEdit
                                )
                            }
                            addSwitchChangeListener(swToggle, mField, subGrid, entityRecordID)
                        }
                        gridLayout.addView(switchView, specs)
                    }

                    if (fieldSubType.internalName.equals("DropdownList")) {
                        val dropDownView = inflater.inflate(R.layout.lookup_editext_design, null, false)
                        val rlDropDown = dropDownView.findViewById(R.id.spinner_LAY) as RelativeLayout
                        val tlDropDown = dropDownView.findViewById(R.id.form_spinner_LAY) as TextInputLayout
                        val edDropDown = dropDownView.findViewById(R.id.form_spinner_EDT) as TextInputEditText

                        // Unlike the other list inputs, the dropdown container is made visible
                        // even for source fields.
                        rlDropDown.visibility = View.VISIBLE
                        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                            dropDownEditScreen(
                                itemValue, mField, entityRecordID, fieldSubType, tlDropDown, edDropDown,
                                isFromSourceField, tvLableValue, rlDropDown
                            )
                            dropDownList(tlDropDown, edDropDown, mField, fieldSubType, entityRecordID)
                        } else {
                            if (!fromEdit && fromAdd) {
                                val fieldValue = itemValue[mField.internalName] ?: ""
                                val selectedValue: String? =
                                    if (!subGridType.equals(Utility.SubGridType.Linked.name, true) && fieldValue.isBlank()) ""
                                    else if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName]
                                    else ""
                                tKSubGridFields.twoOptionDropDown(
                                    itemValue, mField, fieldSubType, tlDropDown, edDropDown,
                                    if (selectedValue.isNullOrEmpty()) mField.defaultValue else selectedValue,
                                    isFromSourceField, tvLableValue, rlDropDown
                                )
                                if (selectedValue.isNullOrEmpty() && subGridType.equals(
                                        Utility.SubGridType.Linked.name,
                                        true
                                    ) || subGridType.equals(Utility.SubGridType.Independent.name, true)
                                ) {
                                    // The dropdown default is shown as text and also written into
                                    // the row.
                                    setDefaultEditText(mField, edDropDown, entityRecordID)
                                }
                            } else if (fromEdit && !fromAdd) {
                                dropDownEditScreen(
                                    itemValue, mField, entityRecordID, fieldSubType, tlDropDown, edDropDown,
                                    isFromSourceField, tvLableValue, rlDropDown
                                )
                            }
                            dropDownList(tlDropDown, edDropDown, mField, fieldSubType, entityRecordID)
                        }
                        gridLayout.addView(dropDownView, specs)
                    }

                    // On the add path, icon switches fall back to the FieldOption default rather
                    // than the field default.
                    if (fieldSubType.internalName.equals("IconSwitch")) {
                        val iconSwitchView = inflater.inflate(R.layout.inflate_icon_switch, null, false)
                        val tvIconSwitchHint = iconSwitchView.findViewById(R.id.ic_switch_hint) as AppCompatTextView
                        val tvIconSwitch = iconSwitchView.findViewById(R.id.icon_switch_txt) as TextView
                        val ivIconSwitch = iconSwitchView.findViewById(R.id.icon_switch_img) as ImageView
                        val rlIconSwitch = iconSwitchView.findViewById(R.id.icon_switch_layout) as RelativeLayout
                        val rlIconSwitchRoot = iconSwitchView.findViewById(R.id.icon_switch_rootlayout) as RelativeLayout

                        if (!isFromSourceField) {
                            rlIconSwitchRoot.visibility = View.VISIBLE
                        } else {
                            rlIconSwitchRoot.visibility = View.GONE
                        }
                        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                            iconSwitchEditScreen(
                                itemValue, mField, entityRecordID, fieldSubType, isFromSourceField, tvLableValue,
                                tvIconSwitchHint, tvIconSwitch, ivIconSwitch, rlIconSwitch, fieldOptions, ivSwitch
                            )
                            addiconSwitchChangeListener(
                                rlIconSwitch, tvIconSwitch, mField, subGrid, entityRecordID, fieldOptions, ivIconSwitch
                            )
                        } else {
                            if (!fromEdit && fromAdd) {
                                val fieldValue = itemValue[mField.internalName] ?: ""
                                val selectedValue: String? =
                                    if (!subGridType.equals(Utility.SubGridType.Linked.name, true) && fieldValue.isBlank()) ""
                                    else if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName]
                                    else ""
                                tKSubGridFields.iconSwitch(
                                    mField, fieldSubType,
                                    if (selectedValue.isNullOrEmpty()) fieldOptions.defaultValue else selectedValue,
                                    isFromSourceField, tvLableValue, fieldOptions, tvIconSwitchHint, ivIconSwitch,
                                    rlIconSwitch, tvIconSwitch, ivSwitch
                                )
                                if (selectedValue.isNullOrEmpty() && subGridType.equals(
                                        Utility.SubGridType.Linked.name,
                                        true
                                    ) || subGridType.equals(Utility.SubGridType.Independent.name, true)
                                ) {
                                    setIconSwitchDefault(mField, entityRecordID, fieldOptions)
                                }
                            } else if (fromEdit && !fromAdd) {
                                iconSwitchEditScreen(
                                    itemValue, mField, entityRecordID, fieldSubType, isFromSourceField, tvLableValue,
                                    tvIconSwitchHint, tvIconSwitch, ivIconSwitch, rlIconSwitch, fieldOptions, ivSwitch
                                )
                            }
                            addiconSwitchChangeListener(
                                rlIconSwitch, tvIconSwitch, mField, subGrid, entityRecordID, fieldOptions, ivIconSwitch
                            )
                        }
                        gridLayout.addView(iconSwitchView, specs)
                    }
                }

                else -> {
                }
            }
            // The label row is made visible only for source fields but is added to the cell for
            // every field.
            if (isFromSourceField)
                llCommonLAy.visibility = View.VISIBLE
            // It is added with the same layout params as the input view, so both go into the same
            // cell.
            gridLayout.addView(labelRowView, specs)

            val endMills = System.currentTimeMillis()
            // Logs how long building this field took, at error level, with the field name in the
            // tag.
            Log.e(
                "Subgridddd ${mField.fieldName} time ",
                (endMills - startMills).toString() + ""
            )


        } catch (exception: Exception) {
            exception.printStackTrace()
        }
    }


    /**
     * Fills a Comment or Like display. Comment shows the label with the row value, aligned and
     * bold, plus a comment icon. Like reads the field's reaction and shows its first label with
     * the row value and an icon chosen from iconURL1. This method has no try, so a missing
     * reaction, unwrapped with !!, throws to the caller. Any other sub-type changes nothing.
     */
    private fun likeCommentCreation(
        aFiledSubType: FieldSubType,
        itemValue: HashMap<String, String>,
        field: Field,
        tvLableValue: AppCompatTextView,
        aLikeImg: ImageView
    ) {
        if (aFiledSubType.internalName.equals("Comment")) {
            val aValue = itemValue[field.internalName ?: ""]
            TKViewHelper().setAlignmentAndBold(
                field.labelName ?: "",
                aValue ?: "",
                tvLableValue,
                field.alignment ?: "0"
            )
            TKViewHelper().setImageForLike(R.drawable.ic_comments_grey, aLikeImg)
        } else if (aFiledSubType.internalName.equals("Like")) {
            val fieldReaction: FieldReaction = mDBHelper.getFieldReaction(field.fieldID ?: "")!!
            val labelName1 = fieldReaction.labelName1 ?: ""
            val iconURL1 = fieldReaction.iconURL1 ?: ""
            TKViewHelper().setAlignmentAndBold(
                labelName1,
                itemValue[field.internalName] ?: "",
                tvLableValue,
                fieldReaction.alignment ?: "0"
            )
            // This reaction loads its icon from the reaction's URL instead of a bundled like image
            if (!fieldReaction.reactionID.equals(CommonValues.Custom_Reaction_ID, true)) {
                val likeImage = TKViewHelper().getLikeImage(iconURL1)
                TKViewHelper().setImageForLike(likeImage, aLikeImg)
            } else {
                TKViewHelper().setCustomImageForLike(mContext, iconURL1, aLikeImg)
            }
        }
    }

    /**
     * Inflates the plain lookup layout into the cell and fills it. A row coming back from a lookup
     * uses its stored value. The add screen builds an edit-form lookup for a stored value or a
     * fresh lookup otherwise, and the edit screen goes through spinnerListEditScreen. Defaults
     * follow the same (empty and Linked) or Independent rule as the other fields.
     */
    private fun createLookupView(
        inFlater: LayoutInflater,
        isFromSourceField: Boolean,
        itemValue: HashMap<String, String>,
        field: Field,
        aFiledSubType: FieldSubType,
        uniqueID: String,
        tvLableValue: AppCompatTextView,
        gridLayout: GridLayout,
        param: GridLayout.LayoutParams) {

        val lookupLayout: View = inFlater.inflate(R.layout.lookup_editext_design, null, false)
        val spinnerRelativeLayout = lookupLayout.findViewById<RelativeLayout>(R.id.spinner_LAY)
        val spinnerLAY = lookupLayout.findViewById<TextInputLayout>(R.id.form_spinner_LAY)
        val spinnerEDT = lookupLayout.findViewById<TextInputEditText>(R.id.form_spinner_EDT)
        val addIcon = lookupLayout.findViewById<ImageView>(R.id.edit_add_Lookup_Icon)
        val lookIcon = lookupLayout.findViewById<ImageView>(R.id.edit_Lookup_Icon)
        // Input views are made visible only for fields that are not source data.
        if (!isFromSourceField) {
            spinnerRelativeLayout.visibility = View.VISIBLE
            spinnerLAY.visibility = View.VISIBLE
        }
        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey(
                "isLookFiledName"
            )
        ) {
            lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
            spinnerListEditScreen(
                itemValue, field, uniqueID, aFiledSubType, spinnerLAY, spinnerEDT,
                isFromSourceField, tvLableValue, subGrid, spinnerRelativeLayout, addIcon, lookIcon
            )
        } else {
            if (!fromEdit && fromAdd) {
                val aValue = itemValue[field.internalName] ?: ""
                // Linked subgrids always take the stored value, others only a non-blank one
                val aLookupFieldValue = if ((subGridType.equals(Utility.SubGridType.Linked.name, true) || !aValue.isBlank()) && itemValue.containsKey(field.internalName)) {
                    itemValue[field.internalName]
                } else {
                    ""
                }
                if (!aLookupFieldValue.isNullOrEmpty()) {
                    lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
                    tKSubGridFields.lookUpCreationInEditForm(
                        field, aFiledSubType, spinnerLAY, spinnerEDT, mFragmentManager, aLookupFieldValue,
                        isFromSourceField, tvLableValue, subGrid, uniqueID, tkSubGridAdapter, adapterPosition, subGridType,
                        itemValue, fromAdd, fromEdit,  spinnerRelativeLayout, addIcon, lookIcon, mLookupPassAddData
                    )
                } else {
                    lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
                    tKSubGridFields.lookupCreation(
                        field, aFiledSubType, spinnerLAY, spinnerEDT, mFragmentManager, isFromSourceField,
                        tvLableValue, subGrid, uniqueID, tkSubGridAdapter, adapterPosition, subGridType, itemValue,
                        fromAdd, fromEdit,  spinnerRelativeLayout, addIcon, lookIcon, mLookupPassAddData
                    )
                }

                // && is grouped explicitly here, giving the same result as the other fields: an
                // empty Linked row or any Independent row gets the default.
                if ((aLookupFieldValue.isNullOrEmpty() && subGridType.equals(Utility.SubGridType.Linked.name, true)) ||
                    subGridType.equals(Utility.SubGridType.Independent.name, true)
                ) {
                    setDefaultLookUpField(field, uniqueID)
                }
            } else if (fromEdit && !fromAdd) {
                spinnerListEditScreen(
                    itemValue, field, uniqueID, aFiledSubType, spinnerLAY, spinnerEDT,
                    isFromSourceField, tvLableValue, subGrid, spinnerRelativeLayout, addIcon, lookIcon
                )
            }
            lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
        }
        gridLayout.addView(lookupLayout, param)
    }

    /**
     * Same flow as createLookupView, but with the autocomplete layout. At each step, the runtime
     * class of the text view picks between the plain and the auto lookup functions of
     * tKSubGridFields.
     */
    private fun autoCreateLookupView(
        inFlater: LayoutInflater,
        isFromSourceField: Boolean,
        itemValue: HashMap<String, String>,
        field: Field,
        aFiledSubType: FieldSubType,
        uniqueID: String,
        tvLableValue: AppCompatTextView,
        gridLayout: GridLayout,
        param: GridLayout.LayoutParams
    ) {
        val lookupLayout: View = inFlater.inflate(R.layout.auto_lookup_editext_design, null, false)
        val spinnerRelativeLayout = lookupLayout.findViewById<RelativeLayout>(R.id.auto_spinner_LAY)
        val spinnerLAY = lookupLayout.findViewById<TextInputLayout>(R.id.form_auto_spinner_LAY)
        val spinnerEDT = lookupLayout.findViewById<AppCompatAutoCompleteTextView>(R.id.form_auto_spinner_EDT)
        val addIcon = lookupLayout.findViewById<ImageView>(R.id.edit_add_auto_Lookup_Icon)
        val lookIcon = lookupLayout.findViewById<ImageView>(R.id.edit_auto_Lookup_Icon)
        if (!isFromSourceField) {
            spinnerRelativeLayout.visibility = View.VISIBLE
            spinnerLAY.visibility = View.VISIBLE
        }
        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey(
                "isLookFiledName"
            )
        ) {
            lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
            spinnerListEditScreen(
                itemValue, field, uniqueID, aFiledSubType, spinnerLAY, spinnerEDT,
                isFromSourceField, tvLableValue, subGrid, spinnerRelativeLayout, addIcon, lookIcon
            )
        } else {
            if (!fromEdit && fromAdd) {
                val aValue = itemValue[field.internalName] ?: ""
                // Linked subgrids always take the stored value, others only a non-blank one
                val aLookupFieldValue =
                    if ((subGridType.equals(Utility.SubGridType.Linked.name, true) || !aValue.isBlank()) && itemValue.containsKey(field.internalName)) {
                        itemValue[field.internalName]
                    } else {
                        ""
                    }

                if (!aLookupFieldValue.isNullOrEmpty()) {
                    lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
                    if (spinnerEDT is TextInputEditText) {
                        tKSubGridFields.lookUpCreationInEditForm(
                            field, aFiledSubType, spinnerLAY, spinnerEDT, mFragmentManager,
                            aLookupFieldValue, isFromSourceField, tvLableValue, subGrid, uniqueID, tkSubGridAdapter,
                            adapterPosition, subGridType, itemValue, fromAdd, fromEdit, spinnerRelativeLayout, addIcon, lookIcon, mLookupPassAddData
                        )
                    } else if (spinnerEDT is AppCompatAutoCompleteTextView) {
                        tKSubGridFields.autoLookUpCreationInEditForm(
                            field, aFiledSubType, spinnerLAY, spinnerEDT, mFragmentManager,
                            aLookupFieldValue, isFromSourceField, tvLableValue, subGrid, uniqueID, tkSubGridAdapter,
                            adapterPosition, subGridType, itemValue, fromAdd, fromEdit, spinnerRelativeLayout, addIcon, lookIcon, mLookupPassAddData
                        )
                    }
                } else {
                    lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
                    if (spinnerEDT is TextInputEditText) {
                        tKSubGridFields.lookupCreation(
                            field, aFiledSubType, spinnerLAY, spinnerEDT, mFragmentManager,
                            isFromSourceField, tvLableValue, subGrid, uniqueID, tkSubGridAdapter, adapterPosition, subGridType,
                            itemValue, fromAdd, fromEdit, spinnerRelativeLayout, addIcon, lookIcon, mLookupPassAddData
                        )
                    } else if (spinnerEDT is AppCompatAutoCompleteTextView) {
                        tKSubGridFields.autoLookupCreation(
                            field, aFiledSubType, spinnerLAY, spinnerEDT, mFragmentManager,
                            isFromSourceField, tvLableValue, subGrid, uniqueID, tkSubGridAdapter, adapterPosition, subGridType,
                            itemValue, fromAdd, fromEdit, spinnerRelativeLayout, addIcon, lookIcon, mLookupPassAddData
                        )
                    }
                }
                if ((aLookupFieldValue.isNullOrEmpty() && subGridType.equals(Utility.SubGridType.Linked.name, true)) ||
                    subGridType.equals(Utility.SubGridType.Independent.name, true)
                ) {
                    setDefaultLookUpField(field, uniqueID)
                }
            } else if (fromEdit && !fromAdd) {
                spinnerListEditScreen(
                    itemValue, field, uniqueID, aFiledSubType, spinnerLAY, spinnerEDT,
                    isFromSourceField, tvLableValue, subGrid, spinnerRelativeLayout, addIcon, lookIcon
                )
            }
            lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
        }
        gridLayout.addView(lookupLayout, param)
    }

    /**
     * Edit-screen icon switch. Nothing happens when the row lacks the key. An empty value is
     * passed to setIconSwitchDefault and shown as the FieldOption default; a stored value is shown
     * as it is.
     */
    private fun iconSwitchEditScreen(
        data: HashMap<String, String>,
        field: Field,
        uniqueID: String,
        aFiledSubType: FieldSubType,
        isFromSourceField: Boolean,
        tvLableValue: AppCompatTextView,
        aSwitchHeader: AppCompatTextView,
        aSwitchTv: TextView,
        aSwitchImg: ImageView,
        aSwitchLayout: RelativeLayout,
        aFieldoption: FieldOption,
        ivSwitch: ImageView
    ) {
        try {
            if (data.containsKey(field.internalName)) {
                var aValue = data[field.internalName]
                if (aValue.isNullOrEmpty()) {
                    setIconSwitchDefault(field, uniqueID, aFieldoption)
                }
                tKSubGridFields.iconSwitch(
                    field,
                    aFiledSubType,
                    if (aValue.isNullOrEmpty()) aFieldoption.defaultValue else aValue,
                    isFromSourceField,
                    tvLableValue,
                    aFieldoption,
                    aSwitchHeader,
                    aSwitchImg,
                    aSwitchLayout,
                    aSwitchTv,
                    ivSwitch
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only aRow drives this method; the data, fromAdd and fromEdit parameters are not read.
     * Every exception is caught and printed, so a failure leaves the views partly updated.
     */
    private fun setGenericIndicatorForView(
        data: HashMap<String, String>,
        ivKPYIndicator: AppCompatImageView,
        genericIndicatorTv: AppCompatTextView,
        kPIValue: String?,
        aRow: HashMap<String, String>,
        llThreedots: LinearLayout,
        fromAdd: Boolean,
        fromEdit: Boolean
    ) {
        // kPIValue is parsed by GenericInidcator into a map that may hold Name and Color. Nothing
        // changes when the row has no IsLocal key.
        try {
            var genericIndicator = mTKHelper.GenericInidcator(kPIValue)
            if (aRow.containsKey(Utility.IsLocal)) {
                // A row not changed locally (IsLocal blank or "0") shows the parsed value. An
                // empty parse gives "N / A" with the default circle. Otherwise it shows the Name
                // (or ""), and a non-blank Color tints the indicator's current drawable.
                if (aRow[Utility.IsLocal].isNullOrBlank() || aRow[Utility.IsLocal] == "0") {
                    if (genericIndicator.count() == 0) {
                        genericIndicatorTv.text = "N / A"
                        setDefaultColorForView(ivKPYIndicator)
                    } else if (genericIndicator.count() > 0) {
                        genericIndicatorTv.text = if (genericIndicator.containsKey("Name")) genericIndicator["Name"].toString() else ""
                        if (genericIndicator.containsKey("Color")) {
                            if (!genericIndicator["Color"].isNullOrBlank()) {
                                val aIndicatorDrawable = ivKPYIndicator.drawable
                                val wrapDrawable: Drawable = DrawableCompat.wrap(aIndicatorDrawable)
                                DrawableCompat.setTint(wrapDrawable, Color.parseColor(genericIndicator["Color"]!!))
                                ivKPYIndicator.visibility = (View.VISIBLE)
                            } else {
                                ivKPYIndicator.visibility = (View.VISIBLE)
                            }
                        } else {
                            ivKPYIndicator.visibility = (View.VISIBLE)
                        }
                    }
                }
                // A row changed locally (IsLocal "1") shows the three-dots view and the default
                // colour instead.
                if (aRow[Utility.IsLocal] == "1") {
                    llThreedots.visibility = View.VISIBLE
                    setDefaultColorForView(ivKPYIndicator)
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Loads a fresh white circle drawable, tints it with a fixed colour in SRC_IN mode and makes
     * the indicator visible.
     */
    private fun setDefaultColorForView(
        ivKPYIndicator: AppCompatImageView
    ) {
        try {
            val circleDrawable: Drawable? =
                ContextCompat.getDrawable(mContext, R.drawable.ic_white_circle)
            val wrapDrawable: Drawable = DrawableCompat.wrap(circleDrawable!!)
            DrawableCompat.setTint(wrapDrawable, Color.parseColor("#bfbfbf"))
            DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN)
            ivKPYIndicator.visibility = (View.VISIBLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows a KPI value in a disabled input. The hint is the field name. The default circle is set
     * first; if the value has a non-blank Color, a circle tinted with it replaces the default at
     * the end of the text. The Name, or "", becomes the text.
     */
    private fun setGenericIndicator(
        data: HashMap<String, String>,
        genericIndicatorEdt: TextInputEditText,
        genericIndicatorTL: TextInputLayout,
        aMobileFormField: Field?,
        kPIValue: String?,
        fromAdd: Boolean,
        fromEdit: Boolean
    ) {
        try {
            genericIndicatorEdt.isEnabled = false
            if (aMobileFormField != null) {
                genericIndicatorTL.hint = aMobileFormField.fieldName ?: ""
            }
            var genericIndicator = mTKHelper.GenericInidcator(kPIValue)
            setDefaultColor(genericIndicatorEdt)
            if (genericIndicator.count() > 0) {
                genericIndicatorEdt.setText(if (genericIndicator.containsKey("Name")) genericIndicator["Name"].toString() else "")
                if (genericIndicator.containsKey("Color")) {
                    if (!genericIndicator["Color"].isNullOrBlank()) {
                        val circleDrawable: Drawable? =
                            ContextCompat.getDrawable(mContext, R.drawable.ic_white_circle)
                        val wrapDrawable: Drawable = DrawableCompat.wrap(circleDrawable!!)
                        DrawableCompat.setTint(wrapDrawable, Color.parseColor(genericIndicator["Color"]!!))
                        DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN)
                        genericIndicatorEdt.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null, wrapDrawable, null
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Puts a circle tinted with the fixed default colour at the end of the input.
     * setGenericIndicator calls it first, so a value without a colour keeps this circle.
     */
    private fun setDefaultColor(
        genericIndicatorEdt: TextInputEditText
    ) {
        try {
            val circleDrawable: Drawable? =
                ContextCompat.getDrawable(mContext, R.drawable.ic_white_circle)
            val wrapDrawable: Drawable = DrawableCompat.wrap(circleDrawable!!)
            DrawableCompat.setTint(wrapDrawable, Color.parseColor("#bfbfbf"))
            DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN)
            genericIndicatorEdt.setCompoundDrawablesWithIntrinsicBounds(null, null, wrapDrawable, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }



    /**
     * A long press shows the layout's hint as a tooltip below the input, hidden after 1000 ms.
     * mContext is cast to Activity at that moment. Returning false leaves the long click
     * unconsumed, so the view's own long-press handling still runs. Views of any other class get
     * no tooltip.
     */
    private fun addEditTouchListenerforToolTip(
        aEditTextInput: TextInputLayout,
        aEditText: Any,
    ) {
        try {
            if (aEditText is TextInputEditText) {
                aEditText.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(p0: View?): Boolean {
                        ViewTooltip.on(mContext as Activity, aEditText)
                            .autoHide(true, 1000)
                            .corner(30)
                            .textColor(Color.parseColor("#ffffff"))
                            .color(Color.parseColor("#2D74A7"))
                            .position(ViewTooltip.Position.BOTTOM)
                            .text(aEditTextInput.hint.toString()).show()
                        return false
                    }
                })
            } else if (aEditText is AppCompatAutoCompleteTextView) {
                aEditText.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(p0: View?): Boolean {
                        ViewTooltip.on(mContext as Activity, aEditText)
                            .autoHide(true, 1000)
                            .corner(30)
                            .textColor(Color.parseColor("#ffffff"))
                            .color(Color.parseColor("#2D74A7"))
                            .position(ViewTooltip.Position.BOTTOM)
                            .text(aEditTextInput.hint.toString()).show()
                        return false
                    }
                })

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes a non-blank field default into the row. The view is left to the caller.
     */
    private fun setDefaultLookUpField(field: Field, uniQueID: String?) {
        try {
            if (!field.defaultValue.isNullOrBlank()) {
                updateValuesForSubgrid(
                    subGridItemList,
                    subGrid.internalName,
                    field.internalName,
                    field.defaultValue!!,
                    uniQueID
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the fixed-list default, taken by field ID from tKSubGridFields, when it is non-empty.
     * fieldID must be non-null.
     */
    private fun setDefaultFixedList(field: Field, uniQueID: String) {
        try {
            val defaultValue = tKSubGridFields.getFixedDefaultValue(field.fieldID!!)
            if (defaultValue.isNotEmpty() && defaultValue.length > 0) {
                updateValuesForSubgrid(
                    subGridItemList,
                    subGrid.internalName,
                    field.internalName,
                    defaultValue,
                    uniQueID
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the field default, or empty text when it is null, and writes it into the row when it
     * is non-blank.
     */
    private fun setDefaultEditText(field: Field, aEditText: TextInputEditText, uniQueID: String?) {
        try {
            aEditText.setText(field.defaultValue ?: "")
            if (!field.defaultValue.isNullOrBlank()) {
                updateValuesForSubgrid(
                    subGridItemList,
                    subGrid.internalName,
                    field.internalName,
                    field.defaultValue!!,
                    uniQueID
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes a non-blank checkbox default into the row; the box itself is set by the caller.
     */
    private fun setDefaultCheckBox(field: Field, uniQueID: String?) {
        try {
            if (!field.defaultValue.isNullOrBlank()) {
                updateValuesForSubgrid(
                    subGridItemList,
                    subGrid.internalName,
                    field.internalName,
                    field.defaultValue!!,
                    uniQueID
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Writes a non-blank field default into the row. A null field skips the write.
     */
    fun setSwitchDefault(field: Field?, uniQueID: String?) {
        try {
            if (!field?.defaultValue.isNullOrBlank()) {
                updateValuesForSubgrid(
                    subGridItemList,
                    subGrid.internalName,
                    field?.internalName,
                    field?.defaultValue!!,
                    uniQueID
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The write requires a non-blank field default, but the value written is the FieldOption
     * default. A null option default throws on !! and is only printed.
     */
    fun setIconSwitchDefault(field: Field?, uniQueID: String, aFieldoption: FieldOption) {
        try {
            if (!field?.defaultValue.isNullOrBlank()) {
                updateValuesForSubgrid(
                    subGridItemList,
                    subGrid.internalName,
                    field?.internalName,
                    aFieldoption.defaultValue!!, uniQueID
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setRadioBtnDefault(field: Field?, group: RadioGroup, uniQueID: String?) {
        try {
            // A non-blank field default is written as it is.
            if (!field?.defaultValue.isNullOrBlank()) {
                updateValuesForSubgrid(
                    subGridItemList,
                    subGrid.internalName,
                    field?.internalName,
                    field?.defaultValue!!,
                    uniQueID
                )
            } else {
                // No default given: even-indexed options store "1", odd-indexed ones "0"
                for (i in 0..group.childCount - 1) {
                    // Each pass writes to the same key, so the last child decides the value. Two
                    // children write "1" then "0", leaving "0"; three children leave "1"; an empty
                    // group writes nothing.
                    if (i % 2 == 0) {
                        updateValuesForSubgrid(
                            subGridItemList,
                            subGrid.internalName,
                            field?.internalName,
                            "1",
                            uniQueID
                        )
                    } else {
                        updateValuesForSubgrid(
                            subGridItemList,
                            subGrid.internalName,
                            field?.internalName,
                            "0",
                            uniQueID
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // Watches a subgrid input, converts the entered text according to its UI type and
    // writes the result into the subgrid row before refreshing the totals.
    fun addEditChangeListenerforInput(
        textInputLayout: TextInputLayout,
        textInputEditText: kotlin.Any,
        field: Field?,
        subGrid: MobileSubgrid,
        uiType: String,
        uniQueID: String?,
        isDecimalPoint: Boolean = false
    ) {
        // Plain inputs and autocomplete inputs get the same watcher logic; views of any other
        // class get none. This outer try covers only attaching the watcher, not later text
        // changes.
        try {
            when (textInputEditText) {
                is TextInputEditText -> {
                    textInputEditText.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            // Method not used
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                            // Method not used
                        }

                        override fun onTextChanged(
                            ch: CharSequence?,
                            start: Int,
                            before: Int,
                            after: Int
                        ) {
                            // The value is rebuilt from scratch on each change. A failure in the
                            // block below leaves "", and "" is then written into the row.
                            var value = ""
                            try {
                                // The stored value comes from the layout's tag, not from the typed
                                // text. Dropdowns keep a String there; lists keep either a String
                                // or a list of ListValue, joined by commas (IDs a, b, c give
                                // "a,b,c").
                                when (uiType) {
                                    "DropdownList" ->
                                        value = textInputLayout.tag as String
                                    "FixedList", "LookupFull", "LookupLite" -> {
                                        if (textInputLayout.tag is ArrayList<*>) {
                                            for ((count, listValue) in (textInputLayout.tag as ArrayList<*>).withIndex()) {
                                                value += (listValue as ListValue).listValueID
                                                if (count + 1 != (textInputLayout.tag as ArrayList<*>).size) {
                                                    value += ","
                                                }
                                            }
                                        } else
                                            value = textInputLayout.tag as String
                                    }
                                    "DateOnly", "TimeOnly", "DateTime" -> {
                                        // Date and time text gets separators as the user types.
                                        // For TimeOnly, a character typed at index 1 adds ":", so
                                        // "09" becomes "09:". For dates, the same case adds "/"; a
                                        // change at index 4 adds "/" and one at index 9 adds a
                                        // space when the text already has "/"; index 12 adds ":".
                                        // Each setText fires this watcher again.
                                        if (textInputEditText.text!!.isNotEmpty()) {
                                            if (uiType == "TimeOnly") {
                                                if (start == 1 && start + after == 2) {
                                                    if (ch != null && !ch.contains(':'))
                                                        textInputEditText.setText("$ch:")

                                                }
                                            } else if (start == 1 && start + after == 2) {
                                                if (ch != null && !ch.contains('/'))
                                                    textInputEditText.setText("$ch/")
                                            } else if (start == 4 && ch != null && ch.contains('/')) {
                                                textInputEditText.setText("$ch/")
                                            } else if (start == 9 && ch != null && ch.contains('/')) {
                                                textInputEditText.setText("$ch ")
                                            } else if (start == 12)
                                                textInputEditText.setText("$ch:")

                                            // Puts the cursor back at the end after any separator
                                            // is inserted.
                                            textInputEditText.setSelection(
                                                textInputEditText.text.toString().length
                                            )


                                            var outputFormat = ""
                                            var dbFormat = ""

                                            // Convert to appropriate date or time or datetime format
                                            if (uiType == "DateTime") {
                                                // The format pairs come from TKHelper by action
                                                // name: "DateTimeManual" and "DateTimeDataBase" for
                                                // DateTime, and "<type>" and "<type>DataBase" for
                                                // the others.
                                                outputFormat =
                                                    mTKHelper.getDateTimeFormatBasedOnAction(
                                                        "${uiType}Manual"
                                                    )
                                                dbFormat = mTKHelper.getDateTimeFormatBasedOnAction(
                                                    "${uiType}DataBase"
                                                )
                                            } else {
                                                outputFormat =
                                                    mTKHelper.getDateTimeFormatBasedOnAction(uiType)
                                                dbFormat =
                                                    mTKHelper.getDateTimeFormatBasedOnAction("${uiType}DataBase")
                                            }

                                            if (uiType == "DateTime") {
                                                // Manually typed DateTime text has no seconds, so
                                                // ":00.000" is added before converting it to the
                                                // database format.
                                                val dateTimePickerText =
                                                    textInputEditText.text!!.toString() + ":00.000"
                                                try {
                                                    value = mTKHelper.convertManualDateTime(
                                                        dateTimePickerText,
                                                        outputFormat,
                                                        dbFormat
                                                    )
                                                } catch (e: Exception) {
                                                    // Input that doesn't parse yet is ignored
                                                }

                                            } else {
                                                // While the text is not yet a complete date or time,
                                                // the conversion throws and the row holds "".
                                                try {
                                                    value = mTKHelper.convertDateTime(
                                                        textInputEditText.text!!.toString(),
                                                        outputFormat,
                                                        dbFormat
                                                    )
                                                } catch (e: Exception) {
                                                    // Input that doesn't parse yet is ignored
                                                }

                                            }

                                        }
                                    }
                                    else -> if (field?.isCommaSeperated == "1") {
                                        // Comma-separated fields drop every comma, so "1,234,567"
                                        // is stored as "1234567".
                                        if (ch.toString().contains(",")) {
                                            value = ch.toString().replace(",", "")
                                        } else {
                                            value = ch.toString()
                                        }
                                    } else {
                                        value = ch.toString()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // Decimal fields are formatted to the field's decimal places.
                            // decimalPlace must be non-null, because it is unwrapped with !!.
                            if (isDecimalPoint)
                                value = mTKHelper.convertDecimalValue(
                                    value,
                                    field?.decimalPlace!!
                                )

                            Log.i("data", subGridItemList.toString())
                            // Writes at this holder's adapter position, then refreshes the totals
                            // on the add fragment, or on the edit fragment when there is no add
                            // fragment.
                            updateValuesForSubgrid(
                                subGridItemList,
                                subGrid.internalName,
                                field?.internalName,
                                value.toString(),
                                uniQueID
                            )

                            if (tkAddFormFragment != null) {
                                tkAddFormFragment?.showSubgridTotal(subGrid)
                            }else{
                                tkEditFormFragment?.showSubgridTotal(subGrid)
                            }

                        }
                    })
                }
                is AppCompatAutoCompleteTextView -> {
                    // Same logic as the TextInputEditText watcher above, applied to autocomplete
                    // lookups.
                    textInputEditText.addTextChangedListener(object : TextWatcher {

                        override fun afterTextChanged(s: Editable?) {
                            // Method not used
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                            // Method not used
                        }

                        override fun onTextChanged(
                            ch: CharSequence?,
                            start: Int,
                            before: Int,
                            after: Int
                        ) {
                            var value = ""
                            try {
                                when (uiType) {
                                    "DropdownList" ->
                                        value = textInputLayout.tag as String
                                    "FixedList", "LookupFull", "LookupLite" -> {
                                        if (textInputLayout.tag is ArrayList<*>) {
                                            for ((count, listValue) in (textInputLayout.tag as ArrayList<*>).withIndex()) {
                                                value += (listValue as ListValue).listValueID
                                                if (count + 1 != (textInputLayout.tag as ArrayList<*>).size) {
                                                    value += ","
                                                }
                                            }
                                        } else
                                            value = textInputLayout.tag as String
                                    }
                                    "DateOnly", "TimeOnly", "DateTime" -> {
                                        if (textInputEditText.text!!.isNotEmpty()) {
                                            if (uiType == "TimeOnly") {
                                                if (start == 1 && start + after == 2) {
                                                    if (ch != null && !ch.contains(':'))
                                                        textInputEditText.setText("$ch:")

                                                }
                                            } else if (start == 1 && start + after == 2) {
                                                if (ch != null && !ch.contains('/'))
                                                    textInputEditText.setText("$ch/")
                                            } else if (start == 4 && ch != null && ch.contains('/')) {
                                                textInputEditText.setText("$ch/")
                                            } else if (start == 9 && ch != null && ch.contains('/')) {
                                                textInputEditText.setText("$ch ")
                                            } else if (start == 12)
                                                textInputEditText.setText("$ch:")

                                            textInputEditText.setSelection(
                                                textInputEditText.text.toString().length
                                            )


                                            var outputFormat = ""
                                            var dbFormat = ""

                                            // Convert to appropriate date or time or datetime format
                                            if (uiType == "DateTime") {
                                                outputFormat =
                                                    mTKHelper.getDateTimeFormatBasedOnAction(
                                                        "${uiType}Manual"
                                                    )
                                                dbFormat = mTKHelper.getDateTimeFormatBasedOnAction(
                                                    "${uiType}DataBase"
                                                )
                                            } else {
                                                outputFormat =
                                                    mTKHelper.getDateTimeFormatBasedOnAction(uiType)
                                                dbFormat =
                                                    mTKHelper.getDateTimeFormatBasedOnAction("${uiType}DataBase")
                                            }

                                            if (uiType == "DateTime") {
                                                val dateTimePickerText =
                                                    textInputEditText.text!!.toString() + ":00.000"
                                                try {
                                                    value = mTKHelper.convertManualDateTime(
                                                        dateTimePickerText,
                                                        outputFormat,
                                                        dbFormat
                                                    )
                                                } catch (e: Exception) {
                                                    // Input that doesn't parse yet is ignored
                                                }

                                            } else {
                                                try {
                                                    value = mTKHelper.convertDateTime(
                                                        textInputEditText.text!!.toString(),
                                                        outputFormat,
                                                        dbFormat
                                                    )
                                                } catch (e: Exception) {
                                                    // Input that doesn't parse yet is ignored
                                                }

                                            }

                                        }
                                    }
                                    else -> if (field?.isCommaSeperated == "1") {
                                        if (ch.toString().contains(",")) {
                                            value = ch.toString().replace(",", "")
                                        } else {
                                            value = ch.toString()
                                        }
                                    } else {
                                        value = ch.toString()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            if (isDecimalPoint)
                                value = mTKHelper.convertDecimalValue(
                                    value,
                                    field?.decimalPlace!!
                                )

                            Log.i("data", subGridItemList.toString())
                            updateValuesForSubgrid(
                                subGridItemList,
                                subGrid.internalName,
                                field?.internalName,
                                value.toString(),
                                uniQueID
                            )

                            if (tkAddFormFragment != null) {
                                tkAddFormFragment?.showSubgridTotal(subGrid)
                            }else{
                                tkEditFormFragment?.showSubgridTotal(subGrid)
                            }

                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    fun addRadioGroupChangeListener(radioGroup: RadioGroup, field: Field?, subGrid: MobileSubgrid, uniQueID: String?) {


        try {
            // The checked view is cast to RadioButton, and its index among the group's children
            // picks the value.
            radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    val radioButton = group?.findViewById<View>(checkedId) as RadioButton

                    for (i in 0..(radioGroup.childCount - 1)) {

                        if (radioGroup.getChildAt(i) == radioButton) {

                            if (i % 2 == 0) { //Even child index selects "1"

                                updateValuesForSubgrid(subGridItemList, subGrid.internalName, field?.internalName, "1", uniQueID)
                            } else { //Odd child index selects "0"
                                updateValuesForSubgrid(subGridItemList, subGrid.internalName, field?.internalName, "0", uniQueID)
                            }
                        }
                    }

                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun addCheckBoxChangeListener(checkBox: CheckBox, field: Field?, subGrid: MobileSubgrid, uniQueID: String?) {
        try {
            // Writes "1" when checked and "0" when cleared.
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->


                updateValuesForSubgrid(subGridItemList, subGrid.internalName, field?.internalName, if (isChecked) "1" else "0", uniQueID)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun addiconSwitchChangeListener(aSwitchLay: RelativeLayout, aSwitchText: TextView, field: Field?, subGrid: MobileSubgrid, uniQueID: String?, aFieldoption: FieldOption, aSwitchImg: ImageView) {
        try {
            // A tap toggles on the text view's tag. Tag "1" hands off to loadNoData; any other tag
            // shows the yes text and image, sets the tag to "1" and removes any colour filter. The
            // value written is read from the tag afterwards, so after loadNoData it depends on
            // what that call left there.
            aSwitchLay.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {

                    if (aSwitchText.tag == "1") {
                        tKSubGridFields.loadNoData(aSwitchText,aFieldoption,aSwitchImg)


                    } else {

                        aSwitchText.text = aFieldoption.value1
                        tKSubGridFields.LoadSwichImage(aFieldoption.imageYesURL, aSwitchImg)
                        aSwitchText.tag = "1"
                        aSwitchImg.colorFilter = null


                    }

                    updateValuesForSubgrid(subGridItemList, subGrid.internalName, field?.internalName, if (aSwitchText.tag == "1") "1" else "0", uniQueID)

                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    fun addSwitchChangeListener(switchCompat: SwitchCompat, field: Field?, subGrid: MobileSubgrid, uniQueID: String?) {
        try {
            // Writes "1" when switched on and "0" when switched off.
            switchCompat.setOnCheckedChangeListener { buttonView, isChecked ->


                updateValuesForSubgrid(subGridItemList, subGrid.internalName, field?.internalName, if (isChecked) "1" else "0", uniQueID)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun removeLookupKey(itemValue: HashMap<String, String>) {
        try {
            // Removes "_User" together with the two lookup hand-over keys.
            itemValue.remove("isLookUpDataPassed")
            itemValue.remove("isLookFiledName")
            itemValue.remove("_User")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun editScreenEditText(itemValue: HashMap<String, String>, field: Field, aEditText: TextInputEditText, uniQueID: String?, typeConvertionToDouble: Boolean = false, isDecimalPoint: Boolean = false) {

        // Does nothing when the row lacks the key. An empty value shows and stores the default.
        // Otherwise, integers go through doubleConverTOString, decimals are formatted to the
        // field's decimal places, and anything else is shown as stored. typeConvertionToDouble is
        // checked first, so it wins when both flags are set.
        try {

            if (itemValue.containsKey(field.internalName)) {
                if (itemValue.get(field.internalName).isNullOrEmpty()) {
                    //set default value to GridItem
                    setDefaultEditText(field, aEditText, uniQueID)

                } else {


                    if (typeConvertionToDouble) {
                        aEditText.setText(mTKHelper.doubleConverTOString(itemValue.get(field.internalName).toString()))
                    } else if (isDecimalPoint) {
                        aEditText.setText(mTKHelper.convertDecimalValue(itemValue.get(field.internalName), field?.decimalPlace!!))

                    } else {
                        aEditText.setText(itemValue.get(field.internalName).toString())
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun editScreenRadioBtn(itemValue: HashMap<String, String>, field: Field, aRadioGroup: RadioGroup, uniQueID: String?, aFiledSubType: FieldSubType, aRadioGroupLayout: LinearLayout, aRadioGroupTXT: TextView, isFromSourceFiled: Boolean, aFieldoption: FieldOption, tvLableValue: AppCompatTextView, subGrid: MobileSubgrid, fromAdd: Boolean, fromEdit: Boolean) {

        // Unlike the other edit-screen helpers, this one runs even when the row lacks the key. A
        // missing or empty value writes the radio default and shows the field default.
        try {
            var fieldValue: String? = null
            if (itemValue.containsKey(field.internalName)) {
                fieldValue = itemValue[field.internalName]
            }


            if (fieldValue.isNullOrEmpty()) {
                //set default value to GridItem
                setRadioBtnDefault(field, aRadioGroup, uniQueID)
            }

            tKSubGridFields.twoOptionRadioButton(field,aFiledSubType
                    ,aRadioGroupLayout,aRadioGroupTXT,aRadioGroup,if(fieldValue.isNullOrEmpty()) field.defaultValue else fieldValue
                    ,isFromSourceFiled,tvLableValue,itemValue,fromAdd)



        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun checkBoxEditScreen(itemValue: HashMap<String, String>, field: Field, uniQueID: String?, aFiledSubType: FieldSubType, aCheckBoxLayout: LinearLayout, aCheckBoxTXT: TextView, aCheckbox: AppCompatCheckBox, isFromSourceFiled: Boolean, tvLableValue: AppCompatTextView, aFieldoption: FieldOption, aSubGrid: MobileSubgrid, fromAdd: Boolean, fromEdit: Boolean) {
        try {
            // Needs the key in the row. An empty value writes the checkbox default and shows the
            // field default; otherwise the stored value is shown.
            if (itemValue.containsKey(field.internalName)) {

                val fieldValue = itemValue[field.internalName]
                if (fieldValue.isNullOrEmpty()) {
                    //set default value to GridItem
                    setDefaultCheckBox(field, uniQueID)
                }

                tKSubGridFields.twoOptionCheckBox(itemValue,field,aFiledSubType,aCheckBoxLayout,aCheckBoxTXT
                        ,aCheckbox,if(fieldValue.isNullOrEmpty()) field.defaultValue else fieldValue
                        ,isFromSourceFiled,tvLableValue,aFieldoption,fromAdd)




            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    fun switchEditScreen(itemValue: HashMap<String, String>, field: Field, uniQueID: String?, aFiledSubType: FieldSubType, aSwitchCompatLayout: LinearLayout, aSwitchCompat: SwitchCompat, isFromSourceFiled: Boolean, tvLableValue: AppCompatTextView, aFieldoption: FieldOption, subGrid: MobileSubgrid, fromAdd: Boolean, fromEdit: Boolean) {
        try {
            // Needs the key in the row. An empty value writes the switch default and shows the
            // field default; otherwise the stored value is shown.
            if (itemValue.containsKey(field.internalName)) {


                val fieldValue = itemValue[field.internalName]
                if (fieldValue.isNullOrEmpty()) {
                    //set default value to GridItem
                    setSwitchDefault(field, uniQueID)
                }

                tKSubGridFields.twoOptionSwitch(itemValue,field,aFiledSubType,aSwitchCompatLayout,aSwitchCompat
                        ,if (fieldValue.isNullOrEmpty()) field.defaultValue else fieldValue
                        ,isFromSourceFiled,tvLableValue,aFieldoption)


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun dropDownEditScreen(itemValue: HashMap<String, String>, field: Field, uniQueID: String?, aFiledSubType: FieldSubType, aSpinnerLAY: TextInputLayout, aSpinnerEDT: TextInputEditText, isFromSourceFiled: Boolean, tv_Lable_value: AppCompatTextView, aSpinnerRel: RelativeLayout)
    {
        try {
            // Needs the key in the row. An empty value shows and writes the field default through
            // setDefaultEditText, and the dropdown is given that default.
            if (itemValue.containsKey(field.internalName)) {
                val fieldValue = itemValue[field.internalName]
                if (fieldValue.isNullOrEmpty()) {
                    //set default value to GridItem
                    setDefaultEditText(field, aSpinnerEDT, uniQueID)
                }
                tKSubGridFields.twoOptionDropDown(itemValue,field,aFiledSubType,aSpinnerLAY,aSpinnerEDT,if(fieldValue.isNullOrEmpty()) field.defaultValue else fieldValue
                        ,isFromSourceFiled,tv_Lable_value,aSpinnerRel)



            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun spinnerListEditScreen(itemValue: HashMap<String, String>, field: Field, uniQueID: String?, aFiledSubType: FieldSubType, aSpinnerLAY: TextInputLayout, aSpinnerEDT: Any, isFromSourceFiled: Boolean, tv_Lable_value: AppCompatTextView, subGrid: MobileSubgrid, aSpinnerRel: RelativeLayout, aLookupAdd: ImageView, aLookupView: ImageView) {
        try {
            // Needs the key in the row. An empty value writes the lookup default and builds a
            // fresh lookup; a stored value builds the edit-form lookup. The view's runtime class
            // picks the plain or the auto functions, and every call passes the holder's own
            // subGrid, not the subGrid parameter.
            if (itemValue.containsKey(field.internalName)) {
                val fieldValue = itemValue[field.internalName]
                if (fieldValue.isNullOrEmpty()) {
                    //set default value to GridItem
                    setDefaultLookUpField(field, uniQueID)
                }

                if (aSpinnerEDT is TextInputEditText) {
                    if (fieldValue.isNullOrEmpty()) {
                        tKSubGridFields.lookupCreation(field, aFiledSubType, aSpinnerLAY, aSpinnerEDT, mFragmentManager, isFromSourceFiled, tv_Lable_value, this.subGrid, uniQueID, tkSubGridAdapter, adapterPosition,subGridType,itemValue,fromAdd,fromEdit,aSpinnerRel, aLookupAdd,aLookupView,mLookupPassAddData)


                    } else {
                        tKSubGridFields.lookUpCreationInEditForm(field, aFiledSubType, aSpinnerLAY, aSpinnerEDT, mFragmentManager, fieldValue, isFromSourceFiled, tv_Lable_value, this.subGrid, uniQueID, tkSubGridAdapter, adapterPosition,subGridType,itemValue,fromAdd,fromEdit,aSpinnerRel, aLookupAdd,aLookupView,mLookupPassAddData)

                    }
                } else if (aSpinnerEDT is AppCompatAutoCompleteTextView) {
                    if (fieldValue.isNullOrEmpty()) {
                        tKSubGridFields.autoLookupCreation(field, aFiledSubType, aSpinnerLAY, aSpinnerEDT, mFragmentManager, isFromSourceFiled, tv_Lable_value, this.subGrid, uniQueID, tkSubGridAdapter, adapterPosition,subGridType,itemValue,fromAdd,fromEdit,aSpinnerRel, aLookupAdd,aLookupView,mLookupPassAddData)




                    } else {
                        tKSubGridFields.autoLookUpCreationInEditForm(field, aFiledSubType, aSpinnerLAY, aSpinnerEDT, mFragmentManager, fieldValue, isFromSourceFiled, tv_Lable_value, this.subGrid, uniQueID, tkSubGridAdapter, adapterPosition,subGridType,itemValue,fromAdd,fromEdit,aSpinnerRel, aLookupAdd,aLookupView,mLookupPassAddData)

                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun CalenderDateEditScreen(itemValue: HashMap<String, String>, field: Field, uniQueID: String?, aFiledSubType: FieldSubType, aSpinnerLAY: TextInputLayout, aSpinnerEDT: TextInputEditText, aCalenderIcon: ImageView, isFromSourceFiled: Boolean, tv_Lable_value: AppCompatTextView, subGrid: MobileSubgrid, mActionBilderSaveValue: ArrayList<ActionBuilderSaveValue>?, aSaveValue: CommonSaveValue) {
        try {

            if (itemValue.containsKey(field.internalName)) {

                // aValue is read before the default is written, so an empty date still builds the
                // fresh picker even after its default has been stored in the row.
                var aValue = itemValue[field.internalName]
                if (aValue.isNullOrEmpty()) {
                    setDefaultLookUpField(field, uniQueID)
                }
                if (aValue.isNullOrEmpty()) {
                    tKSubGridFields.CalenderEditTetxCreation(field, aFiledSubType, aSpinnerLAY, aSpinnerEDT, aCalenderIcon, isFromSourceFiled, tv_Lable_value,
                            itemValue, fromAdd,
                            mActionBilderSaveValue, aSaveValue

                    )
                } else {
                    tKSubGridFields.CalenderEditTextCreationInEditForm(field, aFiledSubType, aSpinnerLAY, aSpinnerEDT, aCalenderIcon, aValue, isFromSourceFiled,
                            tv_Lable_value,
                            itemValue, fromAdd,
                            mActionBilderSaveValue, aSaveValue
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun lookUPSpinnerListener(aSpinnerLAY: TextInputLayout, aSpinnerEDT: Any, field: Field, aFiledSubType: FieldSubType, uniQueID: String?) {
        try {

            // Attaches the write-back watcher and the hint tooltip. The sub-type name must be
            // non-null.
            val uitype = aFiledSubType.internalName!!
            addEditChangeListenerforInput(aSpinnerLAY, aSpinnerEDT, field, subGrid, uitype, uniQueID)
            addEditTouchListenerforToolTip(aSpinnerLAY, aSpinnerEDT)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun editListenerAction(field: Field, aFiledSubType: FieldSubType, aEditText: TextInputEditText, aEditTextInput: TextInputLayout, isFromSourceFiled: Boolean, tv_Lable_value: AppCompatTextView, uniQueID: String, subGrid: MobileSubgrid, isDecimalPoint: Boolean = false, itemValue: HashMap<String, String>,
                                   fromAdd: Boolean, fromEdit: Boolean) {
        try {

            // Sets up the text input through editTextCreation with the two comment flags. It then
            // attaches the write-back watcher, which formats decimals when isDecimalPoint is set,
            // and the tooltip.
            tKSubGridFields.editTextCreation(field, aFiledSubType, aEditText, aEditTextInput, isFromSourceFiled,
                    tv_Lable_value, cpInComment, cpOutComment)

            val uitype = aFiledSubType.internalName!!
            addEditChangeListenerforInput(aEditTextInput, aEditText, field, subGrid, uitype, uniQueID, isDecimalPoint)

            addEditTouchListenerforToolTip(aEditTextInput, aEditText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dropDownList(aSpinnerLAY: TextInputLayout, aSpinnerEDT: TextInputEditText, field: Field, aFiledSubType: FieldSubType, uniQueID: String) {
        try {
            // The DropdownList watcher reads the layout tag rather than the typed text, and the
            // tooltip is attached as well.
            val uitype = aFiledSubType.internalName!!
            addEditChangeListenerforInput(aSpinnerLAY, aSpinnerEDT, field, subGrid, uitype, uniQueID)
            addEditTouchListenerforToolTip(aSpinnerLAY, aSpinnerEDT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateValuesForSubgrid(subGridItemList: List<LinkedHashMap<String, String>>, tableName: String?, key: String?, value: String, uniQueID: String?, previewAdapterPosition: Int? = -1) {
        // Writes value into one row of the list passed in, which shadows the property. The row is
        // previewAdapterPosition when that is set and not -1, and this holder's adapterPosition
        // otherwise.
        try {
            if (subGridItemList.isNotEmpty()) {
                // Nothing is written for an empty list or for a blank table name, key or record
                // ID.
                if (!tableName.isNullOrBlank() && !key.isNullOrBlank() && !uniQueID.isNullOrBlank()) {
                    val aKey = "${tableName}ID"
                    val aPosition = if (previewAdapterPosition != null && previewAdapterPosition != -1) previewAdapterPosition else adapterPosition
                    val aMap = subGridItemList[aPosition]
                    // The write happens only when the row's <table>ID equals uniQueID (ignoring
                    // case) and the key already exists. For example, with table "Visit" and key
                    // "Notes", row["VisitID"] must match and the row must already hold "Notes".
                    if (aMap.containsKey(aKey) && aMap[aKey].equals(uniQueID, true) && aMap.containsKey(key)) {
                        aMap[key] = value
                        // Rows that track local state are marked as locally changed and edited.
                        if (aMap.containsKey(Utility.IsLocal)) {
                            aMap[Utility.IsLocal] = "1"
                            aMap[Utility.IsEdited] = "1"
                        }
                        // When the row tracks modification, ModifiedOn gets the current UTC time
                        // and ModifiedBy the login ID from preferences. A missing login throws
                        // after the value has already been written, and the exception is only
                        // printed.
                        if (aMap.containsKey("ModifiedOn") || aMap.containsKey("ModifiedBy")) {
                            val aUTCTime = mTKHelper.getUTCTime()
                            val loginResObj = TKPrefs.getObject("Login_object", LoginResponse.Logins::class.java)
                            val aloginID = loginResObj?.loginID!!
                            aMap["ModifiedOn"] = aUTCTime
                            aMap["ModifiedBy"] = aloginID
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateFromLookUp(key: String?, value: String, uniQueID: String?, adapterPosition: Int?) {
        try {
            // Uses the position passed in by the lookup, so the pick lands in the row that opened
            // the lookup rather than at this holder's current position.
            updateValuesForSubgrid(subGridItemList, subGrid.internalName, key, value, uniQueID, adapterPosition)
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    override fun onFiledLookupUpdate(field: String?, lookup: String, uniQueID: String?, adapterPosition: Int?, tKSubGridFields: TKSubGridFields) {
        try {
            // A null field name or record ID becomes "", which updateValuesForSubgrid rejects, so
            // nothing is written.
            updateFromLookUp(field ?: "", lookup, uniQueID ?: "", adapterPosition)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setViewImage(aImageView: ImageView, value: String?, mPassModule: Module, mScreenSize: Int) {
        try {

            // Shows a source image. A blank value loads through Glide with the no-image drawable
            // as placeholder and error. An http value is mapped by file name to a local copy under
            // the module and loaded when that copy exists and is an image. Any other value is
            // loaded as a local path when the file exists, and shows the no-image drawable
            // otherwise.
            aImageView.visibility = View.VISIBLE
            if (value.isNullOrBlank()) {
                Glide.with(mContext)
                        .load(value)
                        .fitCenter()
                        .placeholder(R.drawable.ic_no_image)
                        .error(R.drawable.ic_no_image)
                        .into(aImageView)
            } else {
                if (value.startsWith("http", true)) {
                    // From server
                    val aFilePath = value.substringAfterLast('/')
                    if (mTKHelper.getFileType(aFilePath).equals("image", true)) {
                        val aGetPathFromHttpUrl = mTKHelper.getPathFromHttpUrl(mPassModule.internalName!!, aFilePath, mContext)
                        // A blank local path shows the no-image drawable. A path whose file does
                        // not exist loads nothing here.
                        if (aGetPathFromHttpUrl.isNotBlank()) {
                            if (File(aGetPathFromHttpUrl).exists()) {

                                // Find Image Orietation
                                val ImageSize = mTKHelper.getImageHeight(aGetPathFromHttpUrl)
                                val width = mTKHelper.getImagewidth(aGetPathFromHttpUrl) * 2
                                // A height over twice the width counts as a tall image. Every size
                                // case loads with mode "0"; only the case of an image no taller
                                // than the screen first sets match-parent width and wrap-content
                                // height.
                                if (ImageSize > width) {
                                    val height = (ImageSize / 100) * 70
                                    val setheight = TKHelper.DpFromPx(mContext, height)
                                    val setWidth = TKHelper.DpFromPx(mContext, this.mScreenSize)
                                    if (ImageSize > this.mScreenSize) {
                                        loadViewImage(aGetPathFromHttpUrl, aImageView, "0")
                                    } else {
                                        loadViewImage(aGetPathFromHttpUrl, aImageView, "0")
                                    }
                                } else if (ImageSize > this.mScreenSize) {
                                    val setWidth = TKHelper.DpFromPx(mContext, this.mScreenSize)
                                    loadViewImage(aGetPathFromHttpUrl, aImageView, "0")
                                } else {
                                    aImageView.layoutParams = LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT)
                                    loadViewImage(aGetPathFromHttpUrl, aImageView, "0")
                                }
                            }

                        } else {
                            // No Image to show
                            Glide.with(mContext)
                                    .load(R.drawable.ic_no_image)
                                    .fitCenter()
                                    .into(aImageView)
                        }
                    }
                } else {
                    // Form mobile SD card
                    if (File(value).exists()) {
                        loadViewImage(value, aImageView, "0")
                    } else {
                        // No Image to show
                        Glide.with(mContext)
                                .load(R.drawable.ic_no_image)
                                .fitCenter()
                                .into(aImageView)
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadViewImage(value: String, aImageView: ImageView, aType: String) {
        try {
            // Mode "1" centre-crops with adjusted view bounds; "2" loads the file as it is; any
            // other mode fits the image centred at 200 by 200 without disk caching. Every mode
            // shows the no-image drawable while loading and on error.
            if (aType == "1") {
                aImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                aImageView.adjustViewBounds = true
                Glide.with(mContext)
                        .load(File(value))
                        .placeholder(R.drawable.ic_no_image)
                        .error(R.drawable.ic_no_image)
                        .into(aImageView)
            } else if (aType == "2") {
                Glide.with(mContext)
                        .load(File(value))
                        .placeholder(R.drawable.ic_no_image)
                        .error(R.drawable.ic_no_image)
                        .into(aImageView)
            } else {
                aImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                Glide.with(mContext)
                        .load(File(value))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(200, 200)
                        .placeholder(R.drawable.ic_no_image)
                        .error(R.drawable.ic_no_image)
                        .into(aImageView)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reOrderItems(tkSubGridAdapter: TKSubGridAdapter, adapterPosition: Int, lastRecord: Boolean) {
        try {
            // Runs after a delete. If the deleted row was the only one, the adapter is cleared;
            // otherwise all rows are redrawn while any remain.
            if (lastRecord) {
               tkSubGridAdapter.clearData()
            } else {
                if (subGridItemList.isNotEmpty()) {
                    tkSubGridAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rows can never be swiped away.
     */
    override fun canSwipe(): Boolean = false
    /**
     * Dragging is allowed only when row re-ordering is "1" and the subgrid is Independent.
     */
    override fun canDrag(): Boolean = subGrid.isEnableRowReOrder == "1" && subGridType.equals(Utility.SubGridType.Independent.name, true)
    /**
     * Each bind rebuilds the whole row through creatView.
     */
    override fun bind(item: LinkedHashMap<String, String>) {
        creatView(item)
    }
}
