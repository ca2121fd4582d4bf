/*
 * Robolectric tests of the module screen's record lists, plus top-level helpers that
 * MapLocationTest also uses. openSupportCalls clicks the home tile and returns the module screen,
 * shownList selects a tab and returns its list fragment, rowsOf forces a layout so the
 * RecyclerView has children, and textsOf and gridOf read what a row shows. The tests cover search,
 * the arguments a row tap or the add button passes on, how cells are laid out and shown by field
 * type, a refresh after a direct database edit, the empty-state text and a grouped tab.
 */
package com.pelronix.forsav2

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ExpandableListView
import android.widget.GridLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.pelronix.forsav2.TestSupport.app
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.MobileView
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.screens.TKDynamicList
import com.pelronix.forsav2.screens.TKDynamicTabController
import com.pelronix.forsav2.screens.TkAddFormTabController
import com.pelronix.forsav2.screens.TkEditFormTabController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The texts shown under [view], depth first. */
fun textsOf(view: View): List<String> = when (view) {
    is TextView -> listOf(view.text.toString())
    is ViewGroup -> (0 until view.childCount).flatMap { textsOf(view.getChildAt(it)) }
    else -> emptyList()
}

/** Opens "Log a support call" from the home tile and returns its module screen. */
fun openSupportCalls(main: ForsaMainActivity): TKDynamicTabController {
    // The home screen is whatever fragment sits in content_frame; its tile click replaces that
    // fragment with the module screen.
    main.supportFragmentManager.findFragmentById(R.id.content_frame)!!.requireView()
        .findViewById<View>(R.id.log_support_call_img).performClick()
    // A fixed 200 ms wait, after which the cast throws if the module screen has not taken the
    // frame.
    waitFor(200) { false }
    return main.supportFragmentManager.findFragmentById(R.id.content_frame) as TKDynamicTabController
}

/** The records list the module screen shows, after choosing tab [tab]. */
fun shownList(module: TKDynamicTabController, tab: Int = 0): TKDynamicList {
    // getTabAt returns null for a tab index out of range, and the !! then throws.
    module.requireView().findViewById<TabLayout>(R.id.dynamic_tab_layout).getTabAt(tab)!!.select()
    waitFor(200) { false }
    return module.childFragmentManager.findFragmentById(R.id.dynamic_tab_container) as TKDynamicList
}

/** The rows the list's RecyclerView has laid out. */
fun rowsOf(list: androidx.fragment.app.Fragment): List<View> {
    // In these tests the RecyclerView adds no child rows until it is measured and laid out, so
    // this lays it out at 1080 by 5000 px. Rows that would fall below 5000 px are not returned.
    val recycler = list.requireView().findViewById<RecyclerView>(R.id.dynamic_list_RV)
    recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY))
    recycler.layout(0, 0, 1080, 5000)
    return (0 until recycler.childCount).map { recycler.getChildAt(it) }
}

/** The field grid of a row. */
fun gridOf(row: View): GridLayout = row.findViewById<ViewGroup>(R.id.dynamic_view_vertical_LAY).getChildAt(0) as GridLayout

/**
 * Each test launches its own main activity and reaches the support calls module through the shared
 * helpers.
 */
@RunWith(RobolectricTestRunner::class)
class ModuleListTest : SignedInTest() {

    @Test
    fun supportCallTileListsTheCallsSearchNarrowsAndATapOpensTheEditForm() {
        val main = launchMain()
        val list = shownList(openSupportCalls(main))
        val rows = rowsOf(list)
        assertEquals(3, rows.size)
        assertTrue(rows.any { textsOf(it).contains("Printer offline on second floor") })

        // Upper-case input still finds the row, so the search ignores case.
        list.requireView().findViewById<EditText>(R.id.dynamic_list_search_EDT).setText("PRINTER")
        // Polled, because the filtered rows appear only after the adapter updates.
        assertTrue(waitFor { rowsOf(list).size == 1 })
        val row = rowsOf(list).single()
        assertTrue(textsOf(row).contains("Printer offline on second floor"))

        // A click on the row's field grid, and not on the row itself, opens the edit form.
        gridOf(row).performClick()
        waitFor(200) { false }
        val edit = screen(main) as TkEditFormTabController
        val args = edit.requireArguments()
        // The record, its name, the form, the tab and the module all go to the edit form as
        // arguments.
        assertEquals("66000000-0000-0000-0000-000000000001", args.getString("pass_id"))
        assertEquals("Printer offline on second floor", args.getString("pass_record_name"))
        assertEquals("58000000-0000-0000-0000-000000000001", args.getString("AssociatedMobileFormID"))
        assertEquals("5C000000-0000-0000-0000-000000000011", args.getString("Pass_tab"))
        assertEquals("LogCalls", (args.getSerializable("pass_Module") as Module).internalName)

        // back on the module screen, its list is drawn again
        main.onBackPressed()
        val module = screen(main) as TKDynamicTabController
        // Returning keeps the same list fragment; the wait below shows that its rows are drawn
        // again.
        assertSame(list, module.childFragmentManager.findFragmentById(R.id.dynamic_tab_container))
        assertTrue(waitFor { rowsOf(list).any { textsOf(it).contains("Printer offline on second floor") } })
    }

    @Test
    fun addButtonOpensTheAddFormWithTheViewsForms() {
        val main = launchMain()
        val module = openSupportCalls(main)
        // The second tab is selected, so the add form receives that tab's ID and not the first
        // tab's.
        shownList(module, 1)
        module.requireView().findViewById<View>(R.id.dynamic_tab_add_IMG).performClick()
        waitFor(200) { false }
        val args = (screen(main) as TkAddFormTabController).requireArguments()
        assertEquals("LogCalls", (args.getSerializable("pass_Module") as Module).internalName)
        assertEquals("58000000-0000-0000-0000-000000000001", args.getString("AssociatedMobileFormID"))
        // The mobile and tablet form IDs are the same for this view.
        assertEquals("58000000-0000-0000-0000-000000000001", args.getString("AssociatedTabletFormID"))
        assertEquals("5C000000-0000-0000-0000-000000000012", args.getString("Pass_tab"))
        assertEquals("5B000000-0000-0000-0000-000000000001", (args.getSerializable("Pass_mobile_view") as MobileView).mobileViewID)
    }

    @Test
    fun cellsFollowTheViewsGridAndShowValuesByFieldType() {
        val main = launchMain()
        val module = openSupportCalls(main)
        // first() throws if no row shows this record.
        val row = rowsOf(shownList(module)).first { textsOf(it).contains("Printer offline on second floor") }
        val grid = gridOf(row)
        // Subject spans both columns of row 1, so the covered cell gets no view: 3 cells, not 4
        assertEquals(3, grid.childCount)
        val texts = textsOf(grid)
        assertTrue(texts.toString(), texts.containsAll(listOf("Priority", "High", "Date", "02/05/2024")))
        // a multi-choice list shows each chosen entry's text, in the stored order
        val feed = rowsOf(shownList(module, 2)).map { textsOf(gridOf(it)) }
        assertTrue(feed.toString(), feed.any { it.containsAll(listOf("Printer offline on second floor", "Areas", "Printing,Network")) })
        assertTrue(feed.toString(), feed.any { it.containsAll(listOf("Replace failed network switch", "Network,Hardware")) })
    }

    @Test
    fun savedEditRefreshesTheListAndAnEmptySearchSaysSo() {
        val main = launchMain()
        val list = shownList(openSupportCalls(main))
        // The edit goes straight to the database, so only the refresh call below can bring it onto
        // the screen.
        val db = TKDbHelper(app)
        db.writableDatabase.execSQL("UPDATE LogCalls SET LogCallsName = ? WHERE LogCallsID = ?",
            arrayOf("Printer fixed", "66000000-0000-0000-0000-000000000001"))
        db.close()
        // The call takes a tab ID and an empty Module; the row is checked right afterwards with no
        // wait, so the refresh happens within the call.
        list.onFormUpdatedAndEdit("5C000000-0000-0000-0000-000000000011", Module())
        assertTrue(rowsOf(list).any { textsOf(it).contains("Printer fixed") })

        val empty = list.requireView().findViewById<TextView>(R.id.dynamic_list_empty_TXT)
        // The empty-state text is hidden while rows exist and appears once a search matches none.
        assertEquals(View.GONE, empty.visibility)
        list.requireView().findViewById<EditText>(R.id.dynamic_list_search_EDT).setText("no such call")
        assertTrue(waitFor { rowsOf(list).isEmpty() })
        assertEquals(View.VISIBLE, empty.visibility)
    }

    @Test
    fun priorityTabGroupsTheCallsByTheirPriorityWithCounts() {
        val main = launchMain()
        val list = shownList(openSupportCalls(main), 1)
        val groups = list.requireView().findViewById<ExpandableListView>(R.id.dynamic_list_ELV)
        val adapter = groups.expandableListAdapter
        val titles = (0 until adapter.groupCount).map { adapter.getGroup(it) as String }
        // Compared as a set because the order of the groups is not checked.
        assertEquals(setOf("High", "Medium", "Critical"), titles.toSet())
        val high = titles.indexOf("High")
        assertEquals(1, adapter.getChildrenCount(high))
        val header = adapter.getGroupView(high, false, null, groups)
        // A group header shows its title, then the count of records in that group.
        assertEquals(listOf("High", "1"), textsOf(header))
        val child = adapter.getChildView(high, 0, true, null, groups)
        assertTrue(textsOf(child).contains("Printer offline on second floor"))

        // A click on the child's grid opens the edit form with the grouped tab's ID.
        child.findViewById<GridLayout>(R.id.gridLayout).performClick()
        waitFor(200) { false }
        val args = (screen(main) as TkEditFormTabController).requireArguments()
        assertEquals("66000000-0000-0000-0000-000000000001", args.getString("pass_id"))
        assertEquals("5C000000-0000-0000-0000-000000000012", args.getString("Pass_tab"))
    }
}
