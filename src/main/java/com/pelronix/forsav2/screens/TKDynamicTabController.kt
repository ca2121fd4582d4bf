/*
 * Shows a module's records in tabs, with buttons to add a record and to see records on a map.
 * onViewCreated reads the module from the arguments and loads its mobile view, its tabs and
 * whether it has a location field, closing the database helper even on failure. setTabs then
 * builds the tab strip, and each selected tab puts a TKDynamicList into the container. The add
 * button passes the selected tab to TkAddFormTabController. The map button reads the records and
 * location field of the list that is currently in the container.
 */
package com.pelronix.forsav2.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.google.android.material.tabs.TabLayout
import com.pelronix.forsav2.R
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.googlemap.MapsFragment
import com.pelronix.forsav2.googlemap.mappojo.MapViewMarker
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.MobileView
import com.pelronix.forsav2.pojo.Module

/**
 * The module screen: the records of the module passed as "pass_Module", one tab per tab of the
 * module's mobile view, the add button that opens the module's add form and, for a module with a
 * location field, the map button that shows the shown tab's records on the map.
 */
class TKDynamicTabController : TKBaseFragment() {
    private lateinit var mView: View
    private var mPassModule: Module? = null
    private var mMobileView: MobileView? = null
    /**
     * Tab rows of the mobile view; "TabName" labels the tab and "MobileViewTabID" goes to the list
     * and the add form.
     */
    private val mTabs = ArrayList<HashMap<String, String?>>()
    /**
     * Index into mTabs of the tab that was last selected; a new view of this same fragment selects
     * it again.
     */
    private var mSelectedTab = 0
    private var mHasLocationField = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.tk_dynamic_tab_controller, container, false)
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mPassModule = arguments?.getSerializable("pass_Module") as? Module
        (activity as? ForsaMainActivity)?.setHeaderTitle(mPassModule?.moduleName.orEmpty())
        val aDbHelper = TKDbHelper(requireContext())
        try {
            mMobileView = aDbHelper.getMobileViewForModule(mPassModule?.moduleID.orEmpty())
            // onViewCreated can run again for a new view of this fragment, so the old rows are
            // dropped first to avoid doubling the tabs.
            mTabs.clear()
            mMobileView?.mobileViewID?.let { mTabs.addAll(aDbHelper.getMobileViewTabs(it)) }
            mHasLocationField = aDbHelper.getModuleLocationField(mPassModule?.moduleID.orEmpty()) != null
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            aDbHelper.close()
        }
        setTabs()
        mView.findViewById<ImageView>(R.id.dynamic_tab_add_IMG).setOnClickListener { openAddForm() }
        val aMapButton = mView.findViewById<ImageView>(R.id.dynamic_tab_map_IMG)
        aMapButton.visibility = if (mHasLocationField) View.VISIBLE else View.GONE
        aMapButton.setOnClickListener { openRecordsMap() }
    }

    /**
     * One tab per view tab; the selected one shows its records list.
     */
    private fun setTabs() {
        val aTabLayout = mView.findViewById<TabLayout>(R.id.dynamic_tab_layout)
        for (aTab in mTabs) {
            // Tabs are added unselected, and no listener is attached yet, so adding them opens no
            // list.
            aTabLayout.addTab(aTabLayout.newTab().setText(aTab["TabName"].orEmpty()), false)
        }
        // With one tab, or none, the strip is hidden; a single tab still gets its list.
        aTabLayout.visibility = if (mTabs.size > 1) View.VISIBLE else View.GONE
        if (mTabs.isNotEmpty()) {
            aTabLayout.getTabAt(mSelectedTab)?.select()
            // The listener is attached only after this select, so the first list is shown here
            // directly; a list the child fragment manager already holds stays in place.
            if (childFragmentManager.findFragmentById(R.id.dynamic_tab_container) == null) {
                showList(mSelectedTab)
            }
        }
        aTabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                mSelectedTab = tab.position
                showList(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    /**
     * Shows the records list of tab [aPosition].
     */
    private fun showList(aPosition: Int) {
        val aArgs = Bundle()
        aArgs.putSerializable("pass_Module", mPassModule)
        aArgs.putSerializable("Pass_mobile_view", mMobileView)
        aArgs.putString("Pass_tab", mTabs[aPosition]["MobileViewTabID"].orEmpty())
        aArgs.putString("Notification_Record_ID", arguments?.getString("Notification_Record_ID"))
        // A value that is missing or is not a String is passed on as "".
        aArgs.putString("EntityContext", arguments?.get("EntityContext") as? String ?: "")
        aArgs.putString("Task", arguments?.get("Task") as? String ?: "")
        val aList = TKDynamicList()
        aList.arguments = aArgs
        // commitNow puts the list in the container at once, so findFragmentById in openRecordsMap
        // can find it without waiting.
        childFragmentManager.beginTransaction().replace(R.id.dynamic_tab_container, aList, "TKDynamicList").commitNow()
    }

    /**
     * Opens the module's add form for the selected tab.
     */
    private fun openAddForm() {
        val aMobileView = mMobileView ?: return
        val aArgs = Bundle()
        aArgs.putSerializable("pass_Module", mPassModule)
        aArgs.putString("AssociatedMobileFormID", aMobileView.associatedMobileFormID)
        aArgs.putString("AssociatedTabletFormID", aMobileView.associatedTabletFormID)
        // With no tabs, the add form gets an empty tab id instead of indexing into an empty list.
        aArgs.putString("Pass_tab", if (mTabs.isEmpty()) "" else mTabs[mSelectedTab]["MobileViewTabID"].orEmpty())
        aArgs.putSerializable("Pass_mobile_view", aMobileView)
        TKFragmentManager(requireActivity()).updateContent(TkAddFormTabController(), "TkAddFormTabController", aArgs)
    }

    /**
     * Opens the read-only map (MapsFragment "FromTab") with one marker per record of the shown tab
     * that holds a location value, titled with the record's name; nothing opens when none does.
     */
    private fun openRecordsMap() {
        // Nothing happens until a list is shown, or when the shown list has no location field.
        val aList = childFragmentManager.findFragmentById(R.id.dynamic_tab_container) as? TKDynamicList ?: return
        val aColumn = aList.mLocationField?.internalName ?: return
        val aMarkers = ArrayList<MapViewMarker>()
        // mRecords is set after filterByLocation, so only the records near the picked point become
        // markers.
        for (aRecord in aList.mRecords) {
            // A value such as "12.5, 77.25" becomes latitude "12.5" and longitude "77.25"; a value
            // that does not parse as two numbers is skipped.
            val aPoint = aList.pointOf(aRecord[aColumn]) ?: continue
            val aMarker = MapViewMarker()
            aMarker.mLatitude = aPoint.latitude.toString()
            aMarker.mLongitude = aPoint.longitude.toString()
            // The title column is the module's internal name followed by "Name"; a record without
            // it gets an empty title.
            aMarker.mTitle = aRecord[mPassModule?.internalName + "Name"].orEmpty()
            aMarkers.add(aMarker)
        }
        if (aMarkers.isEmpty()) {
            return
        }
        val aArgs = Bundle()
        aArgs.putSerializable("LatLanListHashMap", aMarkers)
        aArgs.putSerializable("Module", mPassModule)
        aArgs.putBoolean("FromTab", true)
        TKFragmentManager(requireActivity()).updateContent(MapsFragment(), "MapsFragment", aArgs)
    }
}
