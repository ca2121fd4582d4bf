/*
 * Tests the LogCalls add and edit forms. args builds the Bundle a form gets from the module
 * screen. openAdd and openEdit show the controller through TKFragmentManager and return each tab's
 * TKUiFields once both tabs have views. The helpers find a field by internal name on any tab, and
 * fill lookups, dates and pick lists the way the pickers write them. Each test saves, then reads
 * the LogCalls table through TKDbHelper, and some run a sync and read the server's rows. The
 * private use extension closes every helper it opens.
 */
package com.pelronix.forsav2

import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.view.MotionEvent
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pelronix.forsav2.TestSupport.app
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.activity.WebViewActivity
import com.pelronix.forsav2.forsa.ForsaMainFragment
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.googlemap.mappojo.MapPassData
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.MobileView
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.screens.TkAddFormTabController
import com.pelronix.forsav2.screens.TkEditFormTabController
import com.pelronix.forsav2.screens.onFormUpdatedAndEditListener
import com.pelronix.forsav2.utils.TKUiFields
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FormTest : SignedInTest() {

    /**
     * Form, tab and record IDs must match rows present in the database after sign-in: args,
     * openEdit and row(record1) depend on them.
     */
    private val formID = "58000000-0000-0000-0000-000000000001"
    private val tabID = "5C000000-0000-0000-0000-000000000011"
    private val record1 = "66000000-0000-0000-0000-000000000001"

    /**
     * Reads the module again on each call; use closes the helper afterwards.
     */
    private fun module(): Module = TKDbHelper(app).use { it.getModuleByInternalName("Module", "LogCalls") }

    /** The arguments the module screen (TKDynamicList and its list adapters) gives a form. */
    private fun args(recordID: String? = null): Bundle {
        // Both the mobile and the tablet form ID point to the same form, so either layout opens
        // it.
        val view = MobileView()
        view.mobileViewID = "5B000000-0000-0000-0000-000000000001"
        view.associatedMobileFormID = formID
        view.associatedTabletFormID = formID
        val args = Bundle()
        args.putSerializable("pass_Module", module())
        args.putString("AssociatedMobileFormID", formID)
        args.putString("AssociatedTabletFormID", formID)
        args.putString("Pass_tab", tabID)
        args.putSerializable("Pass_mobile_view", view)
        // Only the edit form gets these keys, with the record's ID and name and _FRom_SubGrid
        // false; the add form gets none of them.
        if (recordID != null) {
            args.putString("type", "1")
            args.putString("pass_id", recordID)
            args.putString("pass_record_name", "Printer offline on second floor")
            args.putSerializable("EntityContext", "")
            args.putSerializable("Task", "")
            args.putBoolean("_FRom_SubGrid", false)
        }
        return args
    }

    private fun openAdd(main: ForsaMainActivity): Pair<TkAddFormTabController, List<TKUiFields>> {
        val controller = TkAddFormTabController()
        TKFragmentManager(main).updateContent(controller, "TkAddFormTabController", args())
        // The field lists are read only after two tab fragments exist and both have views.
        assertTrue(waitFor { controller.mTabFragments.size == 2 && controller.mTabFragments.all { it.view != null } })
        return controller to controller.mTabFragments.map { it.mUiFields }
    }

    private fun openEdit(main: ForsaMainActivity, listener: onFormUpdatedAndEditListener): Pair<TkEditFormTabController, List<TKUiFields>> {
        val controller = TkEditFormTabController()
        // Set before the form is shown, so a save can report back through the listener.
        controller.setonFormUpdateListener(listener, tabID, module())
        TKFragmentManager(main).updateContent(controller, "TkEditFormTabController", args(record1))
        assertTrue(waitFor { controller.mTabFragments.size == 2 && controller.mTabFragments.all { it.view != null } })
        return controller to controller.mTabFragments.map { it.mUiFields }
    }

    /**
     * Searches the fields of every tab, so a field on the second tab is found too; first throws
     * when the name is missing.
     */
    private fun field(forms: List<TKUiFields>, name: String) = forms.flatMap { it.mFormFields }.first { it.mField.internalName == name }

    private fun layout(forms: List<TKUiFields>, name: String) = field(forms, name).mView as TextInputLayout

    private fun edit(forms: List<TKUiFields>, name: String): TextInputEditText =
        layout(forms, name).findViewById(R.id.form_field_EDT)

    private fun text(forms: List<TKUiFields>, name: String) = edit(forms, name).text.toString()

    /**
     * Returns null when no row has that ID.
     */
    private fun row(id: String): Map<String, String?>? = TKDbHelper(app).use { it.getModuleRecord("LogCalls", id) }

    private fun rowByName(name: String): Map<String, String?>? = TKDbHelper(app).use {
        it.getRows("SELECT * FROM LogCalls WHERE LogCallsName = ?", arrayOf(name)).firstOrNull()
    }

    /** A lookup pick as the picker writes it back into the field (the picker itself: LookupListTest). */
    private fun pickLookup(forms: List<TKUiFields>, name: String, id: String, text: String) {
        // The tag holds the picked record ID and the text holds its name. The save stores the tag,
        // as the Customer assertion in the first test shows.
        layout(forms, name).tag = id
        edit(forms, name).setText(text)
    }

    private fun pickDate(y: Int, m: Int, d: Int) {
        // updateDate takes a 0-based month, so m = 5 is stored as month 06.
        val dialog = ShadowDialog.getLatestDialog() as DatePickerDialog
        dialog.updateDate(y, m, d)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The condition never holds, so this just waits 100 ms for the picker's listener to run.
        waitFor(100) { false }
    }

    /** Taps the entry [text] of the open pick dialog; a multi-select entry is toggled. */
    private fun tapItem(text: String) {
        // The dialog's entries are TextViews inside form_dialog_items_LAY. first throws when no
        // entry has the text.
        val items = ShadowDialog.getLatestDialog().findViewById<LinearLayout>(R.id.form_dialog_items_LAY)
        (0 until items.childCount).map { items.getChildAt(it) as TextView }.first { it.text.toString() == text }.performClick()
    }

    /** Taps the form's save icon. */
    private fun save(form: android.view.View) {
        // The 200 ms wait lets the save finish and the screen change before the test reads the
        // database.
        form.findViewById<android.view.View>(R.id.common_nav_save_img).performClick()
        waitFor(200) { false }
    }

    private fun dialogButton(id: Int) = ShadowDialog.getLatestDialog().findViewById<Button>(id).performClick()

    @Test
    fun addFormSavesAPendingRecordThatTheNextSyncPosts() {
        val main = launchMain()
        val (controller, forms) = openAdd(main)
        // The field order of the first tab; fields such as EstimatedHours sit on the second tab.
        assertEquals(listOf("LogCallsName", "Customer", "AssignedTo", "Priority", "AffectedAreas", "ContactMethod", "CallDate",
            "FollowUpOn", "IsUrgent", "NotifyCustomer"), forms[0].mFormFields.map { it.mField.internalName })

        edit(forms, "LogCallsName").setText("Scanner jams on every job")
        pickLookup(forms, "Customer", "65000000-0000-0000-0000-000000000002", "Greenfield Clinic")
        // Tapping the date field opens the DatePickerDialog that pickDate then reads.
        edit(forms, "CallDate").performClick()
        pickDate(2024, 5, 17)
        // EstimatedHours is on the second tab, which edit still reaches through field's search of
        // every tab.
        edit(forms, "EstimatedHours").setText("2.5")
        save(controller.mView)

        val saved = rowByName("Scanner jams on every job")!!
        // A record added on the device is flagged "1" until it is uploaded.
        assertEquals("1", saved["IsLocal"])
        assertEquals("65000000-0000-0000-0000-000000000002", saved["Customer"])
        assertEquals("2024-06-17", saved["CallDate"])
        assertEquals("2.5", saved["EstimatedHours"])
        // Defaults of the two-option fields: drop-down "1", checkbox "0", switch "1".
        assertEquals(listOf("1", "0", "1"), listOf(saved["ContactMethod"], saved["IsUrgent"], saved["NotifyCustomer"]))
        assertEquals("21000000-0000-0000-0000-000000000001", saved["CreatedBy"])
        // A successful save closes the form and returns to the main fragment.
        assertTrue(screen(main) is ForsaMainFragment)

        // The sync posts the pending row, and the server keeps the ID the device gave it.
        TestSupport.runSync(isFirstSync = false)
        val posted = server.rows("LogCalls").first { it["LogCallsName"] == "Scanner jams on every job" }
        assertEquals(saved["LogCallsID"], posted["LogCallsID"])
        assertEquals("2024-06-17", posted["CallDate"])
    }

    @Test
    fun aSaveRuleWritesWhereTheDeviceIsAtTheSaveOfTheAddAndTheEditForm() {
        // the form's GetCurrentLocationAction rules on insert and update come with the first sync
        deviceAt(53.3498, -6.2603)
        val main = launchMain()
        val (controller, forms) = openAdd(main)
        // The add form fills CallLocation from the device once it opens; waitFor covers the delay
        // before the location arrives.
        assertTrue(waitFor { text(forms, "CallLocation") == "53.3498,-6.2603" })
        edit(forms, "LogCallsName").setText("Scanner jams on every job")
        pickLookup(forms, "Customer", "65000000-0000-0000-0000-000000000002", "Greenfield Clinic")
        edit(forms, "CallDate").performClick()
        pickDate(2024, 5, 17)
        // The device moves before the save, so the stored point is where it is at save time, not
        // where it was when the form opened.
        deviceAt(53.3601, -6.2502)
        save(controller.mView)
        assertEquals("53.3601,-6.2502", rowByName("Scanner jams on every job")!!["CallLocation"])

        // The edit form's save also writes the current position, replacing the point stored with
        // the record.
        deviceAt(53.3702, -6.2705)
        val (edit, _) = openEdit(main, object : onFormUpdatedAndEditListener {
            override fun onFormUpdatedAndEdit(passTabId: String, mPassObject: Module) {}
        })
        save(edit.mView)
        assertEquals("53.3702,-6.2705", row(record1)!!["CallLocation"])
    }

    @Test
    fun missingRequiredValuesShowErrorsAndTheTabAndSaveNothing() {
        val main = launchMain()
        val before = TKDbHelper(app).use { it.getRows("SELECT * FROM LogCalls").size }
        val (controller, forms) = openAdd(main)
        // The second tab is shown first, so the check at 753 proves that validation switches back
        // to the tab holding the errors.
        controller.showTab(1)
        edit(forms, "LogCallsName").setText("Only a subject")
        save(controller.mView)

        // The name is filled in, so it has no error; Customer and CallDate are required and empty.
        assertNull(layout(forms, "LogCallsName").error)
        assertNotNull(layout(forms, "Customer").error)
        assertNotNull(layout(forms, "CallDate").error)
        assertEquals(listOf(false, true), controller.mTabFragments.map { it.isHidden })
        val alert = ShadowDialog.getLatestDialog() as AlertDialog
        // The alert's message names the tab with the missing values.
        assertTrue(alert.findViewById<TextView>(android.R.id.message)!!.text.contains("Details"))
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(100) { false }
        assertFalse(alert.isShowing)
        // Nothing is saved: the row count is unchanged, the add form stays on screen and its save
        // icon is enabled again.
        assertEquals(before, TKDbHelper(app).use { it.getRows("SELECT * FROM LogCalls").size })
        assertTrue(screen(main) is TkAddFormTabController)
        assertTrue(controller.mView.findViewById<android.view.View>(R.id.common_nav_save_img).isEnabled)
    }

    @Test
    fun editFormShowsTheRecordAndSavesTheChangeForUploadAndTellsTheList() {
        val main = launchMain()
        val calls = ArrayList<Pair<String, String?>>()
        val listener = object : onFormUpdatedAndEditListener {
            override fun onFormUpdatedAndEdit(passTabId: String, mPassObject: Module) {
                calls.add(passTabId to mPassObject.internalName)
            }
        }
        val (controller, forms) = openEdit(main, listener)
        // Lookups and pick lists show names, not IDs. Dates show as dd/MM/yyyy and date-times as
        // dd/MM/yyyy HH:mm.
        assertEquals("Printer offline on second floor", text(forms, "LogCallsName"))
        assertEquals("Harbour Logistics", text(forms, "Customer"))
        assertEquals("Dana Moore", text(forms, "AssignedTo"))
        assertEquals("High", text(forms, "Priority"))
        assertEquals("Printing, Network", text(forms, "AffectedAreas"))
        assertEquals("Phone", text(forms, "ContactMethod"))
        assertEquals("02/05/2024", text(forms, "CallDate"))
        assertEquals("03/05/2024 10:30", text(forms, "FollowUpOn"))
        assertTrue((field(forms, "IsUrgent").mView as AppCompatCheckBox).isChecked)
        assertEquals("53.34662,-6.268798", text(forms, "CallLocation"))
        val before = row(record1)!!

        edit(forms, "LogCallsName").setText("Printer offline on floors 2 and 3")
        save(controller.mView)

        val after = row(record1)!!
        assertEquals("Printer offline on floors 2 and 3", after["LogCallsName"])
        // An edited server record is flagged both IsLocal and IsEdited, so the next sync uploads
        // it as an edit.
        assertEquals(listOf("1", "1"), listOf(after["IsLocal"], after["IsEdited"]))
        // Every other value goes back as it was stored.
        for (column in listOf("Customer", "Priority", "AffectedAreas", "CallDate", "FollowUpOn", "IsUrgent", "Resolution", "CallLocation", "CreatedBy")) {
            assertEquals(column, before[column], after[column])
        }
        // The listener is called exactly once, with the tab ID and the module's internal name.
        assertEquals(listOf(tabID to "LogCalls"), calls)
        assertTrue(screen(main) is ForsaMainFragment)

        TestSupport.runSync(isFirstSync = false)
        // After the sync the server's copy carries the new name.
        assertEquals("Printer offline on floors 2 and 3", server.rows("LogCalls").first { it["LogCallsID"] == record1 }["LogCallsName"])
    }

    @Test
    fun pickersAndDialogsWriteTheValuesThatSaveReads() {
        val main = launchMain()
        val (controller, forms) = openAdd(main)
        edit(forms, "LogCallsName").setText("Controls")
        pickLookup(forms, "Customer", "65000000-0000-0000-0000-000000000001", "Harbour Logistics")

        edit(forms, "CallDate").performClick()
        pickDate(2024, 0, 9)
        assertEquals("09/01/2024", text(forms, "CallDate"))
        // The text takes the field's display format and the tag takes the database's yyyy-MM-dd.
        assertEquals("2024-01-09", layout(forms, "CallDate").tag)

        // Date, then time; the text takes the field's format, the tag the database's.
        edit(forms, "FollowUpOn").performClick()
        pickDate(2024, 1, 29)
        // Confirming the date opens a TimePickerDialog for the time part.
        val time = ShadowDialog.getLatestDialog() as TimePickerDialog
        time.updateTime(14, 5)
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals("29/02/2024 14:05", text(forms, "FollowUpOn"))
        // The tag adds seconds and milliseconds, and the save stores that string unchanged (see
        // 854).
        assertEquals("2024-02-29 14:05:00.000", layout(forms, "FollowUpOn").tag)

        val urgent = field(forms, "IsUrgent").mView as AppCompatCheckBox
        urgent.performClick()
        // The checkbox starts unchecked, so one click leaves its tag true. The switch starts on,
        // so one click leaves its tag false.
        assertEquals(true, urgent.tag)
        val notify = field(forms, "NotifyCustomer").mView as SwitchCompat
        notify.performClick()
        assertEquals(false, notify.tag)

        edit(forms, "Priority").performClick()
        tapItem("Critical")
        assertEquals("Critical", text(forms, "Priority"))
        // A single-select list closes as soon as an entry is tapped.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)

        edit(forms, "AffectedAreas").performClick()
        tapItem("Network")
        tapItem("Email")
        dialogButton(R.id.form_dialog_done_BTN)
        // A multi-select list needs Done; the text joins the picked entries with ", " in the order
        // they were tapped.
        assertEquals("Network, Email", text(forms, "AffectedAreas"))
        // Cancel closes the dialog and keeps the value.
        edit(forms, "AffectedAreas").performClick()
        tapItem("Network")
        dialogButton(R.id.form_dialog_cancel_BTN)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("Network, Email", text(forms, "AffectedAreas"))

        edit(forms, "ContactMethod").performClick()
        // Email replaces the drop-down's default "1", so the save stores "0".
        tapItem("Email")
        save(controller.mView)

        val saved = rowByName("Controls")!!
        assertEquals("2024-01-09", saved["CallDate"])
        assertEquals("2024-02-29 14:05:00.000", saved["FollowUpOn"])
        assertEquals(listOf("1", "0"), listOf(saved["IsUrgent"], saved["NotifyCustomer"]))
        // Pick lists store option IDs rather than labels; several IDs are joined with a comma and
        // no space.
        assertEquals("54000000-0000-0000-0000-000000000104", saved["Priority"])
        assertEquals("54000000-0000-0000-0000-000000000201,54000000-0000-0000-0000-000000000203", saved["AffectedAreas"])
        assertEquals("0", saved["ContactMethod"])
    }

    @Test
    fun linkHtmlValueAndMapPointReachTheirTargets() {
        val main = launchMain()
        val (controller, forms) = openEdit(main, object : onFormUpdatedAndEditListener {
            override fun onFormUpdatedAndEdit(passTabId: String, mPassObject: Module) {}
        })
        controller.showTab(1)
        waitFor(100) { false }

        // The link field sits on the second tab, which showTab(1) has just made visible.
        val link = controller.mTabFragments[1].requireView().findViewById<TextView>(R.id.form_field_link_TXT)
        assertEquals("https://support.forsa.example/kb/printers", link.text.toString())
        val now = SystemClock.uptimeMillis()
        // A down and then an up just inside the text's padding make a tap on the link text.
        link.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, link.totalPaddingLeft + 2f, link.totalPaddingTop + 2f, 0))
        link.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, link.totalPaddingLeft + 2f, link.totalPaddingTop + 2f, 0))
        // The web view is started through the application context, so its shadow holds the intent.
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, opened.component!!.className)
        assertEquals("https://support.forsa.example/kb/printers", opened.getStringExtra(WebViewActivity.EXTRA_URL))
        // Builds WebViewActivity from that intent to check that it loads the URL it was given.
        val web = org.robolectric.Robolectric.buildActivity(WebViewActivity::class.java, opened).setup().get()
        assertEquals("https://support.forsa.example/kb/printers", shadowOf(web.findViewById<android.webkit.WebView>(R.id.webview)).lastLoadedUrl)

        (layout(forms, "Resolution").parent as android.view.View).findViewById<android.view.View>(R.id.form_field_icon).performClick()
        // The field's icon opens a dialog showing the HTML field's value.
        val html: Dialog = ShadowDialog.getLatestDialog()
        assertEquals("Restarted the print spooler; waiting for the customer to confirm.",
            html.findViewById<TextView>(R.id.form_html_value_TXT).text.toString().trim())
        html.findViewById<Button>(R.id.form_html_close_BTN).performClick()
        assertFalse(html.isShowing)

        // The map's save hands its point to every form tab; the location field takes it.
        val point = MapPassData()
        point.mField = field(forms, "CallLocation").mField
        point.mLatitude = "53.2707"
        point.mlongitude = "-9.0568"
        // Marks the point as coming from the map, as the map's save does.
        point.isFromMap = true
        // Every tab gets the point. The CallLocation checks below show the tab holding that field
        // taking it.
        controller.mTabFragments.forEach { it.setLocationEntry(point) }
        assertEquals("53.2707,-9.0568", text(forms, "CallLocation"))
        assertEquals("53.2707,-9.0568", layout(forms, "CallLocation").tag)
        // The form tag keeps the latitude as a number, so it compares with a tolerance of 0.0.
        assertEquals(53.2707, field(forms, "CallLocation").mFormTag.getMLat()!!, 0.0)
    }

    /**
     * Closes the helper even when the block throws, and returns the block's result.
     */
    private fun <T> TKDbHelper.use(block: (TKDbHelper) -> T): T = try {
        block(this)
    } finally {
        close()
    }
}
