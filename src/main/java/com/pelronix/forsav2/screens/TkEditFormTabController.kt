package com.pelronix.forsav2.screens

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelronix.forsav2.R
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKDbHelperChecklist
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.screens.checklist.TKCheckListTabController
import com.pelronix.forsav2.utils.Utility
import com.pelronix.forsav2.webservice.CommonValues

/**
 * The form that edits a module's record "pass_id": one tab (TKEditFormFragment) per tab of the
 * module's form, filled from the record; Save validates every tab, updates the record flagged for
 * the next sync's upload, and tells the list (onFormUpdatedAndEditListener). A record with stored
 * checklist entries offers the checklist action, which opens the latest (TKCheckListTabController).
 * The tabs, dialogs, location members and the save itself are TKFormTabController's.
 */
class TkEditFormTabController : TKFormTabController<TKEditFormFragment>() {

    var mPassID: String = ""
    private var mOnFormUpdatedAndEditListener: onFormUpdatedAndEditListener? = null
    private var mPassTabId: String = ""
    private var mPassModule: Module? = null

    /** The form; the checklist action shows when the record has a stored checklist entry. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val aView = super.onCreateView(inflater, container, savedInstanceState)
        val aDBHelperChecklist = TKDbHelperChecklist(requireActivity())
        val aEntryID = try {
            aDBHelperChecklist.getLatestChecklistEntryID(mObjectModule.moduleID.orEmpty(), mPassID)
        } finally {
            aDBHelperChecklist.close()
        }
        if (aEntryID.isNotEmpty()) {
            val aChecklist = aView.findViewById<View>(R.id.form_checklist_TXT)
            aChecklist.visibility = View.VISIBLE
            aChecklist.setOnClickListener {
                val aBundle = Bundle()
                aBundle.putString(CommonValues.PASS_CHECKLIST_ENTRY, aEntryID)
                TKFragmentManager(requireActivity()).updateContent(TKCheckListTabController(), "TKCheckListTabController", aBundle)
            }
        }
        return aView
    }

    /** The record being edited, "pass_id". */
    override fun readArguments() {
        mPassID = requireArguments().getString("pass_id").orEmpty()
    }

    /** The record's name, "pass_record_name". */
    override fun getHeaderText(): CharSequence? = requireArguments().getString("pass_record_name")

    override fun createSaveClickListener(): View.OnClickListener = TkEditFormTabClickListener(this)

    override suspend fun showSetupProgress() {
        setupViewPagerProgress()
    }

    /** A tab of the record "pass_id". */
    override fun createTabFragment(aArgs: Bundle): TKEditFormFragment {
        val fragment = TKEditFormFragment()
        aArgs.putString("pass_id", mPassID)
        fragment.arguments = aArgs
        return fragment
    }

    override fun createHtmlCloseListener(aDialog: Dialog): View.OnClickListener = TkEditFormTabHtmlTagValueDialogListener(aDialog)

    /**
     * The list to tell (if any), with its tab [passTabId] and [module], once the record is saved.
     */
    fun setonFormUpdateListener(listener: onFormUpdatedAndEditListener?, passTabId: String, module: Module) {
        mOnFormUpdatedAndEditListener = listener
        mPassTabId = passTabId
        mPassModule = module
    }

    /**
     * Validates every tab: on a missing required value the first such tab is shown with an alert
     * and nothing is saved; otherwise the record is updated with IsLocal and IsEdited "1" (pending
     * upload), so are its subgrid rows edited or deleted in the form, the list is told and the form
     * closes.
     */
    fun insertFormDetail() {
        saveRecord()
    }

    /** An edited record: modified now by the user, IsLocal and IsEdited "1". */
    override fun putRecordValues(aValues: LinkedHashMap<String, String>, aTable: String, aNow: String, aUser: String) {
        aValues["ModifiedOn"] = aNow
        aValues["ModifiedBy"] = aUser
        aValues[Utility.IsLocal] = "1"
        aValues[Utility.IsEdited] = "1"
    }

    /** Updates the record "pass_id". */
    override fun writeRecord(aDbHelper: TKDbHelper, aTable: String, aValues: LinkedHashMap<String, String>): String? =
        if (aDbHelper.updateModuleRecord(aTable, mPassID, aValues)) mPassID else null

    /** Tells the list the record was saved. */
    override fun onRecordSaved() {
        mOnFormUpdatedAndEditListener?.onFormUpdatedAndEdit(mPassTabId, mPassModule ?: mObjectModule)
    }
}
