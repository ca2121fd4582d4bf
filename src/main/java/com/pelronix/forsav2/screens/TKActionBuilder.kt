package com.pelronix.forsav2.screens

import android.content.Context
import com.pelronix.forsav2.pojo.ActionBuilderSaveValue

/**
 * Reads the action-builder rules (trigger, action, target field) of a form or field.
 */
class TKActionBuilder(private val mContext: Context) {

    /**
     * The rules of the form or field [aID]. The device's TriggerBuilder tables keep only their ids
     * (no trigger, action or target columns come with the structure), so no rule applies: the list
     * is empty.
     */
    fun checkActionBuilder(aID: String): ArrayList<ActionBuilderSaveValue>? {
        return ArrayList()
    }
}
