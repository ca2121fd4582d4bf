/*
 * Robolectric tests of lookup fields on the support call add and edit forms. Helpers find a
 * field's TextInputLayout through the TKUiFields of the shown form's tabs, along with its edit
 * text and side icon. A tap on either opens a TKDynamicLookupList, and a row tap returns to the
 * form. The tests then save with the nav save button and read the LogCalls row back, checking the
 * stored id and the IsLocal and IsEdited flags.
 */
package com.pelronix.forsav2

import android.app.DatePickerDialog
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.pelronix.forsav2.TestSupport.app
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.screens.TKDynamicLookupList
import com.pelronix.forsav2.screens.TkAddFormTabController
import com.pelronix.forsav2.screens.TkEditFormTabController
import com.pelronix.forsav2.utils.TKUiFields
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The lookup picker as the forms open it: a lookup field's pick comes back into that field. */
@RunWith(RobolectricTestRunner::class)
class LookupListTest : SignedInTest() {
    /**
     * Ids of two customer records the lookup offers.
     */
    private val greenfield = "65000000-0000-0000-0000-000000000002"
    private val northside = "65000000-0000-0000-0000-000000000003"

    /**
     * Both form controllers expose mTabFragments, each holding TKUiFields; any other screen fails
     * the test and names what was shown.
     */
    private fun forms(main: ForsaMainActivity): List<TKUiFields> = when (val form = screen(main)) {
        is TkAddFormTabController -> form.mTabFragments.map { it.mUiFields }
        is TkEditFormTabController -> form.mTabFragments.map { it.mUiFields }
        else -> throw AssertionError("no form shown: $form")
    }

    /**
     * Fields are searched across all tabs by internal name, and the view is cast to
     * TextInputLayout, so a non-text field throws ClassCastException.
     */
    private fun layout(main: ForsaMainActivity, name: String) =
        forms(main).flatMap { it.mFormFields }.first { it.mField.internalName == name }.mView as TextInputLayout

    private fun edit(main: ForsaMainActivity, name: String): TextInputEditText = layout(main, name).findViewById(R.id.form_field_EDT)

    /**
     * The icon sits next to the TextInputLayout in its parent, not inside it.
     */
    private fun icon(main: ForsaMainActivity, name: String): View =
        (layout(main, name).parent as View).findViewById(R.id.form_field_icon)

    /**
     * The form counts as ready only once it has two tabs and both tab views exist, because the
     * field helpers read those views.
     */
    private fun waitForForm(main: ForsaMainActivity) = assertTrue(waitFor {
        val tabs = (screen(main) as? TkAddFormTabController)?.mTabFragments ?: (screen(main) as? TkEditFormTabController)?.mTabFragments
        tabs != null && tabs.size == 2 && tabs.all { it.view != null }
    })

    private fun lookup(main: ForsaMainActivity): TKDynamicLookupList {
        waitFor(200) { false }
        // Throws ClassCastException if something other than the lookup list is on screen.
        return screen(main) as TKDynamicLookupList
    }

    private fun tapRow(list: TKDynamicLookupList, name: String) {
        gridOf(rowsOf(list).first { textsOf(it).contains(name) }).performClick()
        waitFor(300) { false }
    }

    /** The edit form of the first call, from a tap in the module list. */
    private fun openCallsEditForm(): ForsaMainActivity {
        val main = launchMain()
        gridOf(rowsOf(shownList(openSupportCalls(main))).first { textsOf(it).contains("Printer offline on second floor") }).performClick()
        waitForForm(main)
        return main
    }

    /**
     * where is pasted in as a column name and only value is bound; first throws when no row
     * matches.
     */
    private fun row(where: String, value: String) =
        TKDbHelper(app).let { db -> try { db.getRows("SELECT * FROM LogCalls WHERE $where = ?", arrayOf(value)).first() } finally { db.close() } }

    @Test
    fun addFormsCustomerIconOpensTheCustomersAndThePickIsSavedWithTheRecord() {
        val main = launchMain()
        val module = openSupportCalls(main)
        shownList(module)
        // The add image on the module screen opens an empty add form.
        module.requireView().findViewById<View>(R.id.dynamic_tab_add_IMG).performClick()
        waitForForm(main)
        val form = screen(main)
        edit(main, "LogCallsName").setText("Badge reader offline")

        icon(main, "Customer").performClick()
        val list = lookup(main)
        // All three customers are listed, and none is ticked because the new record holds no
        // customer yet.
        assertEquals(3, rowsOf(list).size)
        assertTrue(rowsOf(list).none { it.findViewById<View>(R.id.selected_item).visibility == View.VISIBLE })
        val search = list.requireView().findViewById<EditText>(R.id.dynamic_list_search_EDT)
        search.setText("green")
        assertTrue(waitFor { rowsOf(list).size == 1 })
        // a cleared search shows every customer again, and a new one searches them all
        search.setText("")
        assertTrue(waitFor { rowsOf(list).size == 3 })
        search.setText("green")
        assertTrue(waitFor { rowsOf(list).size == 1 })
        tapRow(list, "Greenfield Clinic")

        // Back on the same form, which kept what was typed, with the customer in its field.
        assertSame(form, screen(main))
        waitForForm(main)
        assertEquals("Badge reader offline", edit(main, "LogCallsName").text.toString())
        assertEquals("Greenfield Clinic", edit(main, "Customer").text.toString())
        // The picked customer's id is held as the layout's tag, and the field shows no error.
        assertEquals(greenfield, layout(main, "Customer").tag)
        assertEquals(null, layout(main, "Customer").error)

        // The call date is filled through the DatePickerDialog before saving.
        edit(main, "CallDate").performClick()
        val date = ShadowDialog.getLatestDialog() as DatePickerDialog
        date.updateDate(2024, 6, 1)
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor(100) { false }
        screen(main)!!.requireView().findViewById<View>(R.id.common_nav_save_img).performClick()
        waitFor(300) { false }

        // The new record's id is unknown, so its row is found by the typed name; IsLocal 1 marks
        // it as stored on the device only.
        val saved = row("LogCallsName", "Badge reader offline")
        assertEquals(greenfield, saved["Customer"])
        assertEquals("1", saved["IsLocal"])
    }

    @Test
    fun editFormsLookupTicksTheHeldCustomerAndANewPickReplacesIt() {
        val main = openCallsEditForm()
        assertEquals("Harbour Logistics", edit(main, "Customer").text.toString())

        edit(main, "Customer").performClick()
        val customers = lookup(main)
        // listOf(true) holds only if exactly one row is ticked and that row is the customer the
        // record already held.
        val ticked = rowsOf(customers).filter { it.findViewById<View>(R.id.selected_item).visibility == View.VISIBLE }
        assertEquals(listOf(true), ticked.map { textsOf(it).contains("Harbour Logistics") })
        tapRow(customers, "Northside Library")

        waitForForm(main)
        assertEquals("Northside Library", edit(main, "Customer").text.toString())
        assertEquals(northside, layout(main, "Customer").tag)
        screen(main)!!.requireView().findViewById<View>(R.id.common_nav_save_img).performClick()
        waitFor(300) { false }
        val saved = row("LogCallsID", "66000000-0000-0000-0000-000000000001")
        assertEquals(northside, saved["Customer"])
        // Saving an existing record sets both IsLocal and IsEdited to 1.
        assertEquals(listOf("1", "1"), listOf(saved["IsLocal"], saved["IsEdited"]))
    }

    @Test
    fun assignedToListsTheUsersByNameAndThePickedUserIsSaved() {
        val main = openCallsEditForm()
        assertEquals("Dana Moore", edit(main, "AssignedTo").text.toString())

        icon(main, "AssignedTo").performClick()
        val users = lookup(main)
        // The first non-empty text of each row gives the users in name order.
        assertEquals(listOf("Dana Moore", "Sam Keane"), rowsOf(users).map { textsOf(it).first(String::isNotEmpty) })
        tapRow(users, "Sam Keane")

        waitForForm(main)
        assertEquals("Sam Keane", edit(main, "AssignedTo").text.toString())
        // The picked user's id is held as the tag and is what gets saved.
        assertEquals("31000000-0000-0000-0000-000000000002", layout(main, "AssignedTo").tag)
        screen(main)!!.requireView().findViewById<View>(R.id.common_nav_save_img).performClick()
        waitFor(300) { false }
        assertEquals("31000000-0000-0000-0000-000000000002", row("LogCallsID", "66000000-0000-0000-0000-000000000001")["AssignedTo"])
    }
}
