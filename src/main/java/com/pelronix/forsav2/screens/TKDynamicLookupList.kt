package com.pelronix.forsav2.screens

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.Filterable
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.pelronix.forsav2.R
import com.pelronix.forsav2.adapter.TKLookupExpandListAdapter
import com.pelronix.forsav2.adapter.TKLookupSimpleListAdapter
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.LookUpPassData
import com.pelronix.forsav2.pojo.MobileView
import com.pelronix.forsav2.pojo.MobileViewList
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.pojo.SubListArray
import com.pelronix.forsav2.utils.TKSubGridFields
import com.pelronix.forsav2.utils.TKUiFields

/**
 * The lookup picker of a form's lookup field ("lookup_field") or of a subgrid cell: the records of
 * the lookup's module ("pass_Module") in the first tab of its mobile view, a search box, and a tap
 * that picks ("multi_select" "1": several). The current pick comes as "Look_up_pass_value"; the new
 * one is handed on by the list adapter.
 */
class TKDynamicLookupList : TKBaseFragment(), onFormUpdatedAndEditListener {
    lateinit var mView: View

    /** The subgrid cell this lookup was opened from, when "_FRom_SubGrid" is set. */
    var mSubGridLookUpLocal: TKSubGridFields.SubGridLookUpLocal? = null

    /** Hands each multi-select pick the list adapters broadcast ("Look_up_pass_bundle") to that cell. */
    private val mSubGridPickReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val aData = intent.getBundleExtra("Look_up_pass_bundle")?.getSerializable("Look_up_pass_value") as? LookUpPassData ?: return
            mSubGridLookUpLocal?.let { it.tKSubGridFields?.onLookDateUpdateReceived(it, aData) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(mSubGridPickReceiver, IntentFilter(TKUiFields.LOOKUP_ACTION))
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(mSubGridPickReceiver)
        super.onDestroy()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.tk_dynamic_list, container, false)
        showLookupRecords(this, mView) { aModule, aMobileView, aTabID, aList, aGroup, aRecords ->
            val aField = arguments?.getSerializable("lookup_field") as? Field ?: Field()
            val aSelected = arguments?.getSerializable("Look_up_pass_value") as? LookUpPassData
            val aMulti = arguments?.getString("multi_select").orEmpty()
            val aFromSubGrid = arguments?.getBoolean("_FRom_SubGrid") ?: false
            if (aGroup == null) {
                TKLookupSimpleListAdapter(requireActivity(), aRecords, aModule, this, aModule.internalName.orEmpty(),
                    aList.mobileViewListID, aMobileView, aTabID, "", aList, null, "", ArrayList(), "", this, aField,
                    aSelected, aMulti, aFromSubGrid, mSubGridLookUpLocal)
            } else {
                TKLookupExpandListAdapter(requireActivity(), aModule, groupTitles(aGroup.second), aGroup.second, this,
                    aList.mobileViewListID, aMobileView, aTabID, aGroup.first, aList, null, "", aGroup.third, "", this,
                    aField, aSelected, aMulti, aFromSubGrid, mSubGridLookUpLocal)
            }
        }
        return mView
    }

    /**
     * Shows the "no records" line when [isEmpty], hides it otherwise.
     */
    fun searchResult(isEmpty: Boolean) {
        mView.findViewById<TextView>(R.id.dynamic_list_empty_TXT).visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * The lookup adapters keep this listener; no record is edited from a lookup.
     */
    override fun onFormUpdatedAndEdit(passTabId: String, mPassObject: Module) {
    }
}

/**
 * Draws the records of the lookup module [aFragment] was given ("pass_Module") in [aView] (the
 * tk_dynamic_list layout), with the adapter [aAdapter] makes from the module, its mobile view, the
 * first tab and its grid, the grid's group (group field's internal name, rows by group, show count)
 * when it has one, and the records; the search box filters it. Returns the adapter.
 */
internal fun showLookupRecords(
    aFragment: Fragment, aView: View,
    aAdapter: (Module, MobileView, String, MobileViewList, Triple<String, LinkedHashMap<String, ArrayList<SubListArray>>, Boolean>?,
               ArrayList<HashMap<String, String>>) -> Any
): Filterable? {
    val aModule = aFragment.arguments?.getSerializable("pass_Module") as? Module ?: Module()
    val aDbHelper = TKDbHelper(aFragment.requireContext())
    var aFilterable: Filterable? = null
    try {
        val aMobileView = aDbHelper.getMobileViewForModule(aModule.moduleID.orEmpty()) ?: MobileView()
        val aTabID = aDbHelper.getMobileViewTabs(aMobileView.mobileViewID.orEmpty()).firstOrNull()?.get("MobileViewTabID").orEmpty()
        val aList = aDbHelper.getMobileViewList(aTabID) ?: MobileViewList()
        val aRecords = aDbHelper.getModuleRecords(aModule.internalName.orEmpty())
        val aGroupRow = aDbHelper.getMobileViewListGroup(aList.mobileViewListID.orEmpty())
        var aGroup: Triple<String, LinkedHashMap<String, ArrayList<SubListArray>>, Boolean>? = null
        if (aGroupRow != null) {
            val aColumn = aDbHelper.getFieldInternalName("Field", aGroupRow["FieldID"].orEmpty())
            val aRows = LinkedHashMap<String, ArrayList<SubListArray>>()
            for ((aKey, aGroupRecords) in aRecords.groupBy { it[aColumn].orEmpty() }) {
                val aSubList = SubListArray()
                aSubList.subChild = ArrayList(aGroupRecords)
                aSubList.isCheck = ArrayList(aGroupRecords.map { false })
                aRows[aKey] = arrayListOf(aSubList)
            }
            aGroup = Triple(aColumn, aRows, aGroupRow["IsShowCount"] == "1")
        }
        val aRecyclerView = aView.findViewById<RecyclerView>(R.id.dynamic_list_RV)
        val aExpandableList = aView.findViewById<ExpandableListView>(R.id.dynamic_list_ELV)
        val aAdapterMade = aAdapter(aModule, aMobileView, aTabID, aList, aGroup, ArrayList<HashMap<String, String>>(aRecords))
        if (aAdapterMade is TKLookupExpandListAdapter) {
            aRecyclerView.visibility = View.GONE
            aExpandableList.visibility = View.VISIBLE
            aExpandableList.setAdapter(aAdapterMade)
            aAdapterMade.setModuleViewID(aMobileView.mobileViewID.orEmpty())
            (aFragment.arguments?.getSerializable("pass_subgrid") as? MobileSubgrid)?.let { aAdapterMade.setMobileSubGrid(it) }
        } else if (aAdapterMade is TKLookupSimpleListAdapter) {
            aRecyclerView.layoutManager = LinearLayoutManager(aFragment.requireContext())
            aRecyclerView.adapter = aAdapterMade
            aAdapterMade.setModuleViewID(aMobileView.mobileViewID)
            aAdapterMade.setMobileSubGrid(aFragment.arguments?.getSerializable("pass_subgrid") as? MobileSubgrid)
        }
        aFilterable = aAdapterMade as? Filterable
        aView.findViewById<TextView>(R.id.dynamic_list_empty_TXT).visibility = if (aRecords.isEmpty()) View.VISIBLE else View.GONE
        aView.findViewById<EditText>(R.id.dynamic_list_search_EDT).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                aFilterable?.filter?.filter(s?.toString().orEmpty())
            }
        })
    } catch (e: Exception) {
        e.printStackTrace()
    } finally {
        aDbHelper.close()
    }
    return aFilterable
}

/**
 * One title row ("Title") per group of [aGroups].
 */
internal fun groupTitles(aGroups: LinkedHashMap<String, ArrayList<SubListArray>>): ArrayList<HashMap<String, String>> =
    ArrayList(aGroups.keys.map { hashMapOf("Title" to it) })
