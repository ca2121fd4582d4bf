package com.pelronix.forsav2.adapter.subgrid

import android.view.View
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.screens.TKActionBuilder
import com.pelronix.forsav2.screens.TKAddFormFragment
import com.pelronix.forsav2.screens.TKEditFormFragment
import com.pelronix.forsav2.utils.TKSubGridFields
import com.pelronix.forsav2.utils.Utility
import com.pelronix.forsav2.webservice.CommonValues
import com.pelronix.forsav2.webservice.DBCommonValues
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.thesurix.gesturerecycler.GestureViewHolder
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap
import java.util.LinkedHashMap

class ViewHolder<Any> internal constructor(itemView: View) :
    GestureViewHolder<LinkedHashMap<String, String>>(itemView),
    FieldLookupListener,
    CommonValues {

    private val subGrid: MobileSubgrid
    private var mActionBuilder: TKActionBuilder
    private val tkSubGridAdapter: TKSubGridAdapter
    private val subGridType: String
    private var subGridItemList: MutableList<LinkedHashMap<String, String>>
    private val mDBHelper: TKDbHelper
    private val tKSubGridFields: TKSubGridFields
    private val tkAddFormFragment: TKAddFormFragment?
    private val tkEditFormFragment: TKEditFormFragment?
    private var mMediaFieldName: Set<FileType>
    private val mDeletedItemList: ArrayList<LinkedHashMap<String, String>>
    private var mActionColorCode: String
    private var mTKHelper: TKHelper

    /**
     * function is obtaining corresponding actionColorCode for subgrid fields
     */
    private fun getActionColor() {
        try {
            val tkActionBuilderList = mActionBuilder.checkActionBuilder(subGrid.getParentFieldID() ?: "")
            if (tkActionBuilderList != null && tkActionBuilderList.size > 0) {
                for (actionBuilder in tkActionBuilderList) {
                    // Every matching action overwrites the colour, so the last match in the list
                    // wins.
                    if ((actionBuilder.getTriggerOnTypeInternalName() == "Update") && (actionBuilder.getTriggerActionInternalName() == "ColourChangeAction")) {
                        mActionColorCode = actionBuilder.getActionValue1() ?: ""
                        tKSubGridFields.setActionColorCode(mActionColorCode)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * function is obtaining corresponding actionColorCode for View item
     */
    private fun GetActionColorView() {
        try {
            val tkActionBuilderList = mActionBuilder.checkActionBuilderView(DBCommonValues.mMobileviewTabID ?: "", DBCommonValues.mMobileviewID ?: "")
            if (tkActionBuilderList != null && tkActionBuilderList.size > 0) {
                for (actionBuilder in tkActionBuilderList) {
                    // The last matching action wins. Here the colour comes from action value 2 and
                    // is not passed to tKSubGridFields.
                    if (actionBuilder.getTriggerOnTypeInternalName() == "ViewOnLoad"
                        && actionBuilder.getTriggerActionInternalName() == "HighlightColour"
                        && (actionBuilder.getSaveOnFieldInternalName() == "ViewOnly" || actionBuilder.getSaveOnFieldInternalName() == "ViewandSubgrid")) {
                        mActionColorCode = actionBuilder.getActionValue2() ?: ""
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * delete icon function, actual delete happens here...
     * the record is removed from the database and from the current list
     *
     * @param itemValue record in a form of HashMap
     */
    private fun deleteIconFunction(itemValue: HashMap<String, String>) {

        if (subGridType.equals(Utility.SubGridType.Independent.name, ignoreCase = true) ||
            subGridType.equals(Utility.SubGridType.Linked.name, ignoreCase = true)) {

            if (subGridType.equals(Utility.SubGridType.Independent.name, ignoreCase = true)) {
                // The count drops before removeRecord runs, whatever that call returns.
                DBCommonValues.independentSubgridItemCount = DBCommonValues.independentSubgridItemCount - 1
                DBCommonValues.deletedflag = true
            } else if (subGridType.equals(Utility.SubGridType.Linked.name, ignoreCase = true)) {
            }

            // The key column is the subgrid internal name plus "ID". The value is an empty string
            // when the row has no Utility.uniqueKey entry.
            val isRecordDeleted = mDBHelper.removeRecord(subGrid.getInternalName()!!, subGrid.getInternalName() + "ID",
                if (itemValue.containsKey(Utility.uniqueKey)) itemValue[Utility.uniqueKey] ?: "" else ""
            )
            if (isRecordDeleted) {
                // true when the deleted row is the only one in the list
                var lastRecord = false
                if (subGridItemList.size == 1) {
                    lastRecord = true
                }
                if (subGridItemList.size - 1 >= adapterPosition) {
                    // Rows carrying the "SubgridNewRecord" key are not added to mDeletedItemList.
                    // This must run before removeAt, which drops the row read here.
                    if (!itemValue.containsKey("SubgridNewRecord")) {
                        mDeletedItemList.add(subGridItemList.get(adapterPosition))
                    }
                    tkSubGridAdapter.getData().removeAt(adapterPosition)
                    // Rebuilt from the adapter data so both lists hold the same rows after the
                    // removal.
                    subGridItemList.clear()
                    subGridItemList.addAll(tkSubGridAdapter.getData())
                    if (subGrid.getIsEnableRowReOrder() == "1") {
                        // When row reordering is enabled, the auto sequence number drops by one
                        // for each deleted row.
                        tkSubGridAdapter.setAutoSequenceNo(tkSubGridAdapter.getAutoSequenceNo() - 1)
                    }
                }
                /*
                 * Deleting the media files of the record
                 */
                if (mMediaFieldName.size > 0) {
                    // Media files are looked up by the row's internal-name-plus-"ID" value. They
                    // are skipped when that key is absent.
                    if (itemValue.containsKey(subGrid.getInternalName() + "ID")) {
                        mDBHelper.deleteFileInMobileLibraries(itemValue[subGrid.getInternalName() + "ID"] ?: "", true)
                    }
                }
                // With serial numbers shown, the remaining rows are renumbered. Otherwise the
                // whole list is refreshed.
                if (subGrid.getIsShowSerialNo() == "1") {
                    mTKHelper.reOrderPosition(subGridItemList)
                    reOrderItems(tkSubGridAdapter, adapterPosition, lastRecord)
                } else {
                    tkSubGridAdapter.notifyDataSetChanged()
                }
                // The add form takes precedence; the edit form's total is updated only when no add
                // form is set.
                if (tkAddFormFragment != null) {
                    tkAddFormFragment.showSubgridTotal(subGrid)
                } else {
                    if (tkEditFormFragment != null) {
                        tkEditFormFragment.showSubgridTotal(subGrid)
                    }
                }
            }
        } else if (subGridType.equals(Utility.SubGridType.Embedded.name, ignoreCase = true)) {

        }
    }

    /**
     * i:swap once between every i to position in list.size - 1
     * ii:swap once between position j to j-1 in list.size +1 to position
     *
     * @param position position of the actual clicked item
     * @param list     list of items in the subgrid
     */
    private fun moveToTop(position: Int,
                          list: List<LinkedHashMap<String, String>>) {

        try {
            val i = list.size - 1
            var j = position

            // Moves the row at position to the last index, not the top, by swapping it forward one
            // step at a time. Example: size 5, position 1 gives swaps 1↔2, 2↔3, 3↔4, leaving the
            // row at index 4.
            if (i != position) {
                if (position < i) {
                    while (j < i) {
                        Collections.swap(list, j, j + 1)
                        j++
                    }
                } else if (position >= i + 1) {
                    while (j >= i + 1) {
                        Collections.swap(list, j, j - 1)
                        j--
                    }
                }

                // Reports a single move from position to the last index, which matches where the
                // swaps put the row.
                tkSubGridAdapter.notifyItemMoved(position, list.size - 1)
                /**
                 * reset row orders
                 */
                resetSequenceNo(list)
            } else {
                // The row is already last, so it is only redrawn.
                tkSubGridAdapter.notifyItemChanged(position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * reset sequence number for all the items
     *
     * @param subGridItemList list of items in subgrid
     */
    fun resetSequenceNo(subGridItemList: List<LinkedHashMap<String, String>>) {
        if (subGrid.getIsShowSerialNo() == "1") {
            /**
             * setting re-ordered position manually, and notifying the adapter
             */
            mTKHelper.reOrderPosition(subGridItemList)

            try {
                if (subGridItemList.size > 0) {
                    var i = subGridItemList.size - 1

                    // Every row is redrawn, last to first, since renumbering can change any row's
                    // serial number.
                    while (i >= 0) {
                        tkSubGridAdapter.notifyItemChanged(i)
                        i--
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        } else {
            /**
             * updating the moved item only, reset not required
             */
            tkSubGridAdapter.notifyItemChanged(subGridItemList.size - 1)
        }
    }
}
