package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the MobileViewList table: the grid of a list view's rows (columns, rows, row colours).
 */
class MobileViewList : Serializable {
    @SerializedName("MobileViewListID")
    var mobileViewListID: String? = null
    @SerializedName("Columns")
    var columns: String? = null
    @SerializedName("Rows")
    var rows: String? = null
    @SerializedName("EvenRowColor")
    var evenRowColor: String? = null
    @SerializedName("OddRowColor")
    var oddRowColor: String? = null

    // --- list: members used by screens/TKDynamicTabController.kt ---
    @SerializedName("MobileViewTabID")
    var mobileViewTabID: String? = null
}
