package com.pelronix.forsav2.utils

import android.content.Context
import android.graphics.Typeface
import android.widget.GridLayout
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgridColumn
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgridField
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FieldSubType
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

    // --- subgrid: members used by adapter/subgrid/ViewHolder.kt, TKSubGridAdapter ---
    /** Row key holding the record ID of a subgrid row (the value of its "<InternalName>ID" column). */
    const val uniqueKey = "UniqueKey"

    /** The empty GUID: a subgrid field without a source field. */
    const val defaultKey = "00000000-0000-0000-0000-000000000000"

    /** How a subgrid's rows relate to the form's record. */
    enum class SubGridType { Independent, Linked, Embedded }

    /** Whether a span widens a cell over columns or lengthens it over rows. */
    enum class SpanType { Column, Row }

    /** A cell at [row]/[column] spanning [span] cells of [type] ([SpanType] name), [size] its weight. */
    data class SpanPosition(val row: Int, val column: Int, val span: Int, val type: String, val size: Float)

    /** A cell covered by another cell's span: nothing is drawn there. */
    data class NotCreate(val row: Int, val column: Int)

    /** The Field row [aFieldID]; an empty Field when there is none. */
    @JvmStatic
    fun getField(aDBHelper: TKDbHelper, aFieldID: String): Field = aDBHelper.getFieldDetails("Field", aFieldID)

    /** The sub type of [aField]; an empty FieldSubType when there is none. */
    @JvmStatic
    fun getFieldSubType(aDBHelper: TKDbHelper, aField: Field): FieldSubType =
        aDBHelper.getObjects(
            FieldSubType::class.java, "SELECT * FROM FieldSubType WHERE FieldSubTypeID = ?",
            arrayOf(aField.fieldSubTypeID ?: "")
        ).firstOrNull() ?: FieldSubType()

    /** The typeface named [aFontName], or null without a name. */
    @JvmStatic
    fun setFont(aFontName: String?, aContext: Context): Typeface? =
        if (aFontName.isNullOrBlank()) null else Typeface.create(aFontName, Typeface.NORMAL)

    /** The subgrid field placed at [aRow]/[aColumn] (0-based; RowNo/ColumnNo count from 1), or null. */
    @JvmStatic
    fun forRetrievingCellForSubgridField(aRow: Int, aColumn: Int, aFields: ArrayList<MobileSubgridField>): MobileSubgridField? =
        aFields.firstOrNull {
            (it.rowNo?.toIntOrNull() ?: 0) - 1 == aRow && (it.columnNo?.toIntOrNull() ?: 0) - 1 == aColumn
        }

    /**
     * The grid cell of [aRow]/[aColumn] in a subgrid of [aColumnCount] columns, with the spans of
     * [aSpans] and each column's weight from its width in [aColumns].
     */
    @JvmStatic
    fun generaterLayoutParamForSubGrid(
        aRow: Int, aColumn: Int, aSpans: LinkedHashSet<SpanPosition>?, aColumnCount: Int,
        aColumns: List<MobileSubgridColumn>
    ): List<GridLayout.LayoutParams> {
        val aColSpan = aSpans?.firstOrNull { it.row == aRow && it.column == aColumn && it.type == SpanType.Column.name }?.span ?: 1
        val aRowSpan = aSpans?.firstOrNull { it.row == aRow && it.column == aColumn && it.type == SpanType.Row.name }?.span ?: 1
        val aWeight = aColumns.firstOrNull { (it.columnNumber?.toIntOrNull() ?: 0) - 1 == aColumn }
            ?.width?.toFloatOrNull() ?: 1f
        val aParams = GridLayout.LayoutParams(
            GridLayout.spec(aRow, aRowSpan),
            GridLayout.spec(aColumn, minOf(aColSpan, aColumnCount - aColumn), aWeight)
        )
        aParams.width = 0
        return listOf(aParams)
    }

    // --- form: members used by DateClickListener, DateTimeClickListener ---

    /**
     * Opens a date picker at the date the field holds (its layout tag, "yyyy-MM-dd...") or today;
     * the picked date is written by UtilityDatePickerListener: text in [aFormat], layout tag
     * "yyyy-MM-dd".
     */
    @JvmStatic
    fun datePickerDialog(aEditText: com.google.android.material.textfield.TextInputEditText,
                         aLayout: com.google.android.material.textfield.TextInputLayout,
                         aFormat: String, aContext: android.content.Context) {
        val date = java.util.Calendar.getInstance()
        try {
            val held = aLayout.tag as? String
            if (!held.isNullOrEmpty() && held.length >= 10) {
                date.time = SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(held.substring(0, 10))!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        android.app.DatePickerDialog(aContext, UtilityDatePickerListener(date, aEditText, aFormat, aLayout),
            date[java.util.Calendar.YEAR], date[java.util.Calendar.MONTH], date[java.util.Calendar.DAY_OF_MONTH]).show()
    }
    // --- list: members used by adapter/TKDynamicSimpleListAdapter.kt, adapter/TKDynamicExpandListAdapter.kt ---
    /** Row flag key as the expandable list reads it; the same column as [IsLocal]. */
    const val isLocal = "IsLocal"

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

}
