package com.pelronix.forsav2.screens

import androidx.fragment.app.Fragment
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.pelronix.forsav2.pojo.LookUpPassData

/**
 * The fields of the edit form (placeholder: only the members the lookup lists call).
 */
class TKEditFormFragment : Fragment() {

    // --- list: members used by adapter/TKLookupSimpleListAdapter.kt, adapter/TKLookupExpandListAdapter.kt (placeholder) ---
    var mLinkedData: LookUpPassData? = null

    /**
     * Whether the picked record(s) [aData] may be linked into [aSubGrid].
     */
    fun linkedFilteration(aSubGrid: MobileSubgrid?, aData: LookUpPassData): Boolean = true

    /**
     * Takes the picked record(s) [aData].
     */
    fun onLinkedDataReceived(aData: LookUpPassData) {
        mLinkedData = aData
    }
}
