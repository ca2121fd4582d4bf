/*
 * Drives a support call's form through its real screens under Robolectric and checks the "Call
 * actions" subgrid and the linked "Customers" subgrid. Each test opens the form from the module
 * list or its add icon, then moves to the "More" tab with showMore. The helpers read the form
 * fragment's mSubGridAdapters, mSubGridRows and mSubGridDeletedRows, and the drawn RecyclerView
 * rows, side by side. Typed values land in the form's row maps at once. The LogCallActions table
 * changes only on the form's Save, apart from a delete, which removes the row straight away. The
 * tests then run the sync and read what the server holds for the user.
 */
package com.pelronix.forsav2

import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelronix.forsav2.TestSupport.app
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.preference.TKPrefs
import com.pelronix.forsav2.screens.TKDynamicLookupList
import com.pelronix.forsav2.screens.TKFormFragment
import com.pelronix.forsav2.screens.TKFormTabController
import com.pelronix.forsav2.screens.TKLinkedSubgridList
import com.pelronix.forsav2.utils.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The subgrids of a support call's form, reached as the user does (list -> tap -> edit form ->
 * "More"): the "Call actions" rows drawn by TKSubGridAdapter, their total, the rows the add icon
 * puts in and the rows the form's Save leaves for the sync; the linked "Customers" subgrid, whose
 * add icon opens TKLinkedSubgridList and takes its picks as rows.
 */
@RunWith(RobolectricTestRunner::class)
class SubgridTest : SignedInTest() {
    /**
     * Record ids that the bundled data and the server's rows are expected to hold; the tests
     * compare row maps against them as plain strings.
     */
    private val call = "66000000-0000-0000-0000-000000000001"
    private val first = "67000000-0000-0000-0000-000000000001"
    private val second = "67000000-0000-0000-0000-000000000002"
    private val greenfield = "65000000-0000-0000-0000-000000000002"
    private val northside = "65000000-0000-0000-0000-000000000003"
    private val dana = "31000000-0000-0000-0000-000000000001"
    private val sam = "31000000-0000-0000-0000-000000000002"

    /**
     * Set in start() before each test; form is set only by showMore, so every helper that reads it
     * needs showMore to have run first.
     */
    private lateinit var main: ForsaMainActivity
    private lateinit var form: TKFormFragment

    @Before
    fun start() {
        // What the login screen keeps of the login, read for the rows' ModifiedBy.
        TKPrefs.putString("Login_object", "{\"LoginID\":\"21000000-0000-0000-0000-000000000001\"}")
        // The base class has already signed in, run the first sync and started WorkManager, so the
        // main screen opens on synced data.
        main = launchMain()
    }

    /** The form on screen, once its tabs are built, on its "More" tab. */
    private fun showMore(): TKFormTabController<*> {
        // The controller builds its two tab fragments on its own schedule, so this waits until
        // both exist and have views before any tab is touched.
        assertTrue(waitFor { (screen(main) as? TKFormTabController<*>)?.mTabFragments?.let { tabs -> tabs.size == 2 && tabs.all { it.view != null } } == true })
        val controller = screen(main) as TKFormTabController<*>
        controller.mView.findViewById<TabLayout>(R.id.form_tabs_TL).getTabAt(1)!!.select()
        // The form fragment is taken after the tab switch, so form always points at the "More"
        // tab's fragment.
        form = controller.mTabFragments[1]
        // The condition is never true, so this only runs the main looper for 100 ms to let the
        // tab's subgrids lay out.
        waitFor(100) { false }
        return controller
    }

    /** The call's edit form from a tap in the module list, on its "More" tab with its two action rows. */
    private fun openForm(): TKFormTabController<*> {
        val list = shownList(openSupportCalls(main))
        gridOf(rowsOf(list).first { textsOf(it).contains("Printer offline on second floor") }).performClick()
        val controller = showMore()
        // The call's two action rows must be drawn as view holders before any test looks one up by
        // position.
        assertTrue(waitFor { row(0) != null && row(1) != null })
        return controller
    }

    /**
     * Keyed by the subgrid's table name; the `!!` fails the test at once if the form built no
     * subgrid for LogCallActions.
     */
    private fun adapter() = form.mSubGridAdapters["LogCallActions"]!!

    private fun rows() = form.mSubGridRows["LogCallActions"]!!

    /** The view of the subgrid field [field]. */
    private fun subgrid(field: String): View = form.mUiFields.mFormFields.first { it.mField.internalName == field }.mView

    /**
     * Defaults to the actions subgrid; the linked-customer tests pass "CallCustomers" to reach the
     * other one.
     */
    private fun recycler(field: String = "CallActions"): RecyclerView = subgrid(field).findViewById(R.id.form_subgrid_RV)

    private fun total(): String = subgrid("CallActions").findViewById<TextView>(R.id.form_subgrid_total_TXT).text.toString()

    /** The row view showing the record [id], or null while it is not drawn. */
    private fun rowOf(id: String): View? = row(adapter().getData().indexOfFirst { it["LogCallActionsID"] == id })

    /**
     * Yields null for a row that is scrolled off or not yet bound, which is why callers wrap it in
     * waitFor or `!!`.
     */
    private fun row(position: Int, field: String = "CallActions"): View? = recycler(field).findViewHolderForAdapterPosition(position)?.itemView

    private fun click(row: View, id: Int) {
        row.findViewById<View>(id).performClick()
        // Waits until the adapter change from the tap has been laid out, so the next rowOf gets
        // the rebound view and not the one drawn before the tap.
        waitFor { !recycler().hasPendingAdapterUpdates() && !recycler().isComputingLayout }
    }

    /** Taps the add icon of the subgrid field [field]. */
    private fun add(field: String = "CallActions") {
        subgrid(field).findViewById<View>(R.id.form_subgrid_add_IMG).performClick()
        waitFor(200) { false }
    }

    /** The input of the field whose hint is [hint] in [row]. */
    private fun input(row: View, hint: String): TextView {
        val found = ArrayList<TextView>()
        fun walk(view: View) {
            // A cell is matched by the hint of its TextInputLayout, and the field taken is that
            // layout's editText.
            if (view is com.google.android.material.textfield.TextInputLayout && view.hint == hint) found.add(view.editText!!)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(row.findViewById<ViewGroup>(R.id.gridLayout))
        // single() fails when no cell or more than one cell in the row has this hint, so each hint
        // must be unique within a row.
        return found.single()
    }

    /**
     * Reads the form's in-memory row, which holds typed values before Save writes them to the
     * table.
     */
    private fun formRow(id: String) = rows().single { it["LogCallActionsID"] == id }

    /**
     * Opens a fresh helper for each read and closes it through use, so each check sees the table
     * as it stands after the last step.
     */
    private fun stored(id: String) = TKDbHelper(app).use {
        it.getRows("SELECT * FROM LogCallActions WHERE LogCallActionsID = ?", arrayOf(id)).firstOrNull()
    }

    /** Edit, new values, Done on the first row. */
    private fun editFirstRow() {
        // Worked totals: before the edit the first row has 0.50 and the second 0.25, giving
        // "Hours: 0.75". After 1.25 is typed the subgrid shows "Hours: 1.50", and the total
        // changes before Done is tapped.
        click(rowOf(first)!!, R.id.imgEdit)
        val editing = rowOf(first)!!
        assertEquals(View.VISIBLE, editing.findViewById<View>(R.id.imgDone).visibility)
        assertEquals(View.VISIBLE, editing.findViewById<View>(R.id.img_cancel).visibility)
        assertEquals(View.GONE, editing.findViewById<View>(R.id.imgEdit).visibility)
        assertTrue(input(editing, "Action").isEnabled)
        input(editing, "Action").text = "Replaced network cable"
        input(editing, "Hours").text = "1.25"
        // Entered as day/month/year; the form row then holds it as "2024-05-04".
        input(editing, "Date").text = "04/05/2024"
        // The first row starts ticked, so this tap clears it and the row's IsDone becomes "0".
        editing.findViewById<CheckBox>(R.id.form_checkbox).performClick()
        assertEquals("Hours: 1.50", total())
        click(editing, R.id.imgDone)
    }

    /** The new row the add icon put in at the end, drawn in edit mode: Done and Cancel, inputs enabled. */
    private fun addedRow(): View {
        // The row count expected after the add; the new row goes at the end, so its adapter
        // position is count - 1.
        val count = rows().size + 1
        add()
        assertEquals(count, rows().size)
        val new = rows().last()
        // A new row carries SubgridNewRecord and IsLocal as "1" and points at the open call
        // through LogCallsID.
        assertEquals(listOf("1", "1", call), listOf(new["SubgridNewRecord"], new[Utility.IsLocal], new["LogCallsID"]))
        // The row's own id is copied into the Utility.uniqueKey column as well.
        assertEquals(new["LogCallActionsID"], new[Utility.uniqueKey])
        assertTrue(waitFor { row(count - 1) != null })
        val view = row(count - 1)!!
        // tv_Count is 1-based: with two existing rows, the new third row shows "3".
        assertEquals(count.toString(), view.findViewById<TextView>(R.id.tv_Count).text.toString())
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.imgDone).visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.img_cancel).visibility)
        assertTrue(input(view, "Action").isEnabled)
        return view
    }

    /** The records ticked in the linked list. */
    private fun ticked(list: TKLinkedSubgridList) =
        rowsOf(list).filter { it.findViewById<View>(R.id.selected_item).visibility == View.VISIBLE }.map { textsOf(it).first(String::isNotEmpty) }

    private fun tap(list: androidx.fragment.app.Fragment, name: String) {
        gridOf(rowsOf(list).first { textsOf(it).contains(name) }).performClick()
        // Waits 300 ms with no condition so a pick that closes the list can swap the screen back
        // before the next check.
        waitFor(300) { false }
    }

    /**
     * Pairs of CustomerID and CustomerName, in the order of the form's LogCallCustomers rows.
     */
    private fun linkedRows() = form.mSubGridRows["LogCallCustomers"]!!.map { it["CustomerID"] to it["CustomerName"] }

    @Test
    fun rowsOfTheCallAreDrawnEditedAndDoneIntoTheRowFlaggedForUpload() {
        openForm()
        val row = rowOf(first)!!
        assertEquals("1", row.findViewById<TextView>(R.id.tv_Count).text.toString())
        assertEquals("Checked printer network settings", input(row, "Action").text.toString())
        assertEquals("02/05/2024", input(row, "Date").text.toString())
        assertEquals("0.50", input(row, "Hours").text.toString())
        assertTrue(row.findViewById<CheckBox>(R.id.form_checkbox).isChecked)
        assertEquals("Hours: 0.75", total())
        // Rows draw read-only until Edit is tapped: inputs disabled and Done hidden.
        assertFalse(input(row, "Action").isEnabled)
        assertEquals(View.GONE, row.findViewById<View>(R.id.imgDone).visibility)

        editFirstRow()
        val edited = formRow(first)
        assertEquals("Replaced network cable", edited["ActionNote"])
        assertEquals("1.25", edited["HoursSpent"])
        assertEquals("2024-05-04", edited["ActionDate"])
        assertEquals("0", edited["IsDone"])
        assertEquals("1", edited[Utility.IsLocal])
        assertEquals("1", edited[Utility.IsEdited])
        // Comes from the LoginID of the Login_object preference written in start().
        assertEquals("21000000-0000-0000-0000-000000000001", edited["ModifiedBy"])
        val done = rowOf(first)!!
        assertEquals(View.VISIBLE, done.findViewById<View>(R.id.imgEdit).visibility)
        assertEquals("Replaced network cable", input(done, "Action").text.toString())
        assertFalse(input(done, "Action").isEnabled)
    }

    @Test
    fun savingTheFormLeavesNewEditedAndDeletedRowsPendingAndTheSyncPostsThem() {
        val controller = openForm()
        editFirstRow()
        // After the edit, the second row is deleted and one row is added, so all three kinds of
        // pending row are in play when Save is tapped.
        click(rowOf(second)!!, R.id.ivDelete)
        val new = addedRow()
        input(new, "Action").text = "Called the customer"
        input(new, "Hours").text = "0.5"
        assertEquals("Called the customer", rows().last()["ActionNote"])
        // Worked total: 1.25 on the edited row plus 0.5 on the new one gives "Hours: 1.75",
        // because the deleted second row's 0.25 no longer counts.
        assertEquals("Hours: 1.75", total())
        click(new, R.id.imgDone)
        val newID = rows().single { it["ActionNote"] == "Called the customer" }["LogCallActionsID"]!!
        assertEquals(View.GONE, rowOf(newID)!!.findViewById<View>(R.id.imgDone).visibility)
        // Not yet saved: the rows live in the form only.
        assertEquals("Checked printer network settings", stored(first)!!["ActionNote"])
        assertEquals(null, stored(newID))

        // Save is the step that writes the form's subgrid rows to the LogCallActions table.
        controller.mView.findViewById<View>(R.id.common_nav_save_img).performClick()
        waitFor(200) { false }
        assertEquals("Replaced network cable", stored(first)!!["ActionNote"])
        assertEquals("1", stored(first)!![Utility.IsLocal])
        assertEquals(call, stored(first)!!["LogCallsID"])
        // The "0.5" that was typed is stored as "0.50".
        assertEquals(listOf("Called the customer", "0.50", "1", call), stored(newID)!!.let { listOf(it["ActionNote"], it["HoursSpent"], it[Utility.IsLocal], it["LogCallsID"]) })
        // The deleted row was gone from the table right after the tap. After Save it is back,
        // flagged IsDeleted and IsLocal, so the sync can post the delete.
        assertEquals(listOf("1", "1"), listOf(stored(second)!!["IsDeleted"], stored(second)!![Utility.IsLocal]))
        // A deleted row is no row of the call any more; the new one is.
        assertEquals(listOf(first, newID), TKDbHelper(app).use { db ->
            db.getSubGridItemList(db.getSubgridByParentFieldID("52000000-0000-0000-0000-000000000116")!!, "LogCallsID", call)
                .map { it["LogCallActionsID"] }
        })

        // The sync posts the pending rows; the server's copy for the user then shows the edit, the
        // delete flag and the new row tied to the call.
        TestSupport.runSync(isFirstSync = false)
        val posted = server.rows("LogCallActions", TestSupport.USER)
        assertEquals("Replaced network cable", posted.single { it["LogCallActionsID"] == first }["ActionNote"])
        assertEquals("1", posted.single { it["LogCallActionsID"] == second }["IsDeleted"])
        assertEquals(listOf("Called the customer", call), posted.single { it["LogCallActionsID"] == newID }.let { listOf(it["ActionNote"], it["LogCallsID"]) })
    }

    @Test
    fun cancelPutsTheRowBackAsItWasBeforeTheEdit() {
        openForm()
        click(rowOf(first)!!, R.id.imgEdit)
        input(rowOf(first)!!, "Action").text = "Typed by mistake"
        // Typing changes the form's row map at once, before Done; Cancel is what puts the earlier
        // values back.
        assertEquals("Typed by mistake", formRow(first)["ActionNote"])

        click(rowOf(first)!!, R.id.img_cancel)
        assertEquals("Checked printer network settings", formRow(first)["ActionNote"])
        val row = rowOf(first)!!
        assertEquals("Checked printer network settings", input(row, "Action").text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.imgEdit).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.imgDone).visibility)
    }

    @Test
    fun deleteRemovesTheRowFromTheDatabaseAndTheListAndKeepsItForTheSync() {
        openForm()
        click(rowOf(first)!!, R.id.ivDelete)
        // The delete takes effect straight away: one adapter item is left and the removed row
        // moves to mSubGridDeletedRows for Save to flag.
        assertEquals(1, adapter().itemCount)
        assertEquals(listOf(second), rows().map { it["LogCallActionsID"] })
        assertEquals(first, form.mSubGridDeletedRows["LogCallActions"]!!.single()["LogCallActionsID"])
        assertEquals(null, stored(first))
        // Only the second row's 0.25 hours remain in the total.
        assertEquals("Hours: 0.25", total())
        assertNotNull(row(0))
        // The remaining row moves up to position 0 and is renumbered to "1".
        assertEquals("1", row(0)!!.findViewById<TextView>(R.id.tv_Count).text.toString())
    }

    @Test
    fun withoutEditAndDeleteRightsRowsAreReadOnlyButANewRowStaysEditableUntilCancelDropsIt() {
        // Turns off edit and delete rights for every subgrid role in the table, before the form
        // reads them.
        TKDbHelper(app).writableDatabase.execSQL("UPDATE SecuritySubgridRole SET IsEdit = '0', IsDelete = '0'")
        openForm()
        val row = rowOf(first)!!
        assertEquals(View.GONE, row.findViewById<View>(R.id.imgEdit).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.ivDelete).visibility)
        assertFalse(input(row, "Action").isEnabled)

        // Without edit rights a new row is still drawn editable, and it takes typed values into
        // its form row.
        val new = addedRow()
        input(new, "Action").text = "Called the customer"
        assertEquals("Called the customer", rows().last()["ActionNote"])

        // Cancel on a row that was never saved drops it entirely: back to the two original rows,
        // and no entry is recorded as deleted.
        click(new, R.id.img_cancel)
        assertEquals(2, adapter().itemCount)
        assertEquals(listOf(first, second), rows().map { it["LogCallActionsID"] })
        assertTrue(form.mSubGridDeletedRows["LogCallActions"]!!.isEmpty())
    }

    @Test
    fun aLinkedPickInTheAddFormBecomesARowAndTheSameCustomerIsRefusedTheSecondTime() {
        val module = openSupportCalls(main)
        shownList(module)
        // The module's add icon opens a blank form for a new call, so the Customers subgrid starts
        // with no rows.
        module.requireView().findViewById<View>(R.id.dynamic_tab_add_IMG).performClick()
        showMore()
        add("CallCustomers")
        val list = screen(main) as TKLinkedSubgridList
        // The linked list shows three customer records to pick from.
        assertEquals(3, rowsOf(list).size)
        // Without multi-select, one pick closes the list and adds the customer as a row.
        tap(list, "Greenfield Clinic")

        // The single pick closes the list: back on the form, with the customer as a row.
        showMore()
        assertEquals(listOf(greenfield to "Greenfield Clinic"), linkedRows())
        assertTrue(waitFor { row(0, "CallCustomers") != null })
        assertTrue(textsOf(row(0, "CallCustomers")!!).contains("Greenfield Clinic"))

        add("CallCustomers")
        val again = screen(main) as TKLinkedSubgridList
        // A customer that is already a row is refused: the list stays open with nothing ticked.
        tap(again, "Greenfield Clinic")
        // Refused: the list stays, without the tick, and the subgrid keeps its one row.
        assertSame(again, screen(main))
        assertEquals(emptyList<String>(), ticked(again))
        assertEquals(listOf(greenfield to "Greenfield Clinic"), linkedRows())
        // A customer not yet linked is accepted, closes the list and is added as a second row.
        tap(again, "Northside Library")
        showMore()
        assertEquals(listOf(greenfield to "Greenfield Clinic", northside to "Northside Library"), linkedRows())
    }

    @Test
    fun withMultiSelectEachLinkedPickComesBackAsARowAHeldOneStaysAndSaveKeepsThem() {
        // Turns on multi-select for the CallCustomers field, so the list stays open after each
        // pick.
        TKDbHelper(app).writableDatabase.execSQL("UPDATE Field SET IsMultiSelect = '1' WHERE InternalName = 'CallCustomers'")
        val controller = openForm()
        add("CallCustomers")
        val list = screen(main) as TKLinkedSubgridList
        tap(list, "Greenfield Clinic")
        tap(list, "Northside Library")
        // Each tap adds a row right away while the list is still on screen.
        assertEquals(listOf(greenfield to "Greenfield Clinic", northside to "Northside Library"), linkedRows())
        // Taking a held customer off is refused: its tick comes back and the rows stay.
        tap(list, "Greenfield Clinic")
        assertEquals(setOf("Greenfield Clinic", "Northside Library"), ticked(list).toSet())
        assertEquals(2, linkedRows().size)

        // The back press closes the linked list and returns to the form, which must be put on
        // "More" again.
        TKFragmentManager(main).onBackPress()
        showMore()
        controller.mView.findViewById<View>(R.id.common_nav_save_img).performClick()
        waitFor(200) { false }
        val stored = TKDbHelper(app).use { it.getRows("SELECT * FROM LogCallCustomers WHERE LogCallsID = ?", arrayOf(call)) }
        assertEquals(setOf(greenfield to "Greenfield Clinic", northside to "Northside Library"),
            stored.map { it["CustomerID"] to it["CustomerName"] }.toSet())
        // Saved linked rows are flagged IsLocal so the sync will upload them.
        assertTrue(stored.all { it[Utility.IsLocal] == "1" })
    }

    /** Edit on the first row, then the icon of its "Technician" lookup cell: the users' lookup list. */
    private fun technicianList(): TKDynamicLookupList {
        // The lookup icon is reached only in edit mode, so Edit is tapped first on the first row.
        click(rowOf(first)!!, R.id.imgEdit)
        (input(rowOf(first)!!, "Technician").parent.parent.parent as View).findViewById<View>(R.id.edit_Lookup_Icon).performClick()
        // The icon is found under the third ancestor of the Technician input, so a change to how
        // that cell is nested breaks this walk. The pause lets the users' lookup list take the
        // screen.
        waitFor(200) { false }
        return screen(main) as TKDynamicLookupList
    }

    @Test
    fun aUserPickedInARowsLookupCellLandsInTheRowAndIsSavedAndPosted() {
        val controller = openForm()
        tap(technicianList(), "Sam Keane")

        // The pick closed the list: back on the form, the row holds the user and its cell the name.
        showMore()
        // The row stores the picked user's id, not the name, and is flagged IsLocal.
        assertEquals(listOf(sam, "1"), formRow(first).let { listOf(it["Technician"], it[Utility.IsLocal]) })
        assertTrue(waitFor { rowOf(first) != null })
        // The cell shows the name that matches the stored id.
        assertEquals("Sam Keane", input(rowOf(first)!!, "Technician").text.toString())
        // Done, then the form's Save, write the id to the table; the sync then posts it.
        click(rowOf(first)!!, R.id.imgDone)
        controller.mView.findViewById<View>(R.id.common_nav_save_img).performClick()
        waitFor(200) { false }
        assertEquals(sam, stored(first)!!["Technician"])

        TestSupport.runSync(isFirstSync = false)
        assertEquals(sam, server.rows("LogCallActions", TestSupport.USER).single { it["LogCallActionsID"] == first }["Technician"])
    }

    @Test
    fun withMultiSelectEachUserTappedInARowsLookupCellLandsInTheRow() {
        // Turns on multi-select for the Technician field, so each tap adds a user and the list
        // stays open.
        TKDbHelper(app).writableDatabase.execSQL("UPDATE Field SET IsMultiSelect = '1' WHERE InternalName = 'Technician'")
        openForm()
        val list = technicianList()
        tap(list, "Dana Moore")
        tap(list, "Sam Keane")
        assertSame(list, screen(main))
        // Several picks are stored as ids joined by a bare comma, in tap order.
        assertEquals("$dana,$sam", formRow(first)["Technician"])

        TKFragmentManager(main).onBackPress()
        showMore()
        assertTrue(waitFor { rowOf(first) != null })
        // The cell shows the matching names joined by a comma and a space.
        assertEquals("Dana Moore, Sam Keane", input(rowOf(first)!!, "Technician").text.toString())
        assertEquals("1", formRow(first)[Utility.IsLocal])
    }
}
