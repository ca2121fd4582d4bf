package com.pelronix.forsav2.screens

import android.content.Context
import android.widget.LinearLayout
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgridField
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.ActionBuilderSaveValue

/**
 * Reads the action-builder rules (TriggerBuilder rows: trigger, action, save-on field and action
 * values) of forms, fields and views.
 */
class TKActionBuilder(private val mContext: Context) {

    /**
     * The rules of the form or field [aID].
     */
    fun checkActionBuilder(aID: String): ArrayList<ActionBuilderSaveValue>? =
        getRules("t.FieldID = ? OR t.MobileFormID = ?", arrayOf(aID, aID))

    /**
     * The rules of the view [aViewID] on the tab [aTabID].
     */
    fun checkActionBuilderView(aTabID: String, aViewID: String): ArrayList<ActionBuilderSaveValue>? =
        getRules("t.MobileViewTabID = ? AND t.MobileViewID = ?", arrayOf(aTabID, aViewID))

    /** The rules [aWhere] picks, with their trigger, action and save-on field by internal name. */
    private fun getRules(aWhere: String, aArgs: Array<String>): ArrayList<ActionBuilderSaveValue> =
        TKDbHelper(mContext).use {
            it.getObjects(
                ActionBuilderSaveValue::class.java,
                "SELECT o.InternalName AS triggerOnTypeInternalName, a.InternalName AS triggerActionInternalName, " +
                        "f.InternalName AS saveOnFieldInternalName, s.InternalName AS saveOnFieldSubTypeInternalName, " +
                        "t.ActionValue1 AS actionValue1, t.ActionValue2 AS actionValue2 FROM TriggerBuilder t " +
                        "LEFT JOIN TriggerOnType o ON o.TriggerOnTypeID = t.TriggerOnTypeID " +
                        "LEFT JOIN TriggerAction a ON a.TriggerActionID = t.TriggerActionID " +
                        "LEFT JOIN Field f ON f.FieldID = t.SaveOnFieldID " +
                        "LEFT JOIN FieldSubType s ON s.FieldSubTypeID = f.FieldSubTypeID WHERE $aWhere",
                aArgs
            )
        }

    /**
     * Adds the rule fields of [aFields] for the subgrid row [aRow] under [aParent]. Nothing hands
     * the subgrid rows rule fields (TKSubGridAdapter's mActionBuilderFields stays null), and
     * nothing says what such a field shows, so none is added.
     */
    fun getActionBuilderSubGridFieldList(aParent: LinearLayout, aFields: ArrayList<MobileSubgridField>,
                                         aRow: HashMap<String, String>, aFormID: String, aType: String) {
    }
}
