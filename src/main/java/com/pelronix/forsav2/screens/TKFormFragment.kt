package com.pelronix.forsav2.screens

import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.pelronix.forsav2.R
import com.pelronix.forsav2.adapter.subgrid.TKSubGridAdapter
import com.pelronix.forsav2.googlemap.mappojo.MapPassData
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.LookUpPassData
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.utils.TKUiFields

/**
 * What a tab of the add form (TKAddFormFragment) and of the edit form (TKEditFormFragment) share:
 * the fields of the tab [MOBILE_FORM_TAB_ID] of "pass_Module", built by TKUiFields (a field starts
 * from the value it held when the map or a picker covered the form, else from [getStartValues]),
 * the lookup picks taken into them, the map point, and the subgrids' adapters, totals and rows.
 */
abstract class TKFormFragment : Fragment() {

    lateinit var mUiFields: TKUiFields

    /**
     * Takes the lookup list's picks into this tab's fields. It is kept from onCreate to onDestroy,
     * not with the view: the list covers the form (its view is gone) when it hands a pick on.
     */
    private val mLookupReceiver = TKUiFields.LookupReceiver { if (this::mUiFields.isInitialized) mUiFields else null }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mLookupReceiver, IntentFilter(TKUiFields.LOOKUP_ACTION))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mLookupReceiver)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_form, container, false)
        // Back from the map or a picker: the values the fields held (and the point the map wrote).
        val keptValues = if (this::mUiFields.isInitialized) mUiFields.getFieldValues() else null
        val module = requireArguments().getSerializable("pass_Module") as Module
        mUiFields = TKUiFields(requireActivity(), module, this)
        val fieldsLayout = view.findViewById<LinearLayout>(R.id.form_fields_LAY)
        val dbHelper = TKDbHelper(requireActivity())
        try {
            val startValues = getStartValues(dbHelper, module)
            for (row in dbHelper.getMobileFormTabFields(requireArguments().getString(MOBILE_FORM_TAB_ID).orEmpty())) {
                mUiFields.createField(fieldsLayout, row, keptValues?.get(row["InternalName"]) ?: startValues(row["InternalName"]))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            dbHelper.close()
        }
        return view
    }

    /**
     * The value a field (by internal name) starts from when it held none, read with [aDbHelper].
     */
    protected abstract fun getStartValues(aDbHelper: TKDbHelper, aModule: Module): (String?) -> String?

    /**
     * Fills the location field the map point was picked for (called by MapsFragment).
     */
    fun setLocationEntry(aMapPassData: MapPassData) {
        mUiFields.setLocationEntry(aMapPassData)
    }

    /** The adapter of each subgrid in the form, by subgrid internal name. */
    val mSubGridAdapters = HashMap<String, TKSubGridAdapter>()

    /** The total line under each subgrid, by subgrid internal name. */
    val mSubGridTotalViews = HashMap<String, TextView>()

    /** The rows of each subgrid in the form as the rows hold them, by subgrid internal name. */
    val mSubGridRows = HashMap<String, MutableList<LinkedHashMap<String, String>>>()

    /** The stored rows deleted from each subgrid, to be written as deleted when the form is saved. */
    val mSubGridDeletedRows = HashMap<String, ArrayList<LinkedHashMap<String, String>>>()

    /** Shows the current totals of [aSubGrid]'s rows under it. */
    fun showSubgridTotal(aSubGrid: MobileSubgrid) {
        val aName = aSubGrid.getInternalName().orEmpty()
        mSubGridTotalViews[aName]?.text = mSubGridAdapters[aName]?.getSubgridTotal().orEmpty()
    }

    /**
     * Whether the record(s) [aData] picked in TKLinkedSubgridList may be linked into [aSubGrid]:
     * only when the pick holds a record the subgrid's rows do not hold yet.
     */
    fun linkedFilteration(aSubGrid: MobileSubgrid?, aData: LookUpPassData): Boolean {
        val aHeld = aSubGrid?.getInternalName()?.let { mSubGridRows[it] }.orEmpty().map { it[aData.internalName + "ID"] }
        return aData.selectedId.orEmpty().any { it !in aHeld }
    }

    /** Takes the picked record(s) [aData] into the linked subgrid they were picked for, as rows. */
    fun onLinkedDataReceived(aData: LookUpPassData) {
        mSubGridAdapters[aData.aSubgridName]?.addLinkedRecords(aData)
    }

    companion object {
        /** Argument: the MobileFormTabID of the tab's fields. */
        const val MOBILE_FORM_TAB_ID = "MobileFormTabID"
    }
}
