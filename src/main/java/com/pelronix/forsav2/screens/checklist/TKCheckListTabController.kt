package com.pelronix.forsav2.screens.checklist

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.pelronix.forsav2.R
import com.pelronix.forsav2.adapter.checklist.TKChecklistCoreViewAdapter
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKDbHelperChecklist
import com.pelronix.forsav2.screens.TKBaseFragment
import com.pelronix.forsav2.utils.TKFilterFunction
import com.pelronix.forsav2.webservice.CommonValues

/**
 * The checklists of a record: the stored checklist entry given as "pass_checklist_entry", its name
 * and one read-only row per core field of its checklist with the value stored for it.
 */
class TKCheckListTabController : TKBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val aView = inflater.inflate(R.layout.fragment_checklist_tab, container, false)
        val aContext = requireContext()
        val aDBHelperChecklist = TKDbHelperChecklist(aContext)
        val aEntryID = arguments?.getString(CommonValues.PASS_CHECKLIST_ENTRY).orEmpty()
        val aEntry = aDBHelperChecklist.getChecklistEntry(aEntryID)
        val aHeaderID = aEntry["ChecklistHeaderID"].orEmpty()
        aView.findViewById<TextView>(R.id.tv_checklist_name).text = aDBHelperChecklist
            .getRows("SELECT ChecklistName FROM ChecklistHeader WHERE ChecklistHeaderID = ?", arrayOf(aHeaderID))
            .firstOrNull()?.get("ChecklistName").orEmpty()
        // The entry's own columns (IScompleted, ...) plus each core value under its field's name.
        val aListItem = HashMap(aEntry)
        aListItem.putAll(aDBHelperChecklist.getChecklistCoreValues(aEntryID))
        val aRecycler = aView.findViewById<RecyclerView>(R.id.rv_checklist_core)
        aRecycler.layoutManager = LinearLayoutManager(aContext)
        aRecycler.adapter = TKChecklistCoreViewAdapter(
            aContext, aListItem, aDBHelperChecklist.getChecklistCoreFields(aHeaderID), aDBHelperChecklist,
            TKDbHelper(aContext), TKFilterFunction(aContext), aEntry[CommonValues.ISCOMPLETED].orEmpty()
        )
        return aView
    }
}
