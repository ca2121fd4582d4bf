package com.pelronix.forsav2

import android.os.Bundle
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
import com.pelronix.forsav2.pojo.MobileView
import com.pelronix.forsav2.preference.TKPrefs
import com.pelronix.forsav2.screens.TKEditFormFragment
import com.pelronix.forsav2.screens.TkEditFormTabController
import com.pelronix.forsav2.utils.Utility
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The "Call actions" subgrid of a support call's edit form: its rows drawn by TKSubGridAdapter in
 * the form's "More" tab, the total line under them, and the rows the form's Save leaves for the sync.
 */
@RunWith(RobolectricTestRunner::class)
class SubgridTest : SignedInTest() {
    private val first = "67000000-0000-0000-0000-000000000001"
    private val second = "67000000-0000-0000-0000-000000000002"
    private val formID = "58000000-0000-0000-0000-000000000001"

    private lateinit var main: ForsaMainActivity
    private lateinit var controller: TkEditFormTabController
    private lateinit var form: TKEditFormFragment

    @Before
    fun openForm() {
        // What the login screen keeps of the login, read for the rows' ModifiedBy.
        TKPrefs.putString("Login_object", "{\"LoginID\":\"21000000-0000-0000-0000-000000000001\"}")
        main = launchMain()
        showForm()
    }

    /** Opens the call's edit form with the arguments a tap in the module list gives, on its "More" tab. */
    private fun showForm() {
        val view = MobileView()
        view.associatedMobileFormID = formID
        val args = Bundle()
        args.putSerializable("pass_Module", TKDbHelper(app).use { it.getModuleByInternalName("Module", "LogCalls") })
        args.putString("AssociatedMobileFormID", formID)
        args.putString("AssociatedTabletFormID", formID)
        args.putSerializable("Pass_mobile_view", view)
        args.putString("type", "1")
        args.putString("pass_id", "66000000-0000-0000-0000-000000000001")
        args.putString("pass_record_name", "Printer offline on second floor")
        controller = TkEditFormTabController()
        TKFragmentManager(main).updateContent(controller, "TkEditFormTabController", args)
        assertTrue(waitFor { controller.mTabFragments.size == 2 && controller.mTabFragments.all { it.view != null } })
        controller.mView.findViewById<TabLayout>(R.id.form_tabs_TL).getTabAt(1)!!.select()
        form = controller.mTabFragments[1]
        assertTrue(waitFor { row(0) != null && row(1) != null })
    }

    private fun adapter() = form.mSubGridAdapters["LogCallActions"]!!

    private fun rows() = form.mSubGridRows["LogCallActions"]!!

    private fun recycler(): RecyclerView = form.requireView().findViewById(R.id.form_subgrid_RV)

    private fun total(): String = form.requireView().findViewById<TextView>(R.id.form_subgrid_total_TXT).text.toString()

    /** The row view showing the record [id], or null while it is not drawn. */
    private fun rowOf(id: String): View? = row(adapter().getData().indexOfFirst { it["LogCallActionsID"] == id })

    private fun row(position: Int): View? = recycler().findViewHolderForAdapterPosition(position)?.itemView

    private fun click(row: View, id: Int) {
        row.findViewById<View>(id).performClick()
        waitFor { !recycler().hasPendingAdapterUpdates() && !recycler().isComputingLayout }
    }

    /** The input of the field whose hint is [hint] in [row]. */
    private fun input(row: View, hint: String): TextView {
        val found = ArrayList<TextView>()
        fun walk(view: View) {
            if (view is com.google.android.material.textfield.TextInputLayout && view.hint == hint) found.add(view.editText!!)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(row.findViewById<ViewGroup>(R.id.gridLayout))
        return found.single()
    }

    private fun formRow(id: String) = rows().single { it["LogCallActionsID"] == id }

    private fun stored(id: String) = TKDbHelper(app).use {
        it.getRows("SELECT * FROM LogCallActions WHERE LogCallActionsID = ?", arrayOf(id)).firstOrNull()
    }

    /** Edit, new values, Done on the first row. */
    private fun editFirstRow() {
        click(rowOf(first)!!, R.id.imgEdit)
        val editing = rowOf(first)!!
        assertEquals(View.VISIBLE, editing.findViewById<View>(R.id.imgDone).visibility)
        assertEquals(View.VISIBLE, editing.findViewById<View>(R.id.img_cancel).visibility)
        assertEquals(View.GONE, editing.findViewById<View>(R.id.imgEdit).visibility)
        assertTrue(input(editing, "Action").isEnabled)
        input(editing, "Action").text = "Replaced network cable"
        input(editing, "Hours").text = "1.25"
        input(editing, "Date").text = "04/05/2024"
        editing.findViewById<CheckBox>(R.id.form_checkbox).performClick()
        assertEquals("Hours: 1.50", total())
        click(editing, R.id.imgDone)
    }

    @Test
    fun rowsOfTheCallAreDrawnEditedAndDoneIntoTheRowFlaggedForUpload() {
        val row = rowOf(first)!!
        assertEquals("1", row.findViewById<TextView>(R.id.tv_Count).text.toString())
        assertEquals("Checked printer network settings", input(row, "Action").text.toString())
        assertEquals("02/05/2024", input(row, "Date").text.toString())
        assertEquals("0.50", input(row, "Hours").text.toString())
        assertTrue(row.findViewById<CheckBox>(R.id.form_checkbox).isChecked)
        assertEquals("Hours: 0.75", total())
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
        assertEquals("21000000-0000-0000-0000-000000000001", edited["ModifiedBy"])
        val done = rowOf(first)!!
        assertEquals(View.VISIBLE, done.findViewById<View>(R.id.imgEdit).visibility)
        assertEquals("Replaced network cable", input(done, "Action").text.toString())
        assertFalse(input(done, "Action").isEnabled)
    }

    @Test
    fun savingTheFormLeavesEditedAndDeletedRowsPendingAndTheSyncPostsThem() {
        editFirstRow()
        click(rowOf(second)!!, R.id.ivDelete)
        // Not yet saved: the edit lives in the form only.
        assertEquals("Checked printer network settings", stored(first)!!["ActionNote"])

        controller.mView.findViewById<View>(R.id.common_nav_save_img).performClick()
        waitFor(200) { false }
        assertEquals("Replaced network cable", stored(first)!!["ActionNote"])
        assertEquals("1", stored(first)!![Utility.IsLocal])
        assertEquals("66000000-0000-0000-0000-000000000001", stored(first)!!["LogCallsID"])
        assertEquals(listOf("1", "1"), listOf(stored(second)!!["IsDeleted"], stored(second)!![Utility.IsLocal]))
        // A deleted row is no row of the call any more.
        assertEquals(listOf(first), TKDbHelper(app).use { db ->
            db.getSubGridItemList(db.getSubgridByParentFieldID("52000000-0000-0000-0000-000000000116")!!, "LogCallsID",
                "66000000-0000-0000-0000-000000000001").map { it["LogCallActionsID"] }
        })

        TestSupport.runSync(isFirstSync = false)
        val posted = server.rows("LogCallActions", TestSupport.USER)
        assertEquals("Replaced network cable", posted.single { it["LogCallActionsID"] == first }["ActionNote"])
        assertEquals("1", posted.single { it["LogCallActionsID"] == second }["IsDeleted"])
    }

    @Test
    fun cancelPutsTheRowBackAsItWasBeforeTheEdit() {
        click(rowOf(first)!!, R.id.imgEdit)
        input(rowOf(first)!!, "Action").text = "Typed by mistake"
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
        click(rowOf(first)!!, R.id.ivDelete)
        assertEquals(1, adapter().itemCount)
        assertEquals(listOf(second), rows().map { it["LogCallActionsID"] })
        assertEquals(first, form.mSubGridDeletedRows["LogCallActions"]!!.single()["LogCallActionsID"])
        assertEquals(null, stored(first))
        assertEquals("Hours: 0.25", total())
        assertNotNull(row(0))
        assertEquals("1", row(0)!!.findViewById<TextView>(R.id.tv_Count).text.toString())
    }

    @Test
    fun withoutEditAndDeleteRightsRowsAreReadOnlyButANewRowStaysEditableUntilCancelDropsIt() {
        TKDbHelper(app).writableDatabase.execSQL("UPDATE SecuritySubgridRole SET IsEdit = '0', IsDelete = '0'")
        showForm()
        val row = rowOf(first)!!
        assertEquals(View.GONE, row.findViewById<View>(R.id.imgEdit).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.ivDelete).visibility)
        assertFalse(input(row, "Action").isEnabled)

        // A new row as it arrives in the form's rows (the holder adds none itself).
        val added = LinkedHashMap(formRow(first))
        added.keys.forEach { if (it !in listOf("LogCallsID", "IsLocal", "IsEdited")) added[it] = "" }
        added["LogCallActionsID"] = "67000000-0000-0000-0000-0000000000A1"
        added[Utility.uniqueKey] = "67000000-0000-0000-0000-0000000000A1"
        added["SubgridNewRecord"] = "1"
        rows().add(added)
        adapter().data = rows()
        assertTrue(waitFor { row(2) != null })
        val new = rowOf("67000000-0000-0000-0000-0000000000A1")!!
        assertEquals(View.VISIBLE, new.findViewById<View>(R.id.imgDone).visibility)
        assertTrue(input(new, "Action").isEnabled)
        input(new, "Action").text = "Called the customer"
        assertEquals("Called the customer", rows().last()["ActionNote"])

        click(new, R.id.img_cancel)
        assertEquals(2, adapter().itemCount)
        assertEquals(2, rows().size)
        assertTrue(form.mSubGridDeletedRows["LogCallActions"]!!.isEmpty())
    }
}
