/*
 * Collects one field's settings through setters into private fields that all start null or false;
 * this class only stores them and reads none back. Each setter replaces its field with the value
 * given, null included. The action-builder list is kept by reference, so later changes to the
 * caller's list show here. The action-builder flag and list are set separately, so one does not
 * imply the other.
 */
package com.pelronix.forsav2.pojo

/**
 * What a form keeps of one field to save it: its names, type, limits and action-builder rules.
 */
class CommonSaveValue {
    private var mInternalName: String? = null
    private var mFieldName: String? = null
    private var mFieldID: String? = null
    private var mFieldType: String? = null
    private var mFieldFormat: String? = null
    /**
     * Limits and length are kept as text and are not parsed or checked here.
     */
    private var mMinValue: String? = null
    private var mMaxValue: String? = null
    private var mLength: String? = null
    private var mActionBilderSaveValue: ArrayList<ActionBuilderSaveValue>? = null
    private var mActionBilder: Boolean = false
    private var mActionBilderFieldName: String? = null

    fun setInternalName(aInternalName: String?) {
        mInternalName = aInternalName
    }

    fun setFieldName(aFieldName: String?) {
        mFieldName = aFieldName
    }

    fun setFieldID(aFieldID: String?) {
        mFieldID = aFieldID
    }

    /** The field's sub type internal name. */
    fun setFieldType(aFieldType: String?) {
        mFieldType = aFieldType
    }

    fun setFieldFormat(aFieldFormat: String?) {
        mFieldFormat = aFieldFormat
    }

    fun setMinValue(aMinValue: String?) {
        mMinValue = aMinValue
    }

    fun setMaxValue(aMaxValue: String?) {
        mMaxValue = aMaxValue
    }

    fun setLength(aLength: String?) {
        mLength = aLength
    }

    fun setActionBilderSaveValue(aActionBilderSaveValue: ArrayList<ActionBuilderSaveValue>?) {
        mActionBilderSaveValue = aActionBilderSaveValue
    }

    /** True when the field has action-builder rules. */
    fun setActionBilder(aActionBilder: Boolean) {
        mActionBilder = aActionBilder
    }

    fun setActionBilderFieldName(aActionBilderFieldName: String?) {
        mActionBilderFieldName = aActionBilderFieldName
    }
}
