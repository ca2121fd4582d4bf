package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the MobileViewListColumn table: the width of one column of a list view's grid.
 */
class MobileViewListColumn : Serializable {
    @SerializedName("MobileViewListColumnID")
    var mobileViewListColumnID: String? = null
    @SerializedName("MobileViewListID")
    var mobileViewListID: String? = null
    @SerializedName("ColumnNumber")
    var columnNumber: String? = null
    @SerializedName("Width")
    var width: String? = null
}
