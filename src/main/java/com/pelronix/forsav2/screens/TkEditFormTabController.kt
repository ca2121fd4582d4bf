package com.pelronix.forsav2.screens

import com.pelronix.forsav2.pojo.Module

/**
 * The form that edits a module's record.
 */
class TkEditFormTabController : TKBaseFragment() {

    // --- list: members used by adapter/TKDynamicSimpleListAdapter.kt, adapter/TKDynamicExpandListAdapter.kt (placeholder) ---
    var mOnFormUpdatedAndEditListener: onFormUpdatedAndEditListener? = null
    var mPassTabId: String = ""
    var mPassModule: Module? = null

    /**
     * The list to tell (through onFormUpdatedAndEdit with [aPassTabId] and [aPassModule]) when the
     * record is saved.
     */
    fun setonFormUpdateListener(aListener: onFormUpdatedAndEditListener, aPassTabId: String, aPassModule: Module) {
        mOnFormUpdatedAndEditListener = aListener
        mPassTabId = aPassTabId
        mPassModule = aPassModule
    }
}
