package com.pelronix.forsav2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelronix.forsav2.TestSupport.app
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.adapter.subgrid.TKSubGridAdapter
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.preference.TKPrefs
import com.pelronix.forsav2.screens.TKEditFormFragment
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
 * The edit form of a support call as it hosts its "Call actions" subgrid: the rows of the record
 * drawn by TKSubGridAdapter, the form's total line under them.
 */
class LogCallSubgridForm : TKEditFormFragment() {
    lateinit var mAdapter: TKSubGridAdapter
    lateinit var mRows: MutableList<LinkedHashMap<String, String>>
    val mDeletedRows = ArrayList<LinkedHashMap<String, String>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val db = TKDbHelper(context)
        val module = db.getModuleByInternalName("Module", "LogCalls")
        val subGrid = db.getSubgridByParentFieldID(SUBGRID_FIELD)!!
        mRows = db.getSubGridItemList(subGrid, "LogCallsID", CALL_ID)
        mAdapter = TKSubGridAdapter(
            context, db, module, "1", (requireActivity() as ForsaMainActivity).mFragmentManager, subGrid,
            subGrid.subgridType!!, mRows, false, true, null, this, FORM_ID, mDeletedRows
        )
        val recycler = RecyclerView(context)
        recycler.layoutManager = LinearLayoutManager(context)
        recycler.adapter = mAdapter
        val total = TextView(context)
        mSubGridAdapters[subGrid.getInternalName()!!] = mAdapter
        mSubGridTotalViews[subGrid.getInternalName()!!] = total
        showSubgridTotal(subGrid)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(total)
        layout.addView(recycler, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 3000))
        return layout
    }

    companion object {
        const val SUBGRID_FIELD = "52000000-0000-0000-0000-000000000116"
        const val CALL_ID = "66000000-0000-0000-0000-000000000001"
        const val FORM_ID = "56000000-0000-0000-0000-000000000001"
    }
}

@RunWith(RobolectricTestRunner::class)
class SubgridTest : SignedInTest() {
    private val first = "67000000-0000-0000-0000-000000000001"
    private lateinit var form: LogCallSubgridForm

    private lateinit var main: ForsaMainActivity

    @Before
    fun openForm() {
        // What the login screen keeps of the login, read for the rows' ModifiedBy.
        TKPrefs.putString("Login_object", "{\"LoginID\":\"21000000-0000-0000-0000-000000000001\"}")
        main = launchMain()
        showForm()
    }

    private fun showForm() {
        form = LogCallSubgridForm()
        main.mFragmentManager.updateContent(form, "LogCallSubgridForm", null)
        assertTrue(waitFor { row(0) != null && row(1) != null })
    }

    private fun recycler(): RecyclerView = (form.requireView() as LinearLayout).getChildAt(1) as RecyclerView

    private fun total(): String = ((form.requireView() as LinearLayout).getChildAt(0) as TextView).text.toString()

    /** The row view showing the record [id], or null while it is not drawn. */
    private fun rowOf(id: String): View? {
        val position = form.mAdapter.getData().indexOfFirst { it["LogCallActionsID"] == id }
        return recycler().findViewHolderForAdapterPosition(position)?.itemView
    }

    private fun row(position: Int): View? = recycler().findViewHolderForAdapterPosition(position)?.itemView

    private fun click(row: View, id: Int) {
        row.findViewById<View>(id).performClick()
        waitFor { !recycler().hasPendingAdapterUpdates() && !recycler().isComputingLayout }
    }

    /** The input of the field whose hint is [hint] in [row]. */
    private fun input(row: View, hint: String): TextView {
        val grid = row.findViewById<ViewGroup>(R.id.gridLayout)
        val found = ArrayList<TextView>()
        fun walk(view: View) {
            if (view is com.google.android.material.textfield.TextInputLayout && view.hint == hint) found.add(view.editText!!)
            if (view is ViewGroup) for (i in 0 until view.childCount) walk(view.getChildAt(i))
        }
        walk(grid)
        return found.single()
    }

    private fun formRow(id: String) = form.mRows.single { it["LogCallActionsID"] == id }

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

        click(row, R.id.imgEdit)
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
        val stored = formRow(first)
        assertEquals("Replaced network cable", stored["ActionNote"])
        assertEquals("1.25", stored["HoursSpent"])
        assertEquals("2024-05-04", stored["ActionDate"])
        assertEquals("0", stored["IsDone"])
        assertEquals("1", stored[Utility.IsLocal])
        assertEquals("1", stored[Utility.IsEdited])
        assertEquals("21000000-0000-0000-0000-000000000001", stored["ModifiedBy"])
        val done = rowOf(first)!!
        assertEquals(View.VISIBLE, done.findViewById<View>(R.id.imgEdit).visibility)
        assertEquals("Replaced network cable", input(done, "Action").text.toString())
        assertFalse(input(done, "Action").isEnabled)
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
        assertEquals(1, form.mAdapter.itemCount)
        assertEquals(listOf("67000000-0000-0000-0000-000000000002"), form.mRows.map { it["LogCallActionsID"] })
        assertEquals(first, form.mDeletedRows.single()["LogCallActionsID"])
        assertTrue(TKDbHelper(app).getRows("SELECT * FROM LogCallActions WHERE LogCallActionsID = ?", arrayOf(first)).isEmpty())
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

        val added = LinkedHashMap(formRow(first))
        added.keys.forEach { if (it !in listOf("LogCallsID", "IsLocal", "IsEdited")) added[it] = "" }
        added["LogCallActionsID"] = "67000000-0000-0000-0000-0000000000A1"
        added[Utility.uniqueKey] = "67000000-0000-0000-0000-0000000000A1"
        added["SubgridNewRecord"] = "1"
        form.mRows.add(added)
        form.mAdapter.data = form.mRows
        assertTrue(waitFor { row(2) != null })
        val new = rowOf("67000000-0000-0000-0000-0000000000A1")!!
        assertEquals(View.VISIBLE, new.findViewById<View>(R.id.imgDone).visibility)
        assertTrue(input(new, "Action").isEnabled)
        input(new, "Action").text = "Called the customer"
        assertEquals("Called the customer", form.mRows.last()["ActionNote"])

        click(new, R.id.img_cancel)
        assertEquals(2, form.mAdapter.itemCount)
        assertEquals(2, form.mRows.size)
        assertTrue(form.mDeletedRows.isEmpty())
    }
}
