package com.pelronix.forsav2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CheckBox
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.screens.TKEditFormFragment
import com.pelronix.forsav2.screens.TkEditFormTabController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The seeded action-builder rule of the "Call actions" subgrid (trigger "Update", action
 * "ColourChangeAction", colour #C8E6C9; filter: IsDone = 1), as the first sync stores it, on the rows
 * of a support call's edit form opened from the module list.
 */
@RunWith(RobolectricTestRunner::class)
class ActionBuilderTest : SignedInTest() {
    private val done = "67000000-0000-0000-0000-000000000001"
    private val open = "67000000-0000-0000-0000-000000000002"
    private val ruleColour = Color.parseColor("#C8E6C9")

    private lateinit var form: TKEditFormFragment

    /** Opens the first call from the module list and shows its "More" tab with the subgrid. */
    private fun openCall() {
        val main = launchMain()
        gridOf(rowsOf(shownList(openSupportCalls(main))).first { textsOf(it).contains("Printer offline on second floor") })
            .performClick()
        waitFor(200) { false }
        val controller = screen(main) as TkEditFormTabController
        assertTrue(waitFor { controller.mTabFragments.size == 2 && controller.mTabFragments.all { it.view != null } })
        controller.mView.findViewById<TabLayout>(R.id.form_tabs_TL).getTabAt(1)!!.select()
        form = controller.mTabFragments[1]
        assertTrue(waitFor { rowOf(done) != null && rowOf(open) != null })
    }

    private fun recycler(): RecyclerView = form.requireView().findViewById(R.id.form_subgrid_RV)

    /** The row view showing the record [id], or null while it is not drawn. */
    private fun rowOf(id: String): View? = recycler().findViewHolderForAdapterPosition(
        form.mSubGridAdapters["LogCallActions"]!!.getData().indexOfFirst { it["LogCallActionsID"] == id })?.itemView

    private fun colourOf(id: String) = (rowOf(id)!!.background as ColorDrawable).color

    private fun click(id: String, view: Int) {
        rowOf(id)!!.findViewById<View>(view).performClick()
        waitFor { !recycler().hasPendingAdapterUpdates() && !recycler().isComputingLayout }
    }

    /** Edit, toggles the row's Done checkbox, Done. */
    private fun toggleDone(id: String) {
        click(id, R.id.imgEdit)
        rowOf(id)!!.findViewById<CheckBox>(R.id.form_checkbox).performClick()
        click(id, R.id.imgDone)
    }

    @Test
    fun theRowThatMeetsTheRuleFilterIsDrawnInTheRuleColourAndTheOtherWhite() {
        openCall()
        assertEquals(ruleColour, colourOf(done))
        assertEquals(Color.WHITE, colourOf(open))
    }

    @Test
    fun doneRechecksTheEditedRowAgainstTheFilter() {
        openCall()
        toggleDone(done)
        assertEquals("0", form.mSubGridRows["LogCallActions"]!!.single { it["LogCallActionsID"] == done }["IsDone"])
        assertEquals(Color.WHITE, colourOf(done))

        toggleDone(open)
        assertEquals(ruleColour, colourOf(open))
        assertEquals(Color.WHITE, colourOf(done))
    }
}
