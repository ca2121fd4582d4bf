package com.pelronix.forsav2.utils

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Shared keys and date rules.
 */
object Utility {
    /** Row flag: "1" while a record created or edited on the device waits for upload. */
    const val IsLocal = "IsLocal"

    /** Row flag: "1" when a record from the server was edited on the device. */
    const val IsEdited = "IsEdited"

    /**
     * True when a notification created at [aCreatedOn] is not newer than the last successful sync
     * [aLastSyncDate] (both server GMT times, "yyyy-MM-dd HH:mm:ss"), so its data is already on the
     * device. False when either date is missing or unreadable.
     */
    @JvmStatic
    fun compareNotifyModifiedDates(aCreatedOn: String?, aLastSyncDate: String): Boolean {
        return try {
            val format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            format.timeZone = TimeZone.getTimeZone("GMT")
            val createdOn = format.parse(aCreatedOn.orEmpty())
            val lastSync = format.parse(aLastSyncDate)
            createdOn != null && lastSync != null && !createdOn.after(lastSync)
        } catch (e: Exception) {
            false
        }
    }

    // --- list: members used by adapter/TKDynamicSimpleListAdapter.kt, adapter/TKDynamicExpandListAdapter.kt ---
    /** Row flag key as the expandable list reads it; the same column as [IsLocal]. */
    const val isLocal = "IsLocal"

    /**
     * A grid cell (0-based [row], [column]) covered by another field's span, so no view is made
     * for it.
     */
    data class NotCreate(val row: Int, val column: Int)

    /**
     * A field starting at the 0-based cell [row], [column] that spans [span] cells of [type]
     * (a [SpanType] name); [size] is the width of the columns it covers.
     */
    data class SpanPosition(val row: Int, val column: Int, val span: Int, val type: String, val size: Float)

    /** The direction of a [SpanPosition]. */
    enum class SpanType { Column, Row }

    /**
     * The field placed at the 0-based cell [rowNo], [columnNo] (its RowNo and ColumnNo are 1-based),
     * or null when none is.
     */
    @JvmStatic
    fun forRetrievingCell(rowNo: Int, columnNo: Int, mobileViewListField: ArrayList<com.pelronix.forsav2.pojo.MobileViewListField>): com.pelronix.forsav2.pojo.MobileViewListField? =
        mobileViewListField.firstOrNull { it.rowNo == (rowNo + 1).toString() && it.columnNo == (columnNo + 1).toString() }

    /**
     * The width (a share of the row, e.g. "50") of column [aColumnNo] (1-based); 0 when the column
     * is not listed or has no number.
     */
    @JvmStatic
    fun columnsWidthView(aColumns: ArrayList<com.pelronix.forsav2.pojo.MobileViewListColumn>, aColumnNo: String): Float =
        aColumns.firstOrNull { it.columnNumber == aColumnNo }?.width?.toFloatOrNull() ?: 0f

    /**
     * Grid placement of the 0-based cell [rowNo], [colNo]: none when the cell lies inside a span
     * that starts in another cell, else one layout param spanning the cell's own column and row
     * spans (kept inside the grid), as wide as the columns it covers.
     */
    @JvmStatic
    fun generaterLayoutParam(rowNo: Int, colNo: Int, mFilterFieldsList: LinkedHashSet<SpanPosition>?, mColumn: Int,
                             mColumns: ArrayList<com.pelronix.forsav2.pojo.MobileViewListColumn>): List<android.widget.GridLayout.LayoutParams> {
        val spans = mFilterFieldsList ?: LinkedHashSet()
        val covered = spans.any {
            (it.type == SpanType.Column.name && it.row == rowNo && colNo > it.column && colNo < it.column + it.span) ||
                    (it.type == SpanType.Row.name && it.column == colNo && rowNo > it.row && rowNo < it.row + it.span)
        }
        if (covered) {
            return emptyList()
        }
        val columnSpan = (spans.firstOrNull { it.type == SpanType.Column.name && it.row == rowNo && it.column == colNo }?.span ?: 1)
            .coerceIn(1, maxOf(1, mColumn - colNo))
        val rowSpan = maxOf(1, spans.firstOrNull { it.type == SpanType.Row.name && it.row == rowNo && it.column == colNo }?.span ?: 1)
        var weight = 0f
        for (column in colNo + 1..colNo + columnSpan) {
            weight += columnsWidthView(mColumns, column.toString())
        }
        val params = android.widget.GridLayout.LayoutParams(android.widget.GridLayout.spec(rowNo, rowSpan, android.widget.GridLayout.FILL),
            android.widget.GridLayout.spec(colNo, columnSpan, android.widget.GridLayout.FILL, weight))
        params.width = 0
        return listOf(params)
    }

    /**
     * The typeface for a list cell's font name, e.g. "Roboto Regular" or "Charter Bold"; the
     * default typeface when none is given.
     */
    @JvmStatic
    fun setFont(aFontName: String?, aContext: android.content.Context): android.graphics.Typeface? {
        if (aFontName.isNullOrBlank()) {
            return android.graphics.Typeface.DEFAULT
        }
        val family = if (listOf("Charter", "Baskerville", "Palatino", "Times").any { aFontName.startsWith(it, true) }) "serif" else "sans-serif"
        val style = if (aFontName.contains("Bold", true)) android.graphics.Typeface.BOLD else android.graphics.Typeface.NORMAL
        return android.graphics.Typeface.create(family, style)
    }
}
