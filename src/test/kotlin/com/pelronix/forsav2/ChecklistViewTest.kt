package com.pelronix.forsav2

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.textfield.TextInputLayout
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.screens.checklist.TKCheckListTabController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChecklistViewTest : SignedInTest() {

    @Test
    fun storedChecklistEntryShowsOneDisabledRowPerFieldWithItsValue() {
        val main = launchMain()
        val bundle = Bundle()
        bundle.putString("ChecklistEntryID", "76000000-0000-0000-0000-000000000001")
        main.mFragmentManager.updateContent(TKCheckListTabController(), "TKCheckListTabController", bundle)
        val checklist = screen(main) as TKCheckListTabController
        val view = checklist.requireView()
        assertEquals("Site visit check", view.findViewById<TextView>(R.id.tv_checklist_name).text.toString())
        val list = view.findViewById<RecyclerView>(R.id.rv_checklist_core)
        assertTrue(waitFor { list.findViewHolderForAdapterPosition(2) != null })
        assertEquals(3, list.adapter!!.itemCount)

        fun shown(position: Int, layout: Int, edit: Int): Pair<String, String> {
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            val input = row.findViewById<TextView>(edit)
            assertEquals(View.VISIBLE, row.findViewById<View>(layout).visibility)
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
        assertEquals(View.GONE, dateRow.findViewById<View>(R.id.single_edit_layout).visibility)
    }
}
