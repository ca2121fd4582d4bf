package com.pelronix.forsav2.screens

import android.content.Context
import android.widget.LinearLayout
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgridField
import com.pelronix.forsav2.pojo.ActionBuilderSaveValue

/**
 * Action-builder rules of fields and views (placeholder of the form area's class: the members the
 * subgrid rows call). The bundled schema keeps no rule columns, so there are no rules to return.
 */
class TKActionBuilder(private val mContext: Context) {

    /** The action-builder rules of the field [aFieldID]. */
    fun checkActionBuilder(aFieldID: String): ArrayList<ActionBuilderSaveValue>? = ArrayList()

    /** The action-builder rules of the view [aViewID] on the tab [aTabID]. */
    fun checkActionBuilderView(aTabID: String, aViewID: String): ArrayList<ActionBuilderSaveValue>? = ArrayList()

    /** Adds the action-builder fields [aFields] of the subgrid row [aRow] under [aParent]. */
    fun getActionBuilderSubGridFieldList(
        aParent: LinearLayout, aFields: ArrayList<MobileSubgridField>, aRow: HashMap<String, String>,
        aFormID: String, aType: String
    ) {
    }
}
