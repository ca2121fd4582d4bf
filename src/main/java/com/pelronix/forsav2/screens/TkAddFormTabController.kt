package com.pelronix.forsav2.screens

import android.app.Dialog
import android.os.Bundle
import android.view.View
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.utils.Utility
import java.util.UUID

/**
 * The form that adds a record to a module: one tab (TKAddFormFragment) per tab of the module's
 * form; Save validates every tab and writes the new record, flagged for the next sync's upload.
 * The tabs, dialogs, location members and the save itself are TKFormTabController's.
 */
class TkAddFormTabController : TKFormTabController<TKAddFormFragment>() {

    /** The module's name. */
    override fun getHeaderText(): CharSequence? = mObjectModule.moduleName

    override fun createSaveClickListener(): View.OnClickListener = TkAddFormTabClickListener(this)

    override suspend fun showSetupProgress() {
        setupViewPagerProgress()
    }

    override fun createTabFragment(aArgs: Bundle): TKAddFormFragment {
        val fragment = TKAddFormFragment()
        fragment.arguments = aArgs
        return fragment
    }

    override fun createHtmlCloseListener(aDialog: Dialog): View.OnClickListener = TkAddFormTabHtmlTagValueDialogListener(aDialog)

    /**
     * Validates every tab: on a missing required value the first such tab is shown with an alert
     * and nothing is saved; otherwise the new record is written with IsLocal "1" (pending upload),
     * and its subgrid rows with it, and the form closes.
     */
    fun fromValidation() {
        saveRecord()
    }

    /** A new record: a new ID, created and modified now by the user, active, IsLocal "1", not edited. */
    override fun putRecordValues(aValues: LinkedHashMap<String, String>, aTable: String, aNow: String, aUser: String) {
        aValues[aTable + "ID"] = UUID.randomUUID().toString()
        aValues["CreatedOn"] = aNow
        aValues["ModifiedOn"] = aNow
        aValues["CreatedBy"] = aUser
        aValues["ModifiedBy"] = aUser
        aValues["IsActive"] = "1"
        aValues["IsDeleted"] = "0"
        aValues[Utility.IsLocal] = "1"
        aValues[Utility.IsEdited] = "0"
    }

    /** Inserts the new record. */
    override fun writeRecord(aDbHelper: TKDbHelper, aTable: String, aValues: LinkedHashMap<String, String>): String? =
        if (aDbHelper.insertModuleRecord(aTable, aValues)) aValues[aTable + "ID"]!! else null
}
