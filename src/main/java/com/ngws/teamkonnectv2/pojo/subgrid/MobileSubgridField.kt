package com.ngws.teamkonnectv2.pojo.subgrid

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the MobileSubgridField table: one field shown in a subgrid, with the source field it copies.
 */
class MobileSubgridField : Serializable {
    @SerializedName("MobileSubgridFieldID")
    var mobileSubgridFieldID: String? = null
    @SerializedName("MobileSubgridID")
    var mobileSubgridID: String? = null
    @SerializedName("FieldID")
    var fieldID: String? = null
    @SerializedName("SourceFieldID")
    var sourceFieldID: String? = null
}
