package com.pelronix.forsav2.pojo.subgrid

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the SecuritySubgridRole table: whether a role may edit and delete a subgrid's rows.
 */
class SecurityRoleForMobileSubgrid : Serializable {
    @SerializedName("SecuritySubgridRoleID")
    var securitySubgridRoleID: String? = null
    @SerializedName("MobileSubgridID")
    var mobileSubgridID: String? = null
    @SerializedName("IsEdit")
    var isEdit: String? = null
    @SerializedName("IsDelete")
    var isDelete: String? = null

    fun getIsDelete(): String? = isDelete
}
