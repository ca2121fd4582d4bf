package com.ngws.teamkonnectv2.pojo.subgrid

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the MobileSubgrid table: a grid of child records shown inside a form.
 */
class MobileSubgrid : Serializable {
    @SerializedName("MobileSubgridID")
    @JvmField
    var MobileSubgridID: String? = null
    @SerializedName("MobileSubgridModuleID")
    @JvmField
    var mobileSubgridModuleID: String? = null
    @SerializedName("LinkedModuleID")
    var linkedModuleID: String? = null
    @SerializedName("ParentFieldID")
    @JvmField
    var parentFieldID: String? = null
    @SerializedName("InternalName")
    @JvmField
    var internalName: String? = null
    @SerializedName("Columns")
    @JvmField
    var columns: String? = null
    @SerializedName("Rows")
    @JvmField
    var rows: String? = null
    @SerializedName("IsShowSerialNo")
    var isShowSerialNo: String? = null
    @SerializedName("IsEnableRowReOrder")
    var isEnableRowReOrder: String? = null
    @SerializedName("IsShowEditIcon")
    var isShowEditIcon: String? = null

    /** "1" while the subgrid's rows are being edited, "0" when they are read-only. */
    @Transient
    private var mIsFieldEnabled: String? = "0"

    fun getMobileSubgridID(): String? = MobileSubgridID

    fun getMobileSubgridModuleID(): String? = mobileSubgridModuleID

    fun getParentFieldID(): String? = parentFieldID

    fun getInternalName(): String? = internalName

    fun getColumns(): String? = columns

    fun getRows(): String? = rows

    fun getIsShowSerialNo(): String? = isShowSerialNo

    fun getIsEnableRowReOrder(): String? = isEnableRowReOrder

    fun getIsShowEditIcon(): String? = isShowEditIcon

    fun getIsFieldEnabled(): String? = mIsFieldEnabled

    fun setIsFieldEnabled(aIsFieldEnabled: String?) {
        mIsFieldEnabled = aIsFieldEnabled
    }

    // --- subgrid: members used by the form that hosts TKSubGridAdapter ---
    /** "Independent", "Linked" or "Embedded" (Utility.SubGridType). */
    @SerializedName("SubgridType")
    var subgridType: String? = null
}
