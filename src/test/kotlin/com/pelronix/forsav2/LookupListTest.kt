package com.pelronix.forsav2

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.widget.EditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.pelronix.forsav2.TestSupport.app
import com.pelronix.forsav2.TestSupport.waitFor
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.forsa.ForsaMainFragment
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.LookUpPassData
import com.pelronix.forsav2.screens.TKDynamicLookupList
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LookupListTest : SignedInTest() {
    private val received = ArrayList<Bundle>()

    /** Opens the Customer lookup of a call's Customer field, as the form's lookup field does. */
    private fun openCustomerLookup(main: ForsaMainActivity, multiSelect: String): TKDynamicLookupList {
        val db = TKDbHelper(app)
        val args = Bundle()
        args.putSerializable("pass_Module", db.getModuleByInternalName("Module", "Customer"))
        args.putSerializable("lookup_field", db.getFieldViewGeneration("Field", "52000000-0000-0000-0000-000000000102"))
        args.putString("multi_select", multiSelect)
        db.close()
        TKFragmentManager(main).updateContent(TKDynamicLookupList(), "TKDynamicLookupList", args)
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                received.add(intent.extras!!)
            }
        }, IntentFilter("com.pelronix.tkv2.project.action.lookup_full"))
        return screen(main) as TKDynamicLookupList
    }

    private fun pick(name: String, key: String, bundle: Bundle): LookUpPassData =
        bundle.getBundle(key)!!.getSerializable(name) as LookUpPassData

    @Test
    fun lookupShowsTheCustomersSearchNarrowsAndAPickIsHandedBack() {
        val main = launchMain()
        val lookup = openCustomerLookup(main, "0")
        val names = rowsOf(lookup).map { textsOf(it) }
        assertEquals(3, names.size)
        assertTrue(names.toString(), names.any { it.containsAll(listOf("Greenfield Clinic", "Phone", "+353 1 555 0102")) })

        lookup.requireView().findViewById<EditText>(R.id.dynamic_list_search_EDT).setText("green")
        assertTrue(waitFor { rowsOf(lookup).size == 1 })
        gridOf(rowsOf(lookup).single()).performClick()
        waitFor(200) { false }

        val data = pick("Look_up_passing_value", "Look_up_passing_bundle", received.single())
        assertEquals(listOf("65000000-0000-0000-0000-000000000002"), data.selectedId)
        assertEquals(listOf("Greenfield Clinic"), data.selectedValue)
        assertEquals("52000000-0000-0000-0000-000000000102", data.fieldID)
        assertEquals("Customer", data.internalName)
        assertTrue(screen(main) is ForsaMainFragment)
    }

    @Test
    fun multiSelectKeepsTheListOpenAndTogglesEachPick() {
        val main = launchMain()
        val lookup = openCustomerLookup(main, "1")
        val rows = rowsOf(lookup)
        fun tap(name: String) = gridOf(rows.first { textsOf(it).contains(name) }).performClick()
        tap("Harbour Logistics")
        tap("Northside Library")
        tap("Harbour Logistics")
        waitFor(200) { false }

        assertEquals(3, received.size)
        val last = pick("Look_up_pass_value", "Look_up_pass_bundle", received.last())
        assertEquals(listOf("Northside Library"), last.selectedValue)
        assertEquals(listOf("65000000-0000-0000-0000-000000000003"), last.selectedId)
        assertTrue(screen(main) is TKDynamicLookupList)
    }
}
