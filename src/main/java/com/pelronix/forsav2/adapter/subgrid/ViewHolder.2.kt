package com.pelronix.forsav2.adapter.subgrid

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import com.pelronix.forsav2.R
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.listener.onEditBack
import com.pelronix.forsav2.pojo.ListValue
import com.pelronix.forsav2.pojo.LookUpPassData
import com.pelronix.forsav2.pojo.MobileView
import com.pelronix.forsav2.pojo.subgrid.SecurityRoleForMobileSubgrid
import com.pelronix.forsav2.screens.TKActionBuilder
import com.pelronix.forsav2.screens.TKDynamicTabController
import com.pelronix.forsav2.screens.TkEditFormTabController
import com.pelronix.forsav2.utils.TKFilterFunction
import com.pelronix.forsav2.utils.TKSubGridFields
import com.pelronix.forsav2.utils.Utility
import com.pelronix.forsav2.webservice.CommonValues
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgridField
import com.thesurix.gesturerecycler.GestureViewHolder
import java.io.Serializable

/**
 * Binds one subgrid row, held as a string map, into a grid of generated fields plus row icons.
 */
class ViewHolder<Any>(itemView: View) : GestureViewHolder<java.util.LinkedHashMap<String, String>>(itemView),
    CommonValues,
    FieldLookupListener {
    private lateinit var view: View
    private var gridLayout: GridLayout? = null
    private var llDynamicParent: LinearLayout? = null
    private var llBgLayout: LinearLayout? = null
    private var tvCount: AppCompatTextView? = null
    private var imgDelete: ImageView? = null
    private var imgEdit: ImageView? = null
    private var imgDone: ImageView? = null
    private var imgCancel: ImageView? = null
    var imgTask: ImageView? = null
    private var editFocus: EditText? = null
    lateinit var mContext: Context
    lateinit var subGrid: MobileSubgrid
    lateinit var subGridType: String
    private lateinit var MobileSubgridFieldLists: ArrayList<MobileSubgridField>
    private lateinit var subGridCustomizeForLocal: ArrayList<MobileSubgridField>
    lateinit var tkSubGridAdapter: TKSubGridAdapter
    private lateinit var filterFieldsList: LinkedHashSet<Utility.SpanPosition>
    private lateinit var notCreatList: LinkedHashSet<Utility.NotCreate>
    private lateinit var mLookupPassAddData: LookUpPassData
    private lateinit var mActionBuilder: TKActionBuilder
    lateinit var mDBHelper: TKDbHelper
    private var aFormID: String? = null
    private var fromEdit: Boolean = false
    lateinit var mActionbuilderID: String
    lateinit var mFilterID: String
    private var aSecurityRoleForMobileSubgrid: SecurityRoleForMobileSubgrid? = null
    private var mActionColorCode: String? = null
    var mEditBack: onEditBack? = null
    private lateinit var tKSubGridFields: TKSubGridFields
    lateinit var mFilterFunction: TKFilterFunction
    lateinit var mTKHelper: TKHelper

    // Builds the row's grid of fields and sets the visibility, colours and click handlers of the row's
    // edit, done, cancel, delete and task icons.
    fun creatView(itemValue: HashMap<String, String>) {
        // Any exception is printed and the rest of the binding is skipped, so a row can be left
        // partly built with its old click handlers.
        try {
            gridLayout = view.findViewById(R.id.gridLayout)
            if (gridLayout != null)
                // The holder is reused for other rows, so cells from the previous bind are removed
                // before new ones are added.
                gridLayout!!.removeAllViews()
            // This points tKSubGridFields at this row's parent layout before any cell is
            // generated.
            tKSubGridFields.setParetLayoutForLookUp(llDynamicParent)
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
            // The sequence number replaces any serial number set above when both apply. A blank
            // value is filled from the row's place in the adapter data plus one, so the third item
            // gets "3". indexOf matches by map content, and a row that is not found gets "0".
            if (itemValue.containsKey("AutoSequenceNo") && subGrid!!.getIsEnableRowReOrder() == "1") {
                val isEnable = itemValue["AutoSequenceNo"]
                if (isEnable.isNullOrBlank()) {
                    itemValue["AutoSequenceNo"] =
                        (tkSubGridAdapter.getData().indexOf(itemValue) + 1).toString()
                }
                if (tvCount != null)
                    tvCount!!.setText(itemValue["AutoSequenceNo"] ?: "")
                if (tvCount != null)
                    tvCount!!.setVisibility(View.VISIBLE)
            }
            if (imgDelete != null)
                imgDelete!!.setVisibility(View.VISIBLE)
            // Stays empty unless the task lookup runs. The task click handler reads this bind's
            // list, so its count reflects the last bind, not the current database.
            var aIsTaskAvailable: ArrayList<HashMap<String, String>> = ArrayList()
            // The record key is the subgrid internal name plus "ID"; for an internal name
            // "Contact" the key is "ContactID". A null value makes recordID!! throw, and the outer
            // catch then skips the rest of the binding.
            if (fromEdit && itemValue.containsKey(subGrid!!.getInternalName() + "ID")) {
                var recordID = itemValue.get(subGrid!!.getInternalName() + "ID")
                aIsTaskAvailable = mDBHelper.getIsTaskAvailable(
                    "Task",
                    recordID!!,
                    subGrid.getMobileSubgridModuleID()
                )
                if (aIsTaskAvailable.size > 0){
                    if (imgTask != null)
                        imgTask!!.visibility=View.VISIBLE
                }
            }
            // The row has already been through an edit-form bind and fields are enabled.
            // isDoneVisible "0" gives read-only icons. Any other value gives the editing state,
            // which is recorded as "1".
            if (subGrid!!.getIsShowEditIcon() == "1" && fromEdit && subGrid!!.getIsFieldEnabled()!! == "1"
                && itemValue.get("isFromEdit") == "1"
            ) {
                if (itemValue.containsKey("isDoneVisible") && itemValue.get("isDoneVisible") == "0") {

                    if (aIsTaskAvailable.size > 0){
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

                if (aIsTaskAvailable.size > 0){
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
            // This runs after both icon blocks above, so it overrides their state: a new row is
            // kept in editing state until Done is clicked. Setting isFromEdit to "0" sends the
            // next bind through the else-if branch above, which sets the field-enabled flag back
            // to "0" before this block sets it to "1" again.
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
            // An edit-icon click sets this flag and rebinds, so this block decides the icons last.
            // It also sets isDoneVisible to "1", so the row keeps the Done/Cancel state until Done
            // or Cancel clears SubgridEditIconRecord.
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
            if (subGridType.equals(Utility.SubGridType.Independent.name, ignoreCase = true)) {
                if (fromEdit) {
                    getActionColor()

                    // The filter is only checked when both IDs are non-empty and Done has not been
                    // clicked for this row. After Done, the is_HighLight_ value written by the
                    // Done handler is reused unchanged on every later bind.
                    if (mActionbuilderID.equals("") == false && mFilterID.equals("") == false) {
                        if (itemValue.containsKey("_Done_Click") == false && itemValue.get(
                                "_Done_Click"
                            ) != "1"
                        ) {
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

                    // A blank action colour falls back to white. A colour string that
                    // Color.parseColor cannot read throws, and the outer catch then skips the rest
                    // of the binding.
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
                        if (llDynamicParent != null)
                            llDynamicParent!!.setBackgroundColor(
                                ContextCompat.getColor(
                                    mContext,
                                    R.color.white
                                )
                            )
                        // A row that is not highlighted keeps the accent background while it is
                        // being edited.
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
            if (imgEdit != null) {
                // The row is handed to saveOldValue under its ID key before editing, so Cancel can
                // get it back with getOldValue. notifyItemChanged rebinds the row, and the
                // SubgridEditIconRecord block then shows Done and Cancel.
                imgEdit!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        itemValue["SubgridEditIconRecord"] = "1"
                        subGrid!!.setIsFieldEnabled("1")
                        setAEditFocus(editFocus)
                        var IdKey = subGrid!!.getInternalName() + "ID"
                        itemValue["is_HighLight_"] = "0"
                        tkSubGridAdapter.saveOldValue(IdKey, subGridItemList.get(adapterPosition))
                        tkSubGridAdapter.notifyItemChanged(adapterPosition)

                    }
                })
            }

            if (imgDone != null) {
                // _Done_Click stops the bind-time filter check and the new-record override from
                // running again. The highlight is then worked out here from the row as stored in
                // subGridItemList.
                imgDone!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        itemValue["_Done_Click"] = "1"
                        subGrid!!.setIsFieldEnabled("0")
                        itemValue["SubgridEditIconRecord"] = "0"
                        moveToTop(adapterPosition, tkSubGridAdapter.getData())
                        if(subGrid!!.getIsEnableRowReOrder() == "1"){
                            tkSubGridAdapter.reorderItemsonDrag()
                        }
                        if (subGridType.equals(
                                Utility.SubGridType.Independent.name,
                                ignoreCase = true
                            )
                        ) {
                            getActionColor()
                            var mDatas = subGridItemList.get(adapterPosition)
                            if (mActionbuilderID.equals("") == false && mFilterID.equals("") == false) {
                                if (mFilterFunction.getFilterSubgridItem(
                                        mFilterID,
                                        subGrid!!.getInternalName() ?: "",
                                        mDatas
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
                    // Cancel behaves differently by row type. Existing rows are put back to the
                    // saved value at the same position and rebound. A row marked SubgridNewRecord
                    // has no saved value, so cancelling it deletes it.
                    override fun onClick(v: View?) {
                        itemValue["SubgridEditIconRecord"] = "0"
                        if (itemValue.containsKey("SubgridNewRecord") == false) {
                            mTKHelper.hideKeyboard(mContext)
                            subGrid!!.setIsFieldEnabled("0")
                            var IdKey = subGrid!!.getInternalName() + "ID"
                            var mDatas = subGridItemList.get(adapterPosition)
                            if (mDatas.containsKey(IdKey)) {
                                var mData =
                                    tkSubGridAdapter.getOldValue(IdKey, mDatas.get(IdKey)) ?: null
                                if (mData != null) {
                                    subGridItemList.set(adapterPosition, mData!!)
                                    tkSubGridAdapter.notifyItemChanged(adapterPosition)
                                }
                            }
                        } else {
                            deleteIconFunction(itemValue)
                        }
                    }

                })
            }
            // Delete always clears the edit flag first, so a deleted row is not left in editing
            // state in the data.
            if (imgDelete != null) {
                imgDelete!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View?) {
                        itemValue["SubgridEditIconRecord"] = "0"
                        deleteIconFunction(itemValue)
                    }
                })
            }
            if (imgTask != null) {
                // The task icon opens the task itself when there is exactly one. It opens a task
                // list (type "2") when there are several, and hides itself when there are none.
                imgTask!!.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {

                        var formView =
                            mDBHelper.getFormViewWithModule("15100000-0000-0000-0000-151000000009", 0)
                        var aModule = mDBHelper.getModule("Module", "15100000-0000-0000-0000-151000000009")
                        var mobileView: MobileView =
                            mDBHelper.getcurrentModuleView(
                                formView.getViewID() ?: "",
                                "MobileView",
                                true
                            )

                        if (aIsTaskAvailable.size == 1) {
                            // Errors from onBack are only printed, so navigation to the task
                            // screen still happens.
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
                                aModule as Serializable
                            )
                            bundle.putString("type", "1")
                            bundle.putString(
                                "pass_id",
                                aIsTaskAvailable.get(0).get("TaskID")
                            )
                            bundle.putString(
                                "pass_record_name",
                                aIsTaskAvailable.get(0).get("TaskName")
                            )
                            bundle.putSerializable(
                                "Pass_mobile_view",
                                mobileView as Serializable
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
                            bundle.putSerializable("_FRom_SubGrid", true as Serializable)

                            val tab = TkEditFormTabController()
                            mFragmentManager.updateContent(
                                tab,
                                "TkEditFormTabController",
                                bundle
                            )
                        } else if (aIsTaskAvailable.size > 1) {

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
                                aModule as Serializable
                            )
                            bundle.putString("type", "2")
                            bundle.putSerializable("from_Module", mModule as Serializable)
                            bundle.putString("Task", "Task")
                            bundle.putSerializable("Task Module", aModule as Serializable)
                            bundle.putSerializable("_FRom_SubGrid", true as Serializable)
                            val tab = TKDynamicTabController()
                            mFragmentManager.updateContent(
                                tab,
                                "TKDynamicTabController",
                                bundle
                            )
                        } else {
                            if (imgTask != null)
                                imgTask!!.visibility = View.GONE
                        }
                    }
                })
            }

            // The role can hide the delete icon only for Independent subgrids, and not for the
            // user type matching the constant below.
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
            val aMobileSubgridColumns =
                mDBHelper.getSubGridColumns(mobileSubgridID = subGrid.getMobileSubgridID()!!)
            // Rows and columns are parsed from strings. A non-numeric value throws and the outer
            // catch stops grid building. A zero count makes the loops below empty, giving a grid
            // with no cells.
            val aColumnsCount = subGrid!!.getColumns()!!.toInt()
            val rowCount = subGrid!!.getRows()!!.toInt()
            if (gridLayout != null)
                // The tag carries the adapter position, so views inside the grid can find their
                // row.
                gridLayout!!.setTag(adapterPosition)
            if (gridLayout != null)
                gridLayout!!.setColumnCount(aColumnsCount)
            if (gridLayout != null)
                gridLayout!!.setRowCount(rowCount)
            // Cells are visited row by row. Rows=2 and columns=3 give (0,0), (0,1), (0,2), (1,0),
            // (1,1), (1,2).
            for (rowPosition in 0..(rowCount - 1)) {
                for (colPosition in 0..(aColumnsCount - 1)) {
                    var notCreat: List<Utility.NotCreate>? = notCreatList?.filter {
                        it.row == rowPosition && it.column == colPosition
                    }
                    // Cells listed in notCreatList get no field.
                    if (notCreat!!.size == 0) {
                        val f =
                            Utility.forRetrievingCellForSubgridField(
                                rowPosition,
                                colPosition,
                                subGridCustomizeForLocal
                            )
                        // One field is generated for each layout parameter returned for this cell.
                        for (param in Utility.generaterLayoutParamForSubGrid(
                            rowPosition,
                            colPosition,
                            filterFieldsList,
                            aColumnsCount,
                            aMobileSubgridColumns
                        )) {
                            uiFieldgenerater(
                                f,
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
            if (llDynamicParent != null) {
                val params = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Children are removed before the grid is added, so rebinding does not stack grids
                // in the parent.
                if (llDynamicParent != null)
                    llDynamicParent!!.removeAllViews()
                if (llDynamicParent != null)
                    llDynamicParent!!.addView(gridLayout, params)
                // Action builder fields are only added when the row has no lookup markers. This
                // check runs before removeLookupKey(itemValue).
                if (MobileSubgridFieldLists != null && MobileSubgridFieldLists!!.isEmpty() == false
                    && itemValue.containsKey("isLookUpDataPassed") == false
                    && itemValue.containsKey("isLookFiledName") == false
                ) {
                    mActionBuilder.getActionBuilderSubGridFieldList(
                        llDynamicParent!!, MobileSubgridFieldLists, itemValue, aFormID!!,
                        aType
                    )
                }
            }
            removeLookupKey(itemValue)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
