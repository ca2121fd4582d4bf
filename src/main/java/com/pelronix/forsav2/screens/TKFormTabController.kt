package com.pelronix.forsav2.screens

import android.app.Dialog
import android.content.Context
import android.location.Location
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.material.tabs.TabLayout
import com.pelronix.forsav2.R
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.googlemap.TKLocation
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.pojo.ActionBuilderSaveValue
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.utils.TKProgressDialog
import com.pelronix.forsav2.utils.TabChangeAlertListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * What the add form (TkAddFormTabController) and the edit form (TkEditFormTabController) share:
 * one tab fragment [F] per tab of the module's form "pass_Module" (the tablet form on a tablet when
 * the view names one), the progress dialog while the tabs are built, the HTML value dialog, the
 * current location members the save click fills, and the save itself: every tab is validated, the
 * record is written with its subgrid rows and the form closes. The subclasses say how the record
 * is stamped and written.
 */
abstract class TKFormTabController<F : TKFormFragment> : TKBaseFragment() {

    lateinit var mView: View
    var mContext: Context? = null
    var mFormID: String = ""
    val mTKHelper = TKHelper()
    lateinit var mObjectModule: Module
    var aSaveGeoCurrentLocation: List<ActionBuilderSaveValue>? = null
    lateinit var mFusedLocationClient: FusedLocationProviderClient
    var aLocation: Location? = null
    lateinit var mLocation: TKLocation

    /** The tab fragments and their tab names, in tab order. */
    val mTabFragments = ArrayList<F>()
    private val mTabNames = ArrayList<String>()
    private var mProgressDialog: TKProgressDialog? = null
    private var mSetupJob: Job? = null
    private var mSelectedTab = 0

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mView = inflater.inflate(R.layout.fragment_form_tab_controller, container, false)
        mContext = requireActivity()
        mObjectModule = requireArguments().getSerializable("pass_Module") as Module
        // The tablet form when the device is a tablet and the view names one.
        val tabletFormID = requireArguments().getString("AssociatedTabletFormID")
        mFormID = if (resources.getBoolean(R.bool.isTablet) && !tabletFormID.isNullOrEmpty()) tabletFormID
            else requireArguments().getString("AssociatedMobileFormID").orEmpty()
        mFusedLocationClient = LocationServices.getFusedLocationProviderClient(mContext!!)
        mLocation = TKLocation(requireActivity())
        readArguments()
        mView.findViewById<TextView>(R.id.toolbar_nav_header_txt).text = getHeaderText()
        mView.findViewById<ImageView>(R.id.toolbar_back_icon).setOnClickListener {
            TKFragmentManager(requireActivity()).onBackPress()
        }
        mView.findViewById<ImageView>(R.id.common_nav_save_img).setOnClickListener(createSaveClickListener())
        mSetupJob = CoroutineScope(Dispatchers.Main).launch {
            showSetupProgress()
            setupTabs()
            hideProgressBar()
        }
        return mView
    }

    override fun onDestroyView() {
        mSetupJob?.cancel()
        hideProgressBar()
        super.onDestroyView()
    }

    /** Reads the form's own arguments, before the header is set (none on the add form). */
    protected open fun readArguments() {
    }

    /** The header text of the form. */
    protected abstract fun getHeaderText(): CharSequence?

    /** The save icon's click listener. */
    protected abstract fun createSaveClickListener(): View.OnClickListener

    /** Shows the progress dialog while the tabs are built. */
    protected abstract suspend fun showSetupProgress()

    /** A new tab fragment for the arguments [aArgs] ("pass_Module" and the tab's MobileFormTabID). */
    protected abstract fun createTabFragment(aArgs: Bundle): F

    /** The HTML value dialog's close button listener. */
    protected abstract fun createHtmlCloseListener(aDialog: Dialog): View.OnClickListener

    /** Puts the record's bookkeeping columns, at [aNow] by [aUser], into [aValues] of the table [aTable]. */
    protected abstract fun putRecordValues(aValues: LinkedHashMap<String, String>, aTable: String, aNow: String, aUser: String)

    /** Writes the record [aValues] to the table [aTable]: its ID when written, null otherwise. */
    protected abstract fun writeRecord(aDbHelper: TKDbHelper, aTable: String, aValues: LinkedHashMap<String, String>): String?

    /** Called once the record and its subgrid rows are written, before the form closes. */
    protected open fun onRecordSaved() {
    }

    /**
     * Adds one tab fragment per form tab (once: they keep their fields while the map or a picker
     * covers the form) and shows the selected tab.
     */
    private fun setupTabs() {
        val tabLayout = mView.findViewById<TabLayout>(R.id.form_tabs_TL)
        if (mTabFragments.isEmpty()) {
            val dbHelper = TKDbHelper(requireActivity())
            try {
                val transaction = childFragmentManager.beginTransaction()
                for (tab in dbHelper.getMobileFormTabs(mFormID)) {
                    val args = Bundle()
                    args.putSerializable("pass_Module", mObjectModule)
                    args.putString(TKFormFragment.MOBILE_FORM_TAB_ID, tab["MobileFormTabID"])
                    val fragment = createTabFragment(args)
                    transaction.add(R.id.form_tab_container, fragment)
                    mTabFragments.add(fragment)
                    mTabNames.add(tab["TabName"].orEmpty())
                }
                transaction.commitNow()
            } finally {
                dbHelper.close()
            }
        }
        val selected = mSelectedTab
        for (tabName in mTabNames) {
            tabLayout.addTab(tabLayout.newTab().setText(tabName), false)
        }
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                showTab(tab.position)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {}
            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
        showTab(selected)
    }

    /** Shows the tab fragment at [aPosition] and hides the others. */
    fun showTab(aPosition: Int) {
        if (aPosition !in mTabFragments.indices) {
            return
        }
        mSelectedTab = aPosition
        val transaction = childFragmentManager.beginTransaction()
        mTabFragments.forEachIndexed { i, fragment -> if (i == aPosition) transaction.show(fragment) else transaction.hide(fragment) }
        transaction.commitNow()
        val tabLayout = mView.findViewById<TabLayout>(R.id.form_tabs_TL)
        if (tabLayout.selectedTabPosition != aPosition) {
            tabLayout.getTabAt(aPosition)?.select()
        }
    }

    fun showProgressBar() {
        if (mProgressDialog == null) {
            mProgressDialog = TKProgressDialog(requireActivity())
        }
        mProgressDialog!!.show()
    }

    fun hideProgressBar() {
        mProgressDialog?.dismiss()
    }

    /**
     * The HTML value of a field, drawn, in a dialog its close button dismisses.
     */
    fun showHtmlTagValueDialog(aValue: String) {
        val dialog = Dialog(requireActivity())
        dialog.setContentView(R.layout.dialog_form_html_value)
        dialog.findViewById<TextView>(R.id.form_html_value_TXT).text = Html.fromHtml(aValue)
        dialog.findViewById<Button>(R.id.form_html_close_BTN).setOnClickListener(createHtmlCloseListener(dialog))
        dialog.show()
    }

    /**
     * Validates every tab: on a missing required value the first such tab is shown with an alert
     * and nothing is saved; otherwise the tabs' values, the current location and the bookkeeping
     * columns are written as the record (writeRecord), with its subgrid rows, and the form closes.
     */
    protected fun saveRecord() {
        try {
            val validTabs = mTabFragments.map { it.mUiFields.validateFields() }
            val invalidTab = validTabs.indexOf(false)
            if (invalidTab >= 0) {
                showTab(invalidTab)
                AlertDialog.Builder(requireActivity())
                    .setMessage(getString(R.string.form_tab_required_alert, mTabNames[invalidTab]))
                    .setPositiveButton(getString(R.string.form_label_ok), TabChangeAlertListener)
                    .show()
                enableSave()
                return
            }
            val table = mObjectModule.internalName!!
            val values = LinkedHashMap<String, String>()
            mTabFragments.forEach { values.putAll(it.mUiFields.getFieldValues()) }
            setCurrentLocationValues(values)
            putRecordValues(values, table, mTKHelper.getCurrentDate(), mTKHelper.getCurrentUser())
            val dbHelper = TKDbHelper(requireActivity())
            val isSaved = try {
                val recordID = writeRecord(dbHelper, table, values)
                if (recordID != null) {
                    for (tab in mTabFragments) {
                        for ((name, rows) in tab.mSubGridRows) {
                            dbHelper.saveSubgridRows(name, table + "ID", recordID, rows, tab.mSubGridDeletedRows[name].orEmpty())
                        }
                    }
                }
                recordID != null
            } finally {
                dbHelper.close()
            }
            if (!isSaved) {
                mTKHelper.showAlert(requireActivity(), getString(R.string.form_save_failed))
                enableSave()
                return
            }
            onRecordSaved()
            mTKHelper.hideKeyboard(requireActivity())
            TKFragmentManager(requireActivity()).onBackPress()
        } catch (e: Exception) {
            e.printStackTrace()
            enableSave()
        }
    }

    /** The current location, when a save rule asks for it and it has arrived, as "lat,long". */
    private fun setCurrentLocationValues(aValues: LinkedHashMap<String, String>) {
        val location = aLocation ?: return
        for (rule in aSaveGeoCurrentLocation.orEmpty()) {
            rule.saveOnFieldInternalName?.let { aValues[it] = location.latitude.toString() + "," + location.longitude.toString() }
        }
    }

    /** Lets the save icon, which the save click turned off, be tapped again. */
    private fun enableSave() {
        mView.findViewById<ImageView>(R.id.common_nav_save_img).apply {
            isEnabled = true
            isClickable = true
        }
    }
}
