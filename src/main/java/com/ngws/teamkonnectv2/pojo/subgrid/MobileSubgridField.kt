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

    // --- subgrid: members used by TKSubGridAdapter, Utility.forRetrievingCellForSubgridField ---
    /** The cell of the field in the subgrid's grid (counted from 1) and the cells it spans. */
    @SerializedName("RowNo")
    var rowNo: String? = null
    @SerializedName("ColumnNo")
    var columnNo: String? = null
    @SerializedName("RowSpan")
    var rowSpan: String? = null
    @SerializedName("ColSpan")
    var colSpan: String? = null
}
