package com.pelronix.forsav2.utils

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import com.bumptech.glide.Glide
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.pelronix.forsav2.R
import com.pelronix.forsav2.adapter.subgrid.FieldLookupListener
import com.pelronix.forsav2.adapter.subgrid.TKSubGridAdapter
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.pojo.ActionBuilderSaveValue
import com.pelronix.forsav2.pojo.CommonSaveValue
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FieldOption
import com.pelronix.forsav2.pojo.FieldSubType
import com.pelronix.forsav2.pojo.LookUpPassData
import com.pelronix.forsav2.screens.TKAddFormFragment
import com.pelronix.forsav2.screens.TKDynamicLookupList
import com.pelronix.forsav2.screens.TKEditFormFragment
import java.util.Calendar

/**
 * Builds the input of each field of a subgrid row (dates, text, numbers, lists, lookups, two-option
 * controls, files) for the rows of [mAdapter]: hint, shown value and whether it may be edited.
 * A field may be edited unless it is read-only or a linked source field, and, in an edit form,
 * only while its row is being edited (or is a new row).
 */
class TKSubGridFields(private val mAdapter: TKSubGridAdapter) {

    private var mFieldLookupListener: FieldLookupListener? = null
    private var mTkAddFormFragment: TKAddFormFragment? = null
    private var mTkEditFormFragment: TKEditFormFragment? = null
    private var mParentLayout: LinearLayout? = null
    private var mActionColorCode: String = ""
    private val mTKHelper = TKHelper()

    /** The row holder told when a lookup returns its value. */
    fun setFieldLookupListener(aListener: FieldLookupListener) {
        mFieldLookupListener = aListener
    }

    fun setTkAddFormFragmentInstant(aFragment: TKAddFormFragment?) {
        mTkAddFormFragment = aFragment
    }

    fun setTkEditFormFragmentInstant(aFragment: TKEditFormFragment?) {
        mTkEditFormFragment = aFragment
    }

    /** The row layout lookups are opened from. */
    fun setParetLayoutForLookUp(aParent: LinearLayout?) {
        mParentLayout = aParent
    }

    /** The highlight colour of the rows. */
    fun setActionColorCode(aColorCode: String) {
        mActionColorCode = aColorCode
    }

    /** True when [aField] of the row may be edited now. */
    private fun isEditable(aField: Field, aIsSource: Boolean): Boolean {
        if (aIsSource || aField.isReadOnly == "1") return false
        val aEnabled = aField.getIsFieldEnabledSubGrid() ?: return true
        return aEnabled == "1" || aField.getCarePlanNewRecord()
    }

    /** Hint, enabled state and, for a linked source field, the value shown in the label row. */
    private fun setUp(aField: Field, aLayout: TextInputLayout, aEdit: TextView, aIsSource: Boolean, aLabelValue: AppCompatTextView) {
        aLayout.hint = aField.fieldName
        aEdit.isEnabled = isEditable(aField, aIsSource)
        if (aIsSource) {
            aLabelValue.text = aEdit.text
        }
    }

    /** The date shown for [aValue] (as stored) in the field's format. */
    private fun displayDate(aField: Field, aSubType: String, aValue: String?): String {
        if (aValue.isNullOrBlank()) return ""
        val aDbFormat = mTKHelper.getDateTimeFormatBasedOnAction("${aSubType}DataBase")
        return try {
            mTKHelper.convertDateTime(aValue.take(aDbFormat.length), aDbFormat, mTKHelper.getDateTimeFormatBasedOnAction(aSubType))
        } catch (e: Exception) {
            aValue
        }
    }

    /** A date input holding the stored [aValue]; its icon picks a new date. */
    fun CalenderEditTextCreationInEditForm(
        aField: Field, aSubType: FieldSubType, aLayout: TextInputLayout, aEdit: TextInputEditText, aIcon: ImageView,
        aValue: String?, aIsSource: Boolean, aLabelValue: AppCompatTextView, aItemValue: HashMap<String, String>,
        aFromAdd: Boolean, aActionBuilder: ArrayList<ActionBuilderSaveValue>?, aSaveValue: CommonSaveValue
    ) {
        val aType = aSubType.internalName.orEmpty()
        aEdit.setText(displayDate(aField, aType, aValue))
        aLayout.tag = aValue
        setUp(aField, aLayout, aEdit, aIsSource, aLabelValue)
        aIcon.isEnabled = aEdit.isEnabled
        aIcon.setOnClickListener {
            if (aEdit.isEnabled) pickDate(aType, aEdit)
        }
    }

    /** An empty date input for a new row; its icon picks a date. */
    fun CalenderEditTetxCreation(
        aField: Field, aSubType: FieldSubType, aLayout: TextInputLayout, aEdit: TextInputEditText, aIcon: ImageView,
        aIsSource: Boolean, aLabelValue: AppCompatTextView, aItemValue: HashMap<String, String>, aFromAdd: Boolean,
        aActionBuilder: ArrayList<ActionBuilderSaveValue>?, aSaveValue: CommonSaveValue
    ) {
        CalenderEditTextCreationInEditForm(
            aField, aSubType, aLayout, aEdit, aIcon, null, aIsSource, aLabelValue, aItemValue, aFromAdd, aActionBuilder, aSaveValue
        )
    }

    /** Shows a date (and time) picker whose choice is written, in the shown format, into [aEdit]. */
    private fun pickDate(aType: String, aEdit: TextInputEditText) {
        val aCalendar = Calendar.getInstance()
        val aFormat = mTKHelper.getDateTimeFormatBasedOnAction(aType)
        val aShow = { aCal: Calendar -> aEdit.setText(java.text.SimpleDateFormat(aFormat, java.util.Locale.US).format(aCal.time)) }
        if (aType == "TimeOnly") {
            TimePickerDialog(aEdit.context, { _, aHour, aMinute ->
                aCalendar.set(Calendar.HOUR_OF_DAY, aHour); aCalendar.set(Calendar.MINUTE, aMinute); aShow(aCalendar)
            }, aCalendar.get(Calendar.HOUR_OF_DAY), aCalendar.get(Calendar.MINUTE), true).show()
        } else {
            DatePickerDialog(aEdit.context, { _, aYear, aMonth, aDay ->
                aCalendar.set(aYear, aMonth, aDay); aShow(aCalendar)
            }, aCalendar.get(Calendar.YEAR), aCalendar.get(Calendar.MONTH), aCalendar.get(Calendar.DAY_OF_MONTH)).show()
        }
    }

    /** A one-line text or number input: hint, keyboard for numbers, enabled state. */
    fun editTextCreation(
        aField: Field, aSubType: FieldSubType, aEdit: TextInputEditText, aLayout: TextInputLayout, aIsSource: Boolean,
        aLabelValue: AppCompatTextView, aCpInComment: Boolean, aCpOutComment: Boolean
    ) {
        when (aSubType.internalName) {
            "DefaultInt", "SmallInt", "TinyInt", "BigInt" -> aEdit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED
            "Decimal", "SmallMoney", "BigMoney", "Percentage" ->
                aEdit.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL or InputType.TYPE_NUMBER_FLAG_SIGNED
            "Email" -> aEdit.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
            "Phone", "Mobile", "Fax" -> aEdit.inputType = InputType.TYPE_CLASS_PHONE
        }
        setUp(aField, aLayout, aEdit, aIsSource, aLabelValue)
    }

    /** The fixed-list value a new row of [aFieldID] starts with: the field's default. */
    fun getFixedDefaultValue(aFieldID: String): String =
        Utility.getField(TKDbHelper(mAdapter.getFieldsContext()), aFieldID).defaultValue.orEmpty()

    /**
     * The text shown for the stored [aValue] of a list or lookup field: the list entries' texts,
     * or the looked-up record's name.
     */
    private fun lookupText(aField: Field, aSubType: String, aValue: String?): String {
        if (aValue.isNullOrBlank()) return ""
        val aDBHelper = TKDbHelper(mAdapter.getFieldsContext())
        return try {
            if (aSubType == "FixedList") {
                aDBHelper.getFieldListName("ListValue", aValue).orEmpty()
            } else {
                aDBHelper.getLookupDisplayTexts(aField.fieldID.orEmpty(), aValue)
            }
        } catch (e: Exception) {
            aValue
        }
    }

    private fun lookupView(
        aField: Field, aSubType: FieldSubType, aLayout: TextInputLayout, aEdit: TextView, aValue: String?, aIsSource: Boolean,
        aLabelValue: AppCompatTextView, aAddIcon: ImageView, aLookupIcon: ImageView, aFragmentManager: TKFragmentManager,
        aSubGrid: MobileSubgrid, aItemValue: HashMap<String, String>
    ) {
        aLayout.tag = aValue.orEmpty()
        aEdit.text = lookupText(aField, aSubType.internalName.orEmpty(), aValue)
        setUp(aField, aLayout, aEdit, aIsSource, aLabelValue)
        aEdit.isFocusable = false
        aAddIcon.visibility = View.GONE
        aLookupIcon.isEnabled = aEdit.isEnabled
        // A lookup cell's icon opens the list of its module; the pick comes back through
        // onLookDateUpdateReceived into this row and text.
        val aDBHelper = TKDbHelper(mAdapter.getFieldsContext())
        val aModule = try {
            aDBHelper.getFiledLookupIDList("FieldLookup", aField.fieldID.orEmpty()).firstOrNull()?.moduleID
                ?.let { aDBHelper.getModule("Module", it) }
        } finally {
            aDBHelper.close()
        }
        if (aModule == null) return
        aLookupIcon.setOnClickListener {
            if (!aEdit.isEnabled) return@setOnClickListener
            val aLocal = SubGridLookUpLocal()
            aLocal.tKSubGridFields = this
            aLocal.mLayout = aLayout
            aLocal.mTextView = aEdit
            val aSelected = LookUpPassData()
            aSelected.internalName = aModule.internalName
            aSelected.selectedId = ArrayList(aItemValue[aField.internalName.orEmpty()].orEmpty().split(",").filter { it.isNotBlank() })
            aSelected.selectedValue = ArrayList(aEdit.text.split(", ").filter { it.isNotBlank() })
            aSelected.module = aModule
            aSelected.fieldID = aField.fieldID
            val aBundle = Bundle()
            aBundle.putSerializable("pass_Module", aModule)
            aBundle.putSerializable("lookup_field", aField)
            aBundle.putSerializable("Look_up_pass_value", aSelected)
            aBundle.putString("multi_select", if (aField.isMultiSelect == "1") "1" else "0")
            aBundle.putBoolean("_FRom_SubGrid", true)
            aBundle.putSerializable("pass_subgrid", aSubGrid)
            val aLookupList = TKDynamicLookupList()
            aLookupList.mSubGridLookUpLocal = aLocal
            aFragmentManager.updateContent(aLookupList, "TKDynamicLookupList", aBundle)
        }
    }

    /** A list or lookup picker with no value yet. */
    fun lookupCreation(
        aField: Field, aSubType: FieldSubType, aLayout: TextInputLayout, aEdit: TextInputEditText, aFragmentManager: TKFragmentManager,
        aIsSource: Boolean, aLabelValue: AppCompatTextView, aSubGrid: MobileSubgrid, aUniqueID: String?, aAdapter: TKSubGridAdapter,
        aPosition: Int, aSubGridType: String, aItemValue: HashMap<String, String>, aFromAdd: Boolean, aFromEdit: Boolean,
        aRelative: RelativeLayout, aAddIcon: ImageView, aLookupIcon: ImageView, aPassData: LookUpPassData?
    ) = lookupView(aField, aSubType, aLayout, aEdit, null, aIsSource, aLabelValue, aAddIcon, aLookupIcon, aFragmentManager, aSubGrid, aItemValue)

    /** A list or lookup picker showing the stored [aValue]. */
    fun lookUpCreationInEditForm(
        aField: Field, aSubType: FieldSubType, aLayout: TextInputLayout, aEdit: TextInputEditText, aFragmentManager: TKFragmentManager,
        aValue: String?, aIsSource: Boolean, aLabelValue: AppCompatTextView, aSubGrid: MobileSubgrid, aUniqueID: String?,
        aAdapter: TKSubGridAdapter, aPosition: Int, aSubGridType: String, aItemValue: HashMap<String, String>, aFromAdd: Boolean,
        aFromEdit: Boolean, aRelative: RelativeLayout, aAddIcon: ImageView, aLookupIcon: ImageView, aPassData: LookUpPassData?
    ) = lookupView(aField, aSubType, aLayout, aEdit, aValue, aIsSource, aLabelValue, aAddIcon, aLookupIcon, aFragmentManager, aSubGrid, aItemValue)

    /** An auto-complete lookup with no value yet. */
    fun autoLookupCreation(
        aField: Field, aSubType: FieldSubType, aLayout: TextInputLayout, aEdit: AppCompatAutoCompleteTextView, aFragmentManager: TKFragmentManager,
        aIsSource: Boolean, aLabelValue: AppCompatTextView, aSubGrid: MobileSubgrid, aUniqueID: String?, aAdapter: TKSubGridAdapter,
        aPosition: Int, aSubGridType: String, aItemValue: HashMap<String, String>, aFromAdd: Boolean, aFromEdit: Boolean,
        aRelative: RelativeLayout, aAddIcon: ImageView, aLookupIcon: ImageView, aPassData: LookUpPassData?
    ) = lookupView(aField, aSubType, aLayout, aEdit, null, aIsSource, aLabelValue, aAddIcon, aLookupIcon, aFragmentManager, aSubGrid, aItemValue)

    /** An auto-complete lookup showing the stored [aValue]. */
    fun autoLookUpCreationInEditForm(
        aField: Field, aSubType: FieldSubType, aLayout: TextInputLayout, aEdit: AppCompatAutoCompleteTextView, aFragmentManager: TKFragmentManager,
        aValue: String?, aIsSource: Boolean, aLabelValue: AppCompatTextView, aSubGrid: MobileSubgrid, aUniqueID: String?,
        aAdapter: TKSubGridAdapter, aPosition: Int, aSubGridType: String, aItemValue: HashMap<String, String>, aFromAdd: Boolean,
        aFromEdit: Boolean, aRelative: RelativeLayout, aAddIcon: ImageView, aLookupIcon: ImageView, aPassData: LookUpPassData?
    ) = lookupView(aField, aSubType, aLayout, aEdit, aValue, aIsSource, aLabelValue, aAddIcon, aLookupIcon, aFragmentManager, aSubGrid, aItemValue)

    /** A file field of a row being edited: the stored file's name. */
    fun attachmentUploadCreationForEdit(
        aField: Field, aSubType: FieldSubType, aPreview: ImageView, aPick: RelativeLayout, aName: TextView, aSubTypeName: String,
        aFileType: ImageView, aDetails: LinearLayout, aDelete: ImageView, aFileName: TextView, aPlay: ImageView,
        aFrame: RelativeLayout, aItemValue: HashMap<String, String>, aSubGrid: MobileSubgrid, aFromAdd: Boolean, aFromEdit: Boolean
    ) {
        val aValue = aItemValue[aField.internalName.orEmpty()].orEmpty()
        aName.text = aField.fieldName
        aFileName.text = aValue.substringAfterLast('/')
        aDetails.visibility = if (aValue.isBlank()) View.GONE else View.VISIBLE
        aPick.isEnabled = isEditable(aField, false)
    }

    /** A file field of a new row. */
    fun attachmentUploadCreation(
        aField: Field, aSubType: FieldSubType, aPreview: ImageView, aPick: RelativeLayout, aName: TextView, aSubTypeName: String,
        aFrame: RelativeLayout, aItemValue: HashMap<String, String>, aSubGrid: MobileSubgrid, aFromAdd: Boolean, aFromEdit: Boolean
    ) {
        aName.text = aField.fieldName
        aPick.isEnabled = isEditable(aField, false)
    }

    /** A yes/no radio pair: the first button is "1", the second "0". */
    fun twoOptionRadioButton(
        aField: Field, aSubType: FieldSubType, aLayout: LinearLayout, aText: TextView, aGroup: RadioGroup, aValue: String?,
        aIsSource: Boolean, aLabelValue: AppCompatTextView, aItemValue: HashMap<String, String>, aFromAdd: Boolean
    ) {
        aText.text = aField.fieldName
        val aIndex = if (aValue == "1") 0 else if (aValue == "0") 1 else -1
        if (aIndex >= 0 && aIndex < aGroup.childCount) (aGroup.getChildAt(aIndex) as RadioButton).isChecked = true
        for (i in 0 until aGroup.childCount) aGroup.getChildAt(i).isEnabled = isEditable(aField, aIsSource)
    }

    /** A checkbox ticked for "1". */
    fun twoOptionCheckBox(
        aItemValue: HashMap<String, String>, aField: Field, aSubType: FieldSubType, aLayout: LinearLayout, aText: TextView,
        aCheckBox: AppCompatCheckBox, aValue: String?, aIsSource: Boolean, aLabelValue: AppCompatTextView, aOption: FieldOption,
        aFromAdd: Boolean
    ) {
        aText.text = aField.fieldName
        aCheckBox.isChecked = aValue == "1"
        aCheckBox.isEnabled = isEditable(aField, aIsSource)
    }

    /** A switch on for "1". */
    fun twoOptionSwitch(
        aItemValue: HashMap<String, String>, aField: Field, aSubType: FieldSubType, aLayout: LinearLayout, aSwitch: SwitchCompat,
        aValue: String?, aIsSource: Boolean, aLabelValue: AppCompatTextView, aOption: FieldOption
    ) {
        aSwitch.text = aField.fieldName
        aSwitch.isChecked = aValue == "1"
        aSwitch.isEnabled = isEditable(aField, aIsSource)
    }

    /** A yes/no dropdown: the option text is shown, "1"/"0" kept in the layout's tag. */
    fun twoOptionDropDown(
        aItemValue: HashMap<String, String>, aField: Field, aSubType: FieldSubType, aLayout: TextInputLayout, aEdit: TextInputEditText,
        aValue: String?, aIsSource: Boolean, aLabelValue: AppCompatTextView, aRelative: RelativeLayout
    ) {
        val aOption = TKDbHelper(mAdapter.getFieldsContext()).getFieldOptions("FieldOption", aField.fieldID.orEmpty())
        aLayout.tag = aValue.orEmpty()
        aEdit.setText(if (aValue == "1") aOption.value1 else if (aValue == "0") aOption.value2 else "")
        aEdit.isFocusable = false
        setUp(aField, aLayout, aEdit, aIsSource, aLabelValue)
        aEdit.setOnClickListener {
            if (aEdit.isEnabled) {
                val aNew = if (aLayout.tag == "1") "0" else "1"
                aLayout.tag = aNew
                aEdit.setText(if (aNew == "1") aOption.value1 else aOption.value2)
            }
        }
    }

    /** An icon switch: the yes or no text and image of the option for [aValue]. */
    fun iconSwitch(
        aField: Field, aSubType: FieldSubType, aValue: String?, aIsSource: Boolean, aLabelValue: AppCompatTextView,
        aOption: FieldOption, aHint: AppCompatTextView, aImage: ImageView, aLayout: RelativeLayout, aText: TextView,
        aLabelImage: ImageView
    ) {
        aHint.text = aField.fieldName
        if (aValue == "1") {
            aText.text = aOption.value1
            LoadSwichImage(aOption.imageYesURL, aImage)
        } else {
            loadNoData(aText, aOption, aImage)
        }
        aLayout.isEnabled = isEditable(aField, aIsSource)
    }

    /** Shows the "no" option of [aOption]. */
    fun loadNoData(aText: TextView, aOption: FieldOption, aImage: ImageView) {
        aText.text = aOption.value2
        LoadSwichImage(aOption.imageNoURL, aImage)
    }

    /** Loads a switch image from [aUrl] (the placeholder when there is none). */
    fun LoadSwichImage(aUrl: String?, aImage: ImageView) {
        if (aUrl.isNullOrBlank()) {
            aImage.setImageResource(R.drawable.ic_no_image)
        } else {
            Glide.with(aImage.context).load(aUrl).placeholder(R.drawable.ic_no_image).error(R.drawable.ic_no_image).into(aImage)
        }
    }

    /**
     * Writes the record(s) [aData] picked in a lookup list into the subgrid cell [aLocal] it was
     * opened from: the ids, comma-separated, into its layout's tag, which the cell's text watcher
     * writes into the row when the names are set as its text.
     */
    fun onLookDateUpdateReceived(aLocal: SubGridLookUpLocal?, aData: LookUpPassData) {
        val aLocalCell = aLocal ?: return
        aLocalCell.mLayout?.tag = aData.selectedId.orEmpty().joinToString(",")
        aLocalCell.mTextView?.text = aData.selectedValue.orEmpty().joinToString(", ")
    }

    /**
     * The subgrid cell a lookup list was opened from: its layout and text.
     */
    class SubGridLookUpLocal {
        @JvmField
        var tKSubGridFields: TKSubGridFields? = null
        var mLayout: TextInputLayout? = null
        var mTextView: TextView? = null

        fun getTKSubGridFields(): TKSubGridFields? = tKSubGridFields
    }
}
