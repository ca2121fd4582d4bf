package com.pelronix.forsav2.screens

/**
 * Lookup list (in progress).
 */
class TKDynamicLookupList : TKBaseFragment(), onFormUpdatedAndEditListener {
    fun searchResult(isEmpty: Boolean) {}
    override fun onFormUpdatedAndEdit(passTabId: String, mPassObject: com.pelronix.forsav2.pojo.Module) {}
}
