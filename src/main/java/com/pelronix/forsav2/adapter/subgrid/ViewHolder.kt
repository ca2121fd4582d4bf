package com.pelronix.forsav2.adapter.subgrid

import android.content.Context
import android.view.View
import android.widget.EditText
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.pelronix.forsav2.R
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.listener.onEditBack
import com.pelronix.forsav2.pojo.ActionBuilderSaveValue
import com.pelronix.forsav2.pojo.CommonSaveValue
import com.pelronix.forsav2.pojo.LookUpPassData
import com.pelronix.forsav2.pojo.MobileViewListField
import com.pelronix.forsav2.pojo.subgrid.SecurityRoleForMobileSubgrid
import com.pelronix.forsav2.screens.TKActionBuilder
import com.pelronix.forsav2.screens.TKAddFormFragment
import com.pelronix.forsav2.screens.TKEditFormFragment
import com.pelronix.forsav2.utils.TKFilterFunction
import com.pelronix.forsav2.utils.TKSecurityRole
import com.pelronix.forsav2.utils.TKSubGridFields
import com.pelronix.forsav2.utils.Utility
import com.pelronix.forsav2.webservice.CommonValues
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgridField
import com.thesurix.gesturerecycler.GestureViewHolder

/**
 * Row holder for a subgrid card whose item is one LinkedHashMap<String, String> of field values;
 * setup runs once per holder in init.
 */
class ViewHolder<T>(
    val view: View,
    list: ArrayList<MobileSubgridField>?,
    val mContext: Context,
    val mDBHelper: TKDbHelper,
    val mModule: com.pelronix.forsav2.pojo.Module,
    val mType: String,
    val mFragmentManager: TKFragmentManager,
    val subGrid: MobileSubgrid,
    val filterFieldsList: LinkedHashSet<Utility.SpanPosition>?,
    val notCreatList: LinkedHashSet<Utility.NotCreate>?,
    val subGridType: String,
    val subGridCustomizeForLocal: ArrayList<MobileSubgridField>,
    var subGridItemList: List<LinkedHashMap<String, String>>,
    val tkSubGridAdapter: TKSubGridAdapter,
    val tKSubGridFields: TKSubGridFields,
    val fromAdd: Boolean,
    val fromEdit: Boolean,
    val aViewList: ArrayList<MobileViewListField>?,
    val tkAddFormFragment: TKAddFormFragment?,
    val tkEditFormFragment: TKEditFormFragment?,
    val isReadOnly: String?,
    var mMediaFieldName: Set<FileType>,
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
    val MobileSubgridFieldLists: ArrayList<MobileSubgridField>? = list
    var aFormID: String? = ""
    var mActionbuilderID: String = ""
    var mFilterID: String = ""
    var mFilterHashmap = HashMap<String, CommonSaveValue>()
    var mActionColorCode = ""
    private val aTKSecurityRole: TKSecurityRole by lazy { TKSecurityRole(mContext) }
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
    var mActionBilderSaveValue: ArrayList<ActionBuilderSaveValue>?
    var mScreenSize = 0

    /**
     * findViewById returns null when the inflated layout lacks an id, which is why these view
     * fields are nullable.
     */
    init {
        setAType(mType)
        llDynamicParent = view.findViewById(R.id.llDynamicParent)
        imgTask = view.findViewById(R.id.imgTask)
        imgEdit = view.findViewById(R.id.imgEdit)
        // The ids here do not match the field names (ivDelete, img_cancel), so check the layout
        // before renaming.
        imgDelete = view.findViewById(R.id.ivDelete)
        imgDone = view.findViewById(R.id.imgDone)
        imgCancel = view.findViewById(R.id.img_cancel)
        mFilterFunction = TKFilterFunction(mContext)
        llBgLayout = view.findViewById(R.id.llBgLayout)
        editFocus = view.findViewById(R.id.tvSubgrid_edit_focus)
        tvCount = view.findViewById(R.id.tv_Count)
        mActionBuilder = TKActionBuilder(mContext)
        mActionBilderSaveValue = ArrayList()
        // tKSubGridFields then reports lookups to this holder and receives the add and edit
        // fragments as given, either of which may be null.
        tKSubGridFields.setFieldLookupListener(this)
        tKSubGridFields.setTkAddFormFragmentInstant(tkAddFormFragment)
        tKSubGridFields.setTkEditFormFragmentInstant(tkEditFormFragment)
        mScreenSize = mTKHelper.getDeviceHeight(mContext)
        // Replaces the "" default with mFromID, which may be null.
        aFormID = mFromID
        val mSubgridParentFieldID = subGrid.parentFieldID
        // Null parent field or form IDs are passed as "", so the lookup never receives null.
        mActionbuilderID = mDBHelper.checkActionBuilder(
            "TriggerBuilder",
            mSubgridParentFieldID ?: "", mFromID ?: ""
        )
        // With no action builder, mFilterID keeps its "" default and the filter query is skipped.
        if (mActionbuilderID != "") {
            mFilterID = mDBHelper.checkFilterbyID(
                "Filter",
                mActionbuilderID
            )
        }

        // Overwrites the aEditFocus constructor argument with the same view as editFocus.
        aEditFocus = view.findViewById(R.id.tvSubgrid_edit_focus)
        // the first parameter keeps its default value
        val aSecuritySubgridRole = mDBHelper.getSubgridSecurityRoleArrayList(
            mobileSubgridID = subGrid.MobileSubgridID ?: ""
        )
        // Roles are read using MobileSubgridID, or "" when it is null; until this runs the field
        // is null.
        aSecurityRoleForMobileSubgrid =
            mTKHelper.checkSubgridSecurityRole(mContext, aSecuritySubgridRole)
    }
}
