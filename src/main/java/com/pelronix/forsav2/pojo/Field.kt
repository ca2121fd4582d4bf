package com.pelronix.forsav2.pojo

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A row of the Field table: one field of a module, with its type, format and display settings.
 */
class Field : Serializable {
    @SerializedName("FieldID")
    @JvmField
    var fieldID: String? = null
    @SerializedName("ModuleID")
    var moduleID: String? = null
    @SerializedName("InternalName")
    @JvmField
    var internalName: String? = null
    @SerializedName("FieldName")
    @JvmField
    var fieldName: String? = null
    @SerializedName("LabelName")
    var labelName: String? = null
    @SerializedName("FieldTypeID")
    var fieldTypeID: String? = null
    @SerializedName("FieldSubTypeID")
    var fieldSubTypeID: String? = null
    @SerializedName("DefaultValue")
    var defaultValue: String? = null
    @SerializedName("FieldFormat")
    var fieldFormat: String? = null
    @SerializedName("FieldLength")
    var fieldLength: String? = null
    @SerializedName("MinValue")
    var minValue: String? = null
    @SerializedName("MaxValue")
    var maxValue: String? = null
    @SerializedName("DecimalPlace")
    var decimalPlace: String? = null
    @SerializedName("IsCommaSeperated")
    var isCommaSeperated: String? = null
    @SerializedName("Alignment")
    var alignment: String? = null
    @SerializedName("IsReadOnly")
    var isReadOnly: String? = null
    @SerializedName("IsRequired")
    var isRequired: String? = null
    @SerializedName("IsAllowAutoGrow")
    var isAllowAutoGrow: String? = null
    @SerializedName("SearchDistance")
    var searchDistance: String? = null
    @SerializedName("IsEnableDirections")
    var isEnableDirections: String? = null
    @SerializedName("ShowCurrentLocation")
    var showCurrentLocation: String? = null
    @SerializedName("IsActive")
    var isActive: String? = null

    @Transient
    private var mFromLinkedSubgridEnabled: Boolean = false
    @Transient
    private var mIsFieldEnabledSubGrid: String? = null
    @Transient
    private var mCarePlanNewRecord: Boolean = false

    fun getFieldID(): String? = fieldID

    fun getInternalName(): String? = internalName

    fun getFieldName(): String? = fieldName

    /** Subgrid rows: false for a linked subgrid's display-only source field. */
    fun setFromLinkedSubgridEnabled(aEnabled: Boolean) {
        mFromLinkedSubgridEnabled = aEnabled
    }

    /** Subgrid rows: "1" while the row is being edited, "0" when it is read-only. */
    fun setIsFieldEnabledSubGrid(aEnabled: String?) {
        mIsFieldEnabledSubGrid = aEnabled
    }

    /** Subgrid rows in an edit form: true for a row added there and not yet saved. */
    fun setCarePlanNewRecord(aNewRecord: Boolean) {
        mCarePlanNewRecord = aNewRecord
    }

    // --- subgrid: members used by utils/TKSubGridFields ---
    /** Subgrid rows: false for a linked subgrid's display-only source field. */
    fun getFromLinkedSubgridEnabled(): Boolean = mFromLinkedSubgridEnabled

    /** Subgrid rows: "1" while the row is being edited, "0" when read-only, null when not set. */
    fun getIsFieldEnabledSubGrid(): String? = mIsFieldEnabledSubGrid

    /** Subgrid rows in an edit form: true for a row added there and not yet saved. */
    fun getCarePlanNewRecord(): Boolean = mCarePlanNewRecord

    // --- form: members used by TKUiFields (a fixed list that takes several values) ---
    @SerializedName("IsMultiSelect")
    var isMultiSelect: String? = null
}
