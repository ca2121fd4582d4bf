package com.pelronix.forsav2.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.pelronix.forsav2.R
import com.pelronix.forsav2.adapter.TKLookupExpandListAdapter
import com.pelronix.forsav2.adapter.TKLookupSimpleListAdapter
import com.pelronix.forsav2.pojo.LookUpPassData
import com.pelronix.forsav2.pojo.Module

/**
 * The picker of records to link into a linked subgrid ("pass_subgrid") of the add or edit form
 * that opens it: the records of the subgrid's source module ("pass_Module"); each pick is checked
 * with the form's linkedFilteration and handed to its onLinkedDataReceived (a multi pick through
 * the lookup broadcast).
 */
class TKLinkedSubgridList : TKBaseFragment(), onFormUpdatedAndEditListener {
    lateinit var mView: View

    /** The edit form that opened this list, if it was the edit form. */
    var mTKEditFormFragment: TKEditFormFragment? = null

    /** The add form that opened this list, if it was the add form. */
    var mTKAddFormFragment: TKAddFormFragment? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mView = inflater.inflate(R.layout.tk_dynamic_list, container, false)
        showLookupRecords(this, mView) { aModule, aMobileView, aTabID, aList, aGroup, aRecords ->
            val aSelected = arguments?.getSerializable("Look_up_pass_value") as? LookUpPassData
            val aMulti = arguments?.getString("multi_select").orEmpty()
            if (aGroup == null) {
                TKLookupSimpleListAdapter(requireActivity(), aRecords, aModule, this, aModule.internalName.orEmpty(),
                    aList.mobileViewListID, aMobileView, aTabID, "", aList, null, "", ArrayList(), "", this, aSelected,
                    aMulti, mTKEditFormFragment, mTKAddFormFragment)
            } else {
                TKLookupExpandListAdapter(requireActivity(), aModule, groupTitles(aGroup.second), aGroup.second, this,
                    aList.mobileViewListID, aMobileView, aTabID, aGroup.first, aList, null, "", aGroup.third, "", this,
                    aSelected, aMulti, mTKEditFormFragment, mTKAddFormFragment)
            }
        }
        return mView
    }

    /**
     * The lookup adapters keep this listener; no record is edited from here.
     */
    override fun onFormUpdatedAndEdit(passTabId: String, mPassObject: Module) {
    }
}
