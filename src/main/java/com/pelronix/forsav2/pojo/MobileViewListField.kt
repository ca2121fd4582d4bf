/*
 * Plain Gson-mapped holder with no behaviour of its own: each column arrives as a nullable String,
 * including numeric ones such as row, column and span, so readers must parse them, and a column
 * missing from the JSON stays null.
 */
package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the MobileViewListField table: one field placed in a list view's grid, with its cell and font.
 */
class MobileViewListField : Serializable {
    @SerializedName("MobileViewListFieldID")
    var mobileViewListFieldID: String? = null
    /**
     * Ties this field to the MobileViewList row whose grid holds it.
     */
    @SerializedName("MobileViewListID")
    var mobileViewListID: String? = null
    @SerializedName("FieldID")
    var fieldID: String? = null
    @SerializedName("Label")
    var label: String? = null
    @SerializedName("RowNo")
    var rowNo: String? = null
    @SerializedName("ColumnNo")
    var columnNo: String? = null
    @SerializedName("RowSpan")
    var rowSpan: String? = null
    @SerializedName("ColSpan")
    var colSpan: String? = null
    @SerializedName("Alignment")
    var alignment: String? = null
    @SerializedName("FontColor")
    var fontColor: String? = null
    @SerializedName("FontName")
    var fontName: String? = null
    @SerializedName("FontSize")
    var fontSize: String? = null
}
