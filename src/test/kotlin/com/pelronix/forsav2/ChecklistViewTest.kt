/*
 * Tests the checklist screen reached from a support call's edit form, going from the module list
 * to the edit form to the checklist. The first test checks one read-only row per checklist field,
 * each with its hint and value. It also checks that a recycled row shows only its own layout, and
 * that back returns to the edit form. The second test checks that a call without an entry hides
 * the checklist action. It then posts a newer entry through the API, runs a sync and checks that
 * the reopened checklist shows that entry's value.
 */
package com.pelronix.forsav2

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.pelronix.forsav2.TestSupport.app
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.apiUtils.TKApiClient
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.screens.TkEditFormTabController
import com.pelronix.forsav2.screens.checklist.TKCheckListTabController
import okhttp3.MediaType
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChecklistViewTest : SignedInTest() {

    /** Opens the support call [name] from the module list; returns its edit form's checklist action. */
    private fun checklistAction(main: ForsaMainActivity, name: String): View {
        // Picks the list row whose texts contain the name; first throws when no row does.
        gridOf(rowsOf(shownList(openSupportCalls(main))).first { textsOf(it).contains(name) }).performClick()
        // The condition never holds, so this just lets the full 200 ms pass while the edit form
        // opens.
        waitFor(200) { false }
        return (screen(main) as TkEditFormTabController).requireView().findViewById(R.id.form_checklist_TXT)
    }

    /** The checklist screen's rows, once laid out. */
    private fun checklistRows(main: ForsaMainActivity, count: Int): RecyclerView {
        val list = (screen(main) as TKCheckListTabController).requireView().findViewById<RecyclerView>(R.id.rv_checklist_core)
        // Waits until the last position has a view holder, so all rows are laid out. The itemCount
        // check then rules out extra rows.
        assertTrue(waitFor { list.findViewHolderForAdapterPosition(count - 1) != null })
        assertEquals(count, list.adapter!!.itemCount)
        return list
    }

    @Test
    fun checklistActionOfTheEditFormShowsTheCallsEntryOneDisabledRowPerField() {
        val main = launchMain()
        val action = checklistAction(main, "Printer offline on second floor")
        assertEquals(View.VISIBLE, action.visibility)
        action.performClick()
        val list = checklistRows(main, 3)
        assertEquals("Site visit check", screen(main)!!.requireView().findViewById<TextView>(R.id.tv_checklist_name).text.toString())

        fun shown(position: Int, layout: Int, edit: Int): Pair<String, String> {
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            val input = row.findViewById<TextView>(edit)
            assertEquals(View.VISIBLE, row.findViewById<View>(layout).visibility)
            // Checklist rows are shown read-only, so every input is disabled.
            assertFalse(input.isEnabled)
            return row.findViewById<TextInputLayout>(layout).hint.toString() to input.text.toString()
        }
        assertEquals("Visited by" to "Dana Moore", shown(0, R.id.form_add_TL, R.id.form_add_EDT))
        assertEquals("Visit date" to "2024-05-02", shown(1, R.id.form_editTextDate_LAY, R.id.form_editTextDate_EDT))
        assertEquals(
            "Summary" to "Printer reachable again after spooler restart.",
            shown(2, R.id.form_add_mul_TL, R.id.form_add_mul_EDT)
        )
        val dateRow = list.findViewHolderForAdapterPosition(1)!!.itemView
        // Each row view holds several layouts and shows only the one of its kind; a date row hides
        // the single-line layout.
        assertEquals(View.GONE, dateRow.findViewById<View>(R.id.single_edit_layout).visibility)

        // on a screen one row high, with no spare rows kept, scrolling rebinds rows of other kinds
        list.setItemViewCacheSize(0)
        fun show(position: Int): View {
            list.scrollToPosition(position)
            // Sizing the list to exactly one date row's height fits one row on screen. With the
            // view cache set to 0, each scroll recycles the same holder and rebinds it for a row
            // of another kind.
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(dateRow.height, View.MeasureSpec.EXACTLY))
            list.layout(0, 0, 1080, dateRow.height)
            return list.findViewHolderForAdapterPosition(position)!!.itemView
        }
        show(0); show(1)
        val summary = show(2)
        // After binding as the name row and then the date row, the summary row must show only the
        // multi-line layout. This fails if a bind leaves an earlier kind's layout visible.
        assertEquals(listOf(View.GONE, View.VISIBLE, View.GONE), listOf(R.id.single_edit_layout, R.id.multi_edit_layout,
            R.id.calender_LAY).map { summary.findViewById<View>(it).visibility })

        // Back from the checklist must land on the edit form it was opened from.
        main.onBackPressed()
        assertTrue(screen(main) is TkEditFormTabController)
    }

    @Test
    fun callWithoutEntriesOffersNoChecklistAndOfSeveralEntriesTheLatestOpens() {
        val main = launchMain()
        // This call has no checklist entry, so its edit form hides the action.
        assertEquals(View.GONE, checklistAction(main, "Email not syncing on reception tablet").visibility)

        // a newer entry on the printer call, filled in on another device, comes down with the next sync
        val entry = """{"ChecklistEntryID": "76000000-0000-0000-0000-000000000002", "ModuleID": "51000000-0000-0000-0000-000000000001",
            "RecordID": "66000000-0000-0000-0000-000000000001", "ChecklistHeaderID": "70000000-0000-0000-0000-000000000001",
            "IScompleted": "1", "CreatedOn": "2024-06-03 09:00:00", "ChecklistEntryCoreValues": [{"ChecklistEntryCoreID":
            "77000000-0000-0000-0000-000000000004", "ChecklistEntryID": "76000000-0000-0000-0000-000000000002",
            "ChecklistFieldsID": "73000000-0000-0000-0000-000000000003", "CoreValue": "Printer replaced."}]}"""
        // execute() posts synchronously, so the entry is on the server before the sync runs.
        TKApiClient.getService().postChecklistDataToServer(TKHelper().getCurrentUser(), "M",
            RequestBody.create(MediaType.parse("application/json; charset=utf-8"), entry), TKHelper.addAuthHeader(app)).execute()
        // A sync that is not the first one brings down the entry posted above.
        TestSupport.runSync(isFirstSync = false)
        main.onBackPressed()
        // The first back leaves the checklist and the second leaves the edit form, so
        // checklistAction starts again from the module list.
        main.onBackPressed()
        checklistAction(main, "Printer offline on second floor").performClick()
        val summary = checklistRows(main, 3).findViewHolderForAdapterPosition(2)!!.itemView
        // The call now has two entries, and the screen shows the value of the entry posted above.
        assertEquals("Printer replaced.", summary.findViewById<TextView>(R.id.form_add_mul_EDT).text.toString())
    }
}
