package com.pelronix.forsav2.screens

import android.location.Location
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputEditText
import com.pelronix.forsav2.R
import com.pelronix.forsav2.adapter.TKDynamicExpandListAdapter
import com.pelronix.forsav2.adapter.TKDynamicSimpleListAdapter
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.googlemap.TKLocation
import com.pelronix.forsav2.googlemap.mappojo.MapPassData
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FormTag
import com.pelronix.forsav2.pojo.ListValue
import com.pelronix.forsav2.pojo.MobileView
import com.pelronix.forsav2.pojo.MobileViewList
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.utils.LocationClickListener
import com.pelronix.forsav2.utils.TKUiFields

/**
 * The records of one tab of a module's mobile view, drawn in the tab's grid: a plain list, or one
 * grouped by the tab's group field. The search box narrows them, and so does a place picked on the
 * map through the location entry (for a module with a location field); a tap opens the record's
 * edit form, whose save refreshes the list.
 */
class TKDynamicList : TKBaseFragment(), onFormUpdatedAndEditListener {
    private lateinit var mView: View
    private lateinit var mPassModule: Module
    private var mMobileView = MobileView()
    private var mPassTabId = ""
    private var mSimpleAdapter: TKDynamicSimpleListAdapter? = null
    private var mExpandAdapter: TKDynamicExpandListAdapter? = null

    /** The point last picked on the map for this list's filter. */
    var mLocationEntry: MapPassData? = null

    /** The module's location field, which the location entry filters by; null when it has none. */
    var mLocationField: Field? = null

    /** The records the list shows. */
    var mRecords = ArrayList<LinkedHashMap<String, String>>()

    /** The coordinates of the location entry, as LocationClickListener reads them. */
    private val mLocationTag = FormTag()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.tk_dynamic_list, container, false)
        mPassModule = arguments?.getSerializable("pass_Module") as? Module ?: Module()
        (arguments?.getSerializable("Pass_mobile_view") as? MobileView)?.let { mMobileView = it }
        mPassTabId = arguments?.getString("Pass_tab").orEmpty()
        mView.findViewById<EditText>(R.id.dynamic_list_search_EDT).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                (mSimpleAdapter?.filter ?: mExpandAdapter?.filter)?.filter(s?.toString().orEmpty())
            }
        })
        setLocationFilter()
        loadRecords()
        return mView
    }

    /**
     * Shows the location entry when the module has a location field: a tap opens the map
     * (LocationClickListener), whose saved point comes back through setLocationEntry; the clear icon
     * drops the point and shows every record again.
     */
    private fun setLocationFilter() {
        val aDbHelper = TKDbHelper(requireContext())
        try {
            mLocationField = aDbHelper.getModuleLocationField(mPassModule.moduleID.orEmpty())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            aDbHelper.close()
        }
        val aField = mLocationField ?: return
        mView.findViewById<View>(R.id.dynamic_list_location_LAY).visibility = View.VISIBLE
        val aEntry = mView.findViewById<TextInputEditText>(R.id.dynamic_list_location_EDT)
        aEntry.setText(mLocationEntry?.let { it.mLatitude + "," + it.mlongitude }.orEmpty())
        aEntry.setOnClickListener(LocationClickListener(TKUiFields(requireActivity(), mPassModule, null), this, aField,
            mMobileView.viewName.orEmpty(), TKLocation(requireActivity()), mLocationTag, TKFragmentManager(requireActivity()), aEntry))
        mView.findViewById<View>(R.id.dynamic_list_location_clear_IMG).setOnClickListener {
            mLocationEntry = null
            aEntry.setText("")
            loadRecords()
        }
    }

    /**
     * Reads the tab's grid and the module's records and draws them: grouped when the grid has a
     * group field, else as a plain list. The record a notification points to is highlighted.
     */
    private fun loadRecords() {
        val aDbHelper = TKDbHelper(requireContext())
        try {
            val aMobileViewList = aDbHelper.getMobileViewList(mPassTabId) ?: MobileViewList()
            val aListID = aMobileViewList.mobileViewListID.orEmpty()
            val aFields = aDbHelper.getMobileViewListFieldForView("MobileViewListField", aListID)
            val aColumns = aDbHelper.getMobileViewListColumn("MobileViewListColumn", aListID)
            val aRecords = aDbHelper.getModuleRecords(mPassModule.internalName.orEmpty())
            filterByLocation(aRecords)
            mRecords = aRecords
            val aHighlightID = arguments?.getString("Notification_Record_ID")
            if (!aHighlightID.isNullOrEmpty()) {
                aRecords.filter { it[mPassModule.internalName + "ID"] == aHighlightID }.forEach { it["is_HighLight_"] = "1" }
            }
            val aEntityContext = arguments?.getString("EntityContext").orEmpty()
            val aTaskContext = arguments?.getString("Task").orEmpty()
            val aRecyclerView = mView.findViewById<RecyclerView>(R.id.dynamic_list_RV)
            val aExpandableList = mView.findViewById<ExpandableListView>(R.id.dynamic_list_ELV)
            val aGroup = aDbHelper.getMobileViewListGroup(aListID)
            if (aGroup == null) {
                aExpandableList.visibility = View.GONE
                aRecyclerView.visibility = View.VISIBLE
                aRecyclerView.layoutManager = LinearLayoutManager(requireContext())
                mSimpleAdapter = TKDynamicSimpleListAdapter(requireActivity(), ArrayList<HashMap<String, String>>(aRecords),
                    mPassModule, this, mMobileView, mPassTabId, aMobileViewList, ArrayList<Field>(), this, "1",
                    aEntityContext, aTaskContext, false, aFields, aDbHelper.getSubGridViewFields(aMobileViewList),
                    aFields, aColumns)
                aRecyclerView.adapter = mSimpleAdapter
            } else {
                aRecyclerView.visibility = View.GONE
                aExpandableList.visibility = View.VISIBLE
                val aGroups = groupRecords(aDbHelper, aGroup["FieldID"].orEmpty(), aRecords)
                val aTitles = ArrayList<HashMap<String, String>>()
                aGroups.keys.forEach { aTitles.add(hashMapOf("Title" to it)) }
                mExpandAdapter = TKDynamicExpandListAdapter(requireActivity(), mPassModule, aTitles, aGroups, this, aListID,
                    mMobileView, mPassTabId, aMobileViewList, aGroup["IsShowCount"] == "1", aEntityContext, aTaskContext, this)
                aExpandableList.setAdapter(mExpandAdapter)
            }
            searchResult(aRecords.isEmpty())
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            aDbHelper.close()
        }
    }

    /**
     * [aRecords] by the text their group field [aFieldID] shows (a list entry's or a looked-up
     * record's name; "" for none), in the order the groups first occur.
     */
    private fun groupRecords(aDbHelper: TKDbHelper, aFieldID: String, aRecords: List<LinkedHashMap<String, String>>):
            LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>> {
        val aColumn = aDbHelper.getFieldInternalName("Field", aFieldID)
        val aTexts: List<ListValue> = when (aDbHelper.getFieldTypInternalName("FieldType", aFieldID)) {
            "FixedList" -> aDbHelper.getListValue("ListValue", aDbHelper.getFieldListID("FieldList", aFieldID))
            "Lookup" -> {
                val aTarget = aDbHelper.getFiledLookupIDList("FieldLookup", aFieldID).firstOrNull()?.moduleID.orEmpty()
                val aModuleInternalName = aDbHelper.getModuleInternalName("Module", aTarget)
                if (aModuleInternalName == "User") aDbHelper.getAssignedList() else aDbHelper.getBusinessIDList(aModuleInternalName)
            }
            else -> emptyList()
        }
        val aGroups = LinkedHashMap<String, ArrayList<LinkedHashMap<String, String>>>()
        for (aRecord in aRecords) {
            val aValue = aRecord[aColumn].orEmpty()
            val aTitle = if (aTexts.isEmpty()) aValue else aValue.split(",")
                .mapNotNull { aId -> aTexts.firstOrNull { it.listValueID.equals(aId, true) }?.textField }.joinToString(",")
            aGroups.getOrPut(aTitle) { ArrayList() }.add(aRecord)
        }
        return aGroups
    }

    /**
     * Keeps of [aRecords] those whose location lies within the location field's SearchDistance
     * metres of the point picked for the location entry; all stay while there is no point.
     */
    private fun filterByLocation(aRecords: ArrayList<LinkedHashMap<String, String>>) {
        val aPoint = pointOf(mLocationEntry?.let { it.mLatitude + "," + it.mlongitude }) ?: return
        val aField = mLocationField ?: return
        val aDistance = aField.searchDistance?.toFloatOrNull() ?: return
        aRecords.retainAll { aRecord -> pointOf(aRecord[aField.internalName])?.let { aPoint.distanceTo(it) <= aDistance } == true }
    }

    /**
     * The location [aValue] ("lat,long", as location fields store it) as a Location; null when it
     * holds none.
     */
    fun pointOf(aValue: String?): Location? {
        val aParts = aValue.orEmpty().split(",")
        val aLatitude = aParts.first().trim().toDoubleOrNull() ?: return null
        val aLongitude = aParts.getOrNull(1)?.trim()?.toDoubleOrNull() ?: return null
        val aLocation = Location("LocationEntry")
        aLocation.latitude = aLatitude
        aLocation.longitude = aLongitude
        return aLocation
    }

    /**
     * Shows the "no records" line when [isEmpty], hides it otherwise.
     */
    fun searchResult(isEmpty: Boolean) {
        mView.findViewById<TextView>(R.id.dynamic_list_empty_TXT).visibility = if (isEmpty) View.VISIBLE else View.GONE
    }

    /**
     * Keeps the point picked on the map for this list's location entry; the list shows the records
     * near it when it is drawn again.
     */
    fun setLocationEntry(aMapPassData: MapPassData) {
        mLocationEntry = aMapPassData
        mLocationTag.mLat = aMapPassData.mLatitude.toDoubleOrNull()
        mLocationTag.mLong = aMapPassData.mlongitude.toDoubleOrNull()
    }

    /**
     * A record of this list was saved in its edit form: the list is read again.
     */
    override fun onFormUpdatedAndEdit(passTabId: String, mPassObject: Module) {
        if (view != null) {
            loadRecords()
        }
    }
}
