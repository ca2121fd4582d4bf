package com.ngws.teamkonnectv2.pojo.subgrid

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the MobileSubgridColumn table: one column of a subgrid and its width.
 */
class MobileSubgridColumn : Serializable {
    @SerializedName("MobileSubgridColumnID")
    var mobileSubgridColumnID: String? = null
    @SerializedName("MobileSubgridID")
    var mobileSubgridID: String? = null
    @SerializedName("ColumnNumber")
    var columnNumber: String? = null
    @SerializedName("Width")
    var width: String? = null
}
