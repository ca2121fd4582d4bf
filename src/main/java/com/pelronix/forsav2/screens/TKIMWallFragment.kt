/*
 * Titles the activity header with the module name, then through one database helper shows the
 * record's display text above a plain list of the FileURL values stored in IMWall for that module
 * and record. A failing lookup is printed and the view is still returned with whatever was set
 * before it.
 */
package com.pelronix.forsav2.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.pelronix.forsav2.R
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.Module

/**
 * The comment wall of a record: the record "business_ID" of module "pass_Module" ("InternalName"
 * its record table) and the items stored on its wall.
 */
class TKIMWallFragment : TKBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val aView = inflater.inflate(R.layout.tk_im_wall, container, false)
        val aModule = arguments?.getSerializable("pass_Module") as? Module
        val aRecordID = arguments?.getString("business_ID").orEmpty()
        val aInternalName = arguments?.getString("InternalName").orEmpty()
        (activity as? ForsaMainActivity)?.setHeaderTitle(aModule?.moduleName.orEmpty())
        val aDbHelper = TKDbHelper(requireContext())
        try {
            // The record's text comes from the table's business ID list, matched on listValueID;
            // with no match the line stays empty.
            aView.findViewById<TextView>(R.id.im_wall_record_TXT).text =
                aDbHelper.getBusinessIDList(aInternalName).firstOrNull { it.listValueID == aRecordID }?.textField.orEmpty()
            // Values bind in order, module ID then record ID; a missing module binds an empty
            // module ID.
            val aItems = aDbHelper.getRows("SELECT FileURL FROM IMWall WHERE ModuleID = ? AND RecordID = ?",
                arrayOf(aModule?.moduleID.orEmpty(), aRecordID)).map { it["FileURL"].orEmpty() }
            aView.findViewById<ListView>(R.id.im_wall_LV).adapter =
                ArrayAdapter(requireContext(), android.R.layout.simple_list_item_1, aItems)
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            aDbHelper.close()
        }
        return aView
    }
}
