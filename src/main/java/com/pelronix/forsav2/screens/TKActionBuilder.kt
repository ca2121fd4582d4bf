package com.pelronix.forsav2.screens

import android.content.Context
import android.widget.LinearLayout
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgridField
import com.pelronix.forsav2.pojo.ActionBuilderSaveValue

/**
 * Reads the action-builder rules (trigger, action, target field) of forms, fields and views. The
 * device's TriggerBuilder tables keep only their ids (the structure sends no trigger, action or
 * target columns), so no rule applies: the lists are empty and no rule field is added.
 */
class TKActionBuilder(private val mContext: Context) {

    /**
     * The rules of the form or field [aID].
     */
    fun checkActionBuilder(aID: String): ArrayList<ActionBuilderSaveValue>? {
        return ArrayList()
    }

    /**
     * The rules of the view [aViewID] on the tab [aTabID].
     */
    fun checkActionBuilderView(aTabID: String, aViewID: String): ArrayList<ActionBuilderSaveValue>? {
        return ArrayList()
    }

    /**
     * Adds the rule fields of [aFields] for the subgrid row [aRow] under [aParent].
     */
    fun getActionBuilderSubGridFieldList(aParent: LinearLayout, aFields: ArrayList<MobileSubgridField>,
                                         aRow: HashMap<String, String>, aFormID: String, aType: String) {
    }
}
