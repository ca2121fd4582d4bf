package com.pelronix.forsav2.screens

import com.pelronix.forsav2.pojo.ContextMenu

/**
 * Comparator for sorting ContextMenu objects by their form name.
 */
class TkEditFormTabCategoryMenuComparator : Comparator<ContextMenu> {

    override fun compare(first: ContextMenu, second: ContextMenu): Int {
        // compareValues puts a null name before any non-null one, and otherwise uses natural
        // order.
        return compareValues(first.formName, second.formName)
    }
}
