package com.pelronix.forsav2.adapter.subgrid

import android.content.Context
import android.graphics.Color
import android.text.InputType
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import com.pelronix.forsav2.R
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.pojo.ActionBuilderSaveValue
import com.pelronix.forsav2.pojo.CommonSaveValue
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FieldOption
import com.pelronix.forsav2.pojo.FieldSubType
import com.pelronix.forsav2.pojo.FiledLookUp
import com.pelronix.forsav2.pojo.LookUpPassData
import com.pelronix.forsav2.pojo.MobileViewListField
import com.pelronix.forsav2.pojo.subgrid.SecurityRoleForMobileSubgrid
import com.pelronix.forsav2.screens.TKActionBuilder
import com.pelronix.forsav2.utils.TKSubGridFields
import com.pelronix.forsav2.utils.Utility
import com.pelronix.forsav2.webservice.CommonValues
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgridField
import com.thesurix.gesturerecycler.GestureViewHolder
import java.util.ArrayList
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * Row holder for a subgrid list that builds each field's input or display view at runtime into a
 * GridLayout. fromAdd and fromEdit choose how stored values are filled in. isReadOnly "1" forces
 * every field read-only. mMediaFieldName and mFilterHashmap are shared with the caller, and this
 * holder adds entries to both.
 */
class ViewHolder<Any>(
    private val view: View,
    private val tkSubGridAdapter: TKSubGridAdapter,
    private val mFragmentManager: TKFragmentManager,
    private val fromAdd: Boolean,
    private val fromEdit: Boolean,
    private val aViewList: ArrayList<MobileViewListField>?,
    private val isReadOnly: String,
    private var mMediaFieldName: MutableSet<FileType>,
    private var mFilterHashmap: HashMap<String, CommonSaveValue>,
    private var mScreenSize: Int,
    private var aSecurityRoleForMobileSubgrid: SecurityRoleForMobileSubgrid? = null
) : GestureViewHolder<LinkedHashMap<String, String>>(view), CommonValues, FieldLookupListener {

    /**
     * Built from the adapter so field builders can report back to it. One instance is reused for
     * every field this holder renders.
     */
    private val tKSubGridFields: TKSubGridFields = TKSubGridFields(tkSubGridAdapter)
    private val mDBHelper: TKDbHelper = TKDbHelper(view.context)
    private val mContext: Context = view.context
    /**
     * Starts blank. A blank code makes highlighted rows fall back to white.
     */
    private var mActionColorCode: String = ""
    private var mTKHelper: TKHelper = TKHelper(mContext)
    /**
     * Looked up in the row view, not in the per-field label layout that reuses the same id further
     * down.
     */
    private var imgEdit: ImageView? = view.findViewById(R.id.tv_Like_IMG) as ImageView
    private var imgDelete: ImageView? = view.findViewById<ImageView>(R.id.iv_detele) as ImageView
    private var llBgLayout: LinearLayout? = view.findViewById(R.id.bg_layout) as LinearLayout
    private var mActionBuilder = TKActionBuilder(mContext)
    /**
     * Member, not local: each call to uiFieldgenerater overwrites it, so afterwards it holds the
     * action builder values of the last field rendered.
     */
    private var mActionBilderSaveValue: ArrayList<ActionBuilderSaveValue>? = ArrayList()

    //This method are use to show the Filed's in the RecyclerView
    fun uiFieldgenerater(subgridField: MobileSubgridField?, gridLayout: GridLayout, specs: GridLayout.LayoutParams?, subGrid: MobileSubgrid, itemValue: HashMap<String, String>, subGridType: String, mLookupPassAddData: LookUpPassData?) {
        // Builds one field and adds its views to gridLayout: first the type-specific view, then
        // the label row. A null field, an unknown subgrid type or a blank field id adds nothing.
        // startMills feeds the per-field timing log at the end.
        val startMills = System.currentTimeMillis()

        // Returns before the try, so no field or label view is added for a null field.
        if (subgridField == null) return
        // Every exception below, including failed `!!` checks and bad colour strings, is caught at
        // the end and only printed. Views already added to gridLayout before the failure stay
        // there.
        try {
            var isEnabledSubgrid = false
            var fieldId: String? = null

            // Subgrid type names are compared without case, so "linked" and "Linked" both match
            // the enum name.
            if (subGridType.equals(Utility.SubGridType.Linked.name, true)) {
                if (!subgridField.sourceFieldID.equals(
                        Utility.defaultKey,
                        true
                    )
                ) {

                    // A Linked field with a real source field still renders by its own fieldID.
                    // The source id only switches the field into display-only mode.
                    fieldId = subgridField.fieldID
                    isEnabledSubgrid = true

                } else if (!subgridField.fieldID.equals(
                        Utility.defaultKey,
                        true
                    )
                ) {
                    // A Linked field without a source field is rendered as a normal editable
                    // field, like an Independent one.
                    fieldId = subgridField.fieldID
                }

            } else if (subGridType.equals(
                    Utility.SubGridType.Independent.name,
                    true
                )
            ) {

                // Any other subgrid type leaves fieldId null, and the blank check below skips the
                // field.
                fieldId = subgridField.fieldID
            }

            //Check and Pick the particular SourceFieldID With respect to our Entity
            if (fieldId == null || fieldId.isBlank()) return

            // Display-only linked fields are loaded through a different database lookup from
            // editable ones.
            val mField: Field = if (isEnabledSubgrid) {
                mDBHelper.getFieldDetailsIsActiveNotChecked(fieldID = fieldId)

            } else
            //Method are the getting the field Detalis
                Utility.getField(mDBHelper, fieldId)

            // The flag is inverted: it is true for editable fields and false for display-only
            // linked source fields.
            mField.setFromLinkedSubgridEnabled(!isEnabledSubgrid)
            //Check the Action Builder are Available
            mActionBilderSaveValue = mActionBuilder.checkActionBuilder(mField.fieldID!!)
            // The sub type's internal name drives the whole `when` dispatch below.
            val fieldSubType: FieldSubType = Utility.getFieldSubType(mDBHelper, mField)

            val inflater = mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

            // Inflated with no parent, so root layout params from the XML are dropped. The specs
            // passed to addView at the end supply them instead.
            val convertView: View =
                inflater.inflate(R.layout.inflate_subgrid_form_label, null, false)
            val cLinLabel = convertView.findViewById(R.id.lin_label_value) as LinearLayout
            val llCommonLAy = convertView.findViewById(R.id.ll_form_Lable) as LinearLayout
            val tvLable = convertView.findViewById(R.id.tv_Lable) as AppCompatTextView
            val viewImg = convertView.findViewById(R.id.view_img) as ImageView
            val tvSwitch = convertView.findViewById(R.id.tv_switch_IMG) as ImageView
            val tvLableValue = convertView.findViewById(R.id.tv_Lable_value) as AppCompatTextView
            val ivKPYIndicator =
                convertView.findViewById(R.id.ivKPYIndicator) as AppCompatImageView
            val llThreeDots = convertView.findViewById(R.id.ll_Threedots) as LinearLayout
            val tvLike = convertView.findViewById(R.id.tv_Like_IMG) as ImageView

            // Falls back to "" when the row has no unique key yet. Default and listener helpers
            // receive this id to tie values to the record.
            val entityRecordID: String? =
                if (itemValue.containsKey(Utility.uniqueKey)) itemValue.get(Utility.uniqueKey) else ""

            //Check the Security Role are Dvalued One are not

            if (isReadOnly == "1")
                // Only "1" overrides the field. Any other value keeps the field's own read-only
                // setting.
                mField.isReadOnly = isReadOnly

            // The presence of the "isDoneVisible" key is what matters, not its value. The enabled
            // state is then copied from "SubgridEditIconRecord", which is null when that key is
            // missing.
            if (itemValue.containsKey("isDoneVisible")) {

                mField.setIsFieldEnabledSubGrid(
                    itemValue.get(
                        "SubgridEditIconRecord"
                    )
                )

            }

            // In edit mode, rows carrying "SubgridNewRecord" are marked as new so they can be
            // treated differently from saved records.
            if (fromEdit) {

                if (itemValue.containsKey("SubgridNewRecord")) {

                    mField.setCarePlanNewRecord(true)
                }
            }

            // The edit-permission check applies only to Independent subgrids in edit mode, and
            // only when the current user type differs from the fixed id compared here.
            if (aSecurityRoleForMobileSubgrid != null) {


                if (subGridType.equals(
                        Utility.SubGridType.Independent.name,
                        true
                    ) && !mTKHelper.currentUserType.equals(
                        "11100000-0000-0000-0000-111000000002",
                        true
                    ) && fromEdit
                ) {
                    // A null isEdit compares unequal to "0", so the edit icon stays visible and
                    // the field stays enabled.
                    if (aSecurityRoleForMobileSubgrid?.isEdit.equals("0")) {
                        imgEdit?.visibility = View.GONE

                        mField.setIsFieldEnabledSubGrid(
                            "0"
                        )
                        // A new record stays editable even without edit rights, until the row
                        // carries "_Done_Click" = "1".
                        if (itemValue.containsKey("SubgridNewRecord")) {

                            if (itemValue.containsKey("_Done_Click") && itemValue.get("_Done_Click") == "1") {

                                mField.setIsFieldEnabledSubGrid("0")
                            } else {
                                mField.setIsFieldEnabledSubGrid("1")
                            }
                        }
                    }
                }
            }

            // The delete icon follows the same user-type rule as the edit check, but it is applied
            // in add mode as well as edit mode.
            if (aSecurityRoleForMobileSubgrid != null) {
                if (subGridType.equals(
                        Utility.SubGridType.Independent.name,
                        true
                    ) && !mTKHelper.currentUserType.equals(
                        "11100000-0000-0000-0000-111000000002",
                        true
                    )
                ) {
                    if (aSecurityRoleForMobileSubgrid?.isDelete.equals("0"))
                        imgDelete?.visibility = View.GONE
                }
            }
            //Pass the Entity Data to the ActionBuilderFields
            val commonSaveValue = CommonSaveValue()
            commonSaveValue.setInternalName(mField.getInternalName())
            commonSaveValue.setFieldName(mField.getFieldName())
            commonSaveValue.setFieldID(mField.getFieldID())
            commonSaveValue.setFieldType(fieldSubType.getInternalName())
            commonSaveValue.setFieldFormat(mField.fieldFormat)
            commonSaveValue.setMinValue(mField.minValue)
            commonSaveValue.setMaxValue(mField.maxValue)
            commonSaveValue.setLength(mField.fieldLength)

            if (subGridType.equals(
                    Utility.SubGridType.Independent.name,
                    true
                )
            ) {
                //Display the each recyclerView Row data to the changes changing the background color
                if (itemValue.containsKey("is_HighLight_") && itemValue.get("is_HighLight_") == "1") {

                    // Color.parseColor throws on a malformed code. The catch below then swallows
                    // it and the field is skipped.
                    val colorCodes = if (mActionColorCode.isNullOrBlank()) "#FFFFFF" else mActionColorCode
                    gridLayout.setBackgroundColor(Color.parseColor(colorCodes))
                    llBgLayout!!.setBackgroundColor(Color.parseColor(colorCodes))
                } else
                    gridLayout.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))

            }

            //Show the Action Builder Fields
            if (mActionBilderSaveValue != null && mActionBilderSaveValue!!.size > 0) {
                // Attached only when the field has at least one action builder entry. Otherwise
                // the save value carries no action builder data.
                commonSaveValue.setActionBilderSaveValue(mActionBilderSaveValue)
                commonSaveValue.setActionBilder(true)
                commonSaveValue.setActionBilderFieldName(mField.getInternalName())
                Log.d("actionBilderSaveField", "" + mActionBilderSaveValue!!.size)
            }



            //Pass the CommonSaveData Value to SaveData
            if (subGridType.equals(
                    Utility.SubGridType.Independent.name,
                    true
                )
            ) {

                // Only Independent subgrids register fields here. The key is internalName, or ""
                // when that is null, so a later field with the same key replaces the earlier one.
                mFilterHashmap.put(
                    mField.internalName ?: "",
                    commonSaveValue
                )
            }


            // Show the Look Up Field OR The Field Belongs to Looks Up Definitions
            if (isEnabledSubgrid) {

                // Display-only linked fields show their name in the label row. They never get an
                // input.
                tvLable.setText(mField.fieldName ?: "")

                // Set after the isReadOnly override above, so linked source fields end up
                // read-only whatever the holder's setting is.
                mField.isReadOnly = "1"

                if (aViewList != null && aViewList.size > 0) {

                    // The field id is matched without case, and only the first matching view list
                    // entry styles the value.
                    val filters = aViewList.filter { item ->

                        item.fieldID.equals(fieldId, true)
                    }
                    if (filters.isNotEmpty()) {
                        val listField = filters.get(0)
                        // fontColor must be a colour string Color.parseColor accepts. A null
                        // fontSize fails the `!!` below, and the field is dropped by the catch.
                        tvLableValue.setTextColor(Color.parseColor(listField.fontColor))
                        tvLableValue.setTypeface(Utility.setFont(listField.fontName, mContext))
                        tvLableValue.setTextSize(
                            listField.fontSize?.toFloat()!!
                        )
                    }
                }
            }

            // Each case inflates its own view and adds it before the shared label row. Sub types
            // not listed add only the label row.
            when (fieldSubType.internalName) {
                "DateOnly", "DateTime", "TimeOnly" -> {
                    //Cal Configuration Screen
                    val calView = inflater.inflate(R.layout.calender_editext_design, null, false)

                    val disableEdittextCal = calView.findViewById(R.id.calender_LAY) as RelativeLayout
                    val editLApSelectMedia =
                        calView.findViewById(R.id.form_editTextDate_LAY) as TextInputLayout
                    val edSelectMediaFormat =
                        calView.findViewById(R.id.form_editTextDate_EDT) as TextInputEditText
                    val icCalenderIcon = calView.findViewById(R.id.edit_calender_Icon) as ImageView

                    // Only editable fields turn the date input visible. Display-only linked fields
                    // show their value in tvLableValue instead.
                    if (!isEnabledSubgrid) {
                        disableEdittextCal.visibility = View.VISIBLE
                        editLApSelectMedia.visibility = View.VISIBLE
                    }
                    // Holds the raw stored value for this field, or "" when there is none. It is
                    // used only to decide whether vvalue is blank.
                    val imageUri = itemValue[mField.internalName] ?: ""

                    val vvalue: String?
                    if (!subGridType.equals(
                            Utility.SubGridType.Linked.name,
                            true
                        )
                    ) {
                        // Non-linked rows treat a blank stored value as "no value", so the add
                        // form falls back to defaults.
                        vvalue = if (imageUri.isNotBlank()) {
                            if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName] else ""
                        } else ""
                    } else {
                        vvalue = if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName] else ""
                    }
                    //For LookUp Entire Field Details
                    if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                        // Rows that already received lookup data always take the edit-form path,
                        // using the stored value as it is.
                        tKSubGridFields.CalenderEditTextCreationInEditForm(
                            mField,
                            fieldSubType,
                            editLApSelectMedia,
                            edSelectMediaFormat,
                            icCalenderIcon,
                            itemValue[mField.internalName],
                            isEnabledSubgrid,
                            tvLableValue,
                            itemValue,
                            fromAdd,
                            mActionBilderSaveValue,
                            commonSaveValue
                        )
                    } else if (!fromEdit && fromAdd) {
                        // In add mode an empty value builds the control from the field's own
                        // defaults. A present value is shown as if it were being edited.
                        if (vvalue.isNullOrEmpty()) {
                            //Pickup the default value to show the subgrid add screen form
                            tKSubGridFields.CalenderEditTetxCreation(
                                mField,
                                fieldSubType,
                                editLApSelectMedia,
                                edSelectMediaFormat,
                                icCalenderIcon,
                                isEnabledSubgrid,
                                tvLableValue,
                                itemValue,
                                fromAdd,
                                mActionBilderSaveValue,
                                commonSaveValue
                            )
                        } else {
                            tKSubGridFields.CalenderEditTextCreationInEditForm(
                                mField,
                                fieldSubType,
                                editLApSelectMedia,
                                edSelectMediaFormat,
                                icCalenderIcon,
                                vvalue,
                                isEnabledSubgrid,
                                tvLableValue,
                                itemValue,
                                fromAdd,
                                mActionBilderSaveValue,
                                commonSaveValue
                            )
                        }



                        // `&&` binds tighter than `||`: this runs when the value is empty in a
                        // Linked subgrid, or always in an Independent one.
                        if (vvalue.isNullOrEmpty() && subGridType.equals(
                                Utility.SubGridType.Linked.name,
                                true
                            ) || subGridType.equals(
                                Utility.SubGridType.Independent.name,
                                true
                            )
                        ) {
                            // Show the field's default date in the field's format
                            if (!mField.defaultValue.isNullOrBlank()) {
                                // Used when the field has no format of its own.
                                val dateFormat =
                                    if (mField.fieldFormat.isNullOrBlank()) "dd/mm/yyyy HH:mm" else mField.fieldFormat
                                // The tag keeps the raw default in its stored form. The visible
                                // text is the same value reformatted from "yyyy-MM-dd
                                // HH:mm:ss.SSS" into dateFormat.
                                editLApSelectMedia.tag = mField.defaultValue
                                edSelectMediaFormat.setText(
                                    mTKHelper.convertDateTime(
                                        mField.defaultValue ?: "",
                                        "yyyy-MM-dd HH:mm:ss.SSS",
                                        dateFormat
                                    )
                                )
                            }

                            //set lookup popup while destination layout has default text
                            setDefaultLookUpField(mField, entityRecordID)
                        }

                    } else if (fromEdit && !fromAdd) {


                        // Edit mode delegates to CalenderDateEditScreen. When fromAdd and fromEdit
                        // are both true or both false, no value is filled in.
                        CalenderDateEditScreen(
                            itemValue,
                            mField,
                            entityRecordID,
                            fieldSubType,
                            editLApSelectMedia,
                            edSelectMediaFormat,
                            icCalenderIcon,
                            isEnabledSubgrid,
                            tvLableValue,
                            subGrid, mActionBilderSaveValue, commonSaveValue
                        )
                    }

                    // Attached in every mode, including the lookup-data path, after the value has
                    // been filled in.
                    lookUPSpinnerListener(
                        editLApSelectMedia,
                        edSelectMediaFormat,
                        mField,
                        fieldSubType,
                        entityRecordID
                    )

                    // The date view goes in before the label row added at the end, so it takes the
                    // earlier grid cell.
                    gridLayout.addView(calView, specs)
                }


                "KPIindicator" -> {

                    val indicatorView =
                        inflater.inflate(R.layout.inflate_generic_indicator, null, false)
                    val llGenericIndicator =
                        indicatorView.findViewById(R.id.llGenericIndicator) as LinearLayout
                    val edGenericIndicator =
                        indicatorView.findViewById(R.id.form_genericIndicator_Edt) as TextInputEditText
                    val tlGenericIndicator =
                        indicatorView.findViewById(R.id.form_genericIndicator_TL) as TextInputLayout

                    // Display-only linked fields show the KPI indicator in the label row, next to
                    // the value. Editable fields get their own indicator input.
                    if (isEnabledSubgrid) {

                        setGenericIndicatorForView(
                            itemValue,
                            ivKPYIndicator,
                            tvLableValue,
                            itemValue[mField.internalName],
                            itemValue,
                            llThreeDots,
                            fromAdd,
                            fromEdit
                        )

                    } else {
                        llGenericIndicator.visibility = View.VISIBLE


                        setGenericIndicator(
                            itemValue,
                            edGenericIndicator,
                            tlGenericIndicator,
                            mField,
                            itemValue[mField.internalName],
                            fromAdd,
                            fromEdit
                        )
                    }

                    gridLayout.addView(indicatorView, specs)

                }

                "Mobile", "DefaultInt", "Website", "SmallMoney", "Decimal", "SmallInt", "Fax", "Email",
                "Phone", "TinyInt", "BigMoney", "Percentage", "BigInt", "SingleFreeText" -> {
                    // Covers every one-line text and number sub type. Alignment and number
                    // handling are chosen from the sub type below.
                    val singleLineView = inflater.inflate(R.layout.inflate_singleline_edittext, null, false)
                    val edSingleLine = singleLineView.findViewById(R.id.form_add_EDT) as TextInputEditText
                    val tlSingleLine = singleLineView.findViewById(R.id.form_add_TL) as TextInputLayout
                    val llSingleLine = singleLineView.findViewById(R.id.single_edit_layout) as LinearLayout

                    if (!isEnabledSubgrid) {
                        tlSingleLine.visibility = View.VISIBLE
                        llSingleLine.visibility = View.VISIBLE
                    }

                    // Numeric values are aligned to the end
                    if (fieldSubType.internalName?.equals("BigInt")!!
                        || fieldSubType.internalName?.equals("DefaultInt")!!
                        || fieldSubType.internalName?.equals("SmallInt")!!
                        || fieldSubType.internalName?.equals("TinyInt")!!
                        || fieldSubType.internalName?.equals("Decimal")!!
                        || fieldSubType.internalName?.equals("Percentage")!!
                        || fieldSubType.internalName?.equals("BigMoney")!!
                        || fieldSubType.internalName?.equals("SmallMoney")!!
                    ) {
                        // Number-like sub types are right-aligned. This includes Percentage, even
                        // though it is neither integer nor decimal below.
                        edSingleLine.gravity = Gravity.END
                    }

                    // Integer sub types. Percentage belongs to neither this set nor the decimal
                    // set, so it is handled as plain text input.
                    val isInteger = when (fieldSubType.internalName) {
                        "DefaultInt", "SmallInt", "TinyInt", "BigInt" -> true
                        else -> false
                    }
                    val isDecimal = when (fieldSubType.internalName) {
                        "SmallMoney", "Decimal", "BigMoney" -> true
                        else -> false
                    }

                    if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                        // The lookup-data path does not pass isInteger or isDecimal, unlike the
                        // add and edit paths below.
                        editScreenEditText(itemValue, mField, edSingleLine, entityRecordID)
                        editListenerAction(
                            mField, fieldSubType, edSingleLine, tlSingleLine, isEnabledSubgrid,
                            tvLableValue, entityRecordID, subGrid, isDecimal, itemValue, fromAdd, fromEdit
                        )
                    } else {
                        if (!fromEdit && fromAdd) {
                            // Add mode: a blank non-linked value shows the field default. A
                            // non-blank value, or any Linked value, is shown as stored.
                            val fieldValue = itemValue[mField.internalName] ?: ""
                            if (!subGridType.equals(Utility.SubGridType.Linked.name, true)) {
                                if (fieldValue.isBlank()) {
                                    setDefaultEditText(mField, edSingleLine, entityRecordID)
                                } else {
                                    editScreenEditText(itemValue, mField, edSingleLine, entityRecordID, isInteger, isDecimal)
                                }
                            } else {
                                editScreenEditText(itemValue, mField, edSingleLine, entityRecordID, isInteger, isDecimal)
                            }
                        } else if (fromEdit && !fromAdd) {
                            editScreenEditText(itemValue, mField, edSingleLine, entityRecordID, isInteger, isDecimal)
                        }
                        // The listener is attached after the initial value is written, in both add
                        // and edit modes.
                        editListenerAction(
                            mField, fieldSubType, edSingleLine, tlSingleLine, isEnabledSubgrid,
                            tvLableValue, entityRecordID, subGrid, isDecimal, itemValue, fromAdd, fromEdit
                        )
                    }
                    gridLayout.addView(singleLineView, specs)
                }

                "FixedList" -> {
                    val fixedListView = inflater.inflate(R.layout.lookup_editext_design, null, false)
                    val rlSpinner = fixedListView.findViewById(R.id.spinner_LAY) as RelativeLayout
                    val tlSpinner = fixedListView.findViewById(R.id.form_spinner_LAY) as TextInputLayout
                    val edSpinner = fixedListView.findViewById(R.id.form_spinner_EDT) as TextInputEditText
                    val ivAddLookup = fixedListView.findViewById(R.id.edit_add_Lookup_Icon) as ImageView
                    val ivLookup = fixedListView.findViewById(R.id.edit_Lookup_Icon) as ImageView

                    // FixedList is the one type that explicitly hides its input for linked source
                    // fields rather than leaving it at the layout default.
                    if (isEnabledSubgrid) {
                        rlSpinner.visibility = View.GONE
                        tlSpinner.visibility = View.GONE
                    } else {
                        rlSpinner.visibility = View.VISIBLE
                        tlSpinner.visibility = View.VISIBLE
                    }

                    if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                        lookUPSpinnerListener(tlSpinner, edSpinner, mField, fieldSubType, entityRecordID)
                        spinnerListEditScreen(
                            itemValue, mField, entityRecordID, fieldSubType, tlSpinner, edSpinner,
                            isEnabledSubgrid, tvLableValue, subGrid, rlSpinner, ivAddLookup, ivLookup
                        )
                    } else {
                        val fieldValue = itemValue[mField.internalName] ?: ""
                        // "" when a non-linked row has a blank value. Otherwise the stored value,
                        // or "" when the key is absent.
                        val selectedValue: String? =
                            if (!subGridType.equals(Utility.SubGridType.Linked.name, true) && fieldValue.isBlank()) ""
                            else if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName]
                            else ""

                        if (!fromEdit && fromAdd) {
                            // No selection builds the lookup from defaults. An existing selection
                            // opens it in edit form. Both receive adapterPosition, which
                            // RecyclerView reports as NO_POSITION while the holder is not bound.
                            if (selectedValue.isNullOrEmpty()) {
                                lookUPSpinnerListener(tlSpinner, edSpinner, mField, fieldSubType, entityRecordID)
                                tKSubGridFields.lookupCreation(
                                    mField, fieldSubType, tlSpinner, edSpinner, mFragmentManager,
                                    isEnabledSubgrid, tvLableValue, subGrid, entityRecordID, tkSubGridAdapter,
                                    adapterPosition, subGridType, itemValue, fromAdd, fromEdit,
                                    rlSpinner, ivAddLookup, ivLookup, mLookupPassAddData
                                )
                            } else {
                                lookUPSpinnerListener(tlSpinner, edSpinner, mField, fieldSubType, entityRecordID)
                                tKSubGridFields.lookUpCreationInEditForm(
                                    mField, fieldSubType, tlSpinner, edSpinner, mFragmentManager,
                                    selectedValue, isEnabledSubgrid, tvLableValue, subGrid, entityRecordID,
                                    tkSubGridAdapter, adapterPosition, subGridType, itemValue, fromAdd, fromEdit,
                                    rlSpinner, ivAddLookup, ivLookup, mLookupPassAddData
                                )
                            }
                            // Same precedence as the date case: runs for an empty Linked value, or
                            // always for Independent subgrids.
                            if (selectedValue.isNullOrEmpty() && subGridType.equals(
                                    Utility.SubGridType.Linked.name,
                                    true
                                ) || subGridType.equals(Utility.SubGridType.Independent.name, true)
                            ) {
                                setDefaultFixedList(mField, entityRecordID)
                            }
                        } else if (fromEdit && !fromAdd) {
                            spinnerListEditScreen(
                                itemValue, mField, entityRecordID, fieldSubType, tlSpinner, edSpinner,
                                isEnabledSubgrid, tvLableValue, subGrid, rlSpinner, ivAddLookup, ivLookup
                            )
                        }
                        lookUPSpinnerListener(tlSpinner, edSpinner, mField, fieldSubType, entityRecordID)
                    }
                    gridLayout.addView(fixedListView, specs)
                }

                "MultiHTMLText", "MultiFreeText" -> {
                    // Covers both plain and HTML multi-line text. Both are entered through the
                    // same text input here.
                    val multiLineView = inflater.inflate(R.layout.inflate_multiline_edittext, null, false)
                    val tlMultiLine = multiLineView.findViewById(R.id.form_add_mul_TL) as TextInputLayout
                    val edMultiLine = multiLineView.findViewById(R.id.form_add_mul_EDT) as TextInputEditText
                    val llMultiLine = multiLineView.findViewById(R.id.multi_edit_layout) as LinearLayout

                    if (!isEnabledSubgrid) {
                        llMultiLine.visibility = View.VISIBLE
                        tlMultiLine.visibility = View.VISIBLE
                    }

                    if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                        editScreenEditText(itemValue, mField, edMultiLine, entityRecordID)
                        editListenerAction(
                            mField, fieldSubType, edMultiLine, tlMultiLine, isEnabledSubgrid,
                            tvLableValue, entityRecordID, subGrid,
                            itemValue = itemValue, fromAdd = fromAdd, fromEdit = fromEdit
                        )
                    } else {
                        if (!fromEdit && fromAdd) {
                            val fieldValue = itemValue[mField.internalName] ?: ""
                            if (!subGridType.equals(Utility.SubGridType.Linked.name, true)) {
                                if (fieldValue.isBlank()) {
                                    setDefaultEditText(mField, edMultiLine, entityRecordID)
                                } else {
                                    editScreenEditText(itemValue, mField, edMultiLine, entityRecordID)
                                }
                            } else {
                                editScreenEditText(itemValue, mField, edMultiLine, entityRecordID)
                            }
                        } else if (fromEdit && !fromAdd) {
                            editScreenEditText(itemValue, mField, edMultiLine, entityRecordID)
                        }
                        editListenerAction(
                            mField, fieldSubType, edMultiLine, tlMultiLine, isEnabledSubgrid,
                            tvLableValue, entityRecordID, subGrid,
                            itemValue = itemValue, fromAdd = fromAdd, fromEdit = fromEdit
                        )
                    }

                    // Auto-grow fields take free multi-line input with sentence capitalisation.
                    // Other fields that are not required are capped at 100 dp in height. Required
                    // fields without auto-grow get neither.
                    if (mField.isAllowAutoGrow.equals("1")) {
                        edMultiLine.inputType = InputType.TYPE_CLASS_TEXT or
                                InputType.TYPE_TEXT_FLAG_MULTI_LINE or
                                InputType.TYPE_TEXT_FLAG_CAP_SENTENCES
                    } else if (mField.isRequired.equals("0")) {
                        edMultiLine.isScrollContainer
                        edMultiLine.maxHeight = TKHelper.pxFromDp(mContext, 100)
                    }
                    gridLayout.addView(multiLineView, specs)
                }

                "Signature", "Image", "Video", "Document" -> {
                    // Shared layout for all media sub types. fieldSubType.internalName tells the
                    // builders which kind of picker to show.
                    val fileView = inflater.inflate(R.layout.inflate_file_uploading, null, false)
                    val tvAttachmentName = fileView.findViewById(R.id.tv_attachment_name) as TextView
                    val llAttachmentFields = fileView.findViewById(R.id.lin_attachment_fields) as LinearLayout
                    val ivAttachedPreview = fileView.findViewById(R.id.img_attached_preview) as ImageView
                    val rlAttachmentPick = fileView.findViewById(R.id.rl_attachment_pick) as RelativeLayout
                    val rlFragmentImage = fileView.findViewById(R.id.fragmentImage) as RelativeLayout
                    val llAttachmentDetails = fileView.findViewById(R.id.lin_attachment_details) as LinearLayout
                    val ivFileType = fileView.findViewById(R.id.iv_file_type) as ImageView
                    val tvFileName = fileView.findViewById(R.id.tv_file_name) as TextView
                    val ivFileDelete = fileView.findViewById(R.id.iv_file_delete) as ImageView
                    val ivPlayIcon = fileView.findViewById(R.id.img_play_icon) as ImageView

                    // Media fields hide the label row, and tvAttachmentName shows the field name
                    // instead.
                    cLinLabel.visibility = View.GONE

                    // Uses the highlight colour only when one is set. A blank code would make
                    // Color.parseColor throw.
                    if (subGridType.equals(Utility.SubGridType.Independent.name, true)
                        && itemValue.containsKey("is_HighLight_")
                        && itemValue.get("is_HighLight_") == "1"
                        && mActionColorCode.length > 0
                    ) {
                        tvAttachmentName.setBackgroundColor(Color.parseColor(mActionColorCode))
                    } else {
                        tvAttachmentName.setBackgroundColor(ContextCompat.getColor(mContext, R.color.white))
                    }

                    // Display-only linked media shows an image preview only for Signature and
                    // Image. Video and Document show nothing besides the hidden label row.
                    if (isEnabledSubgrid) {
                        if (fieldSubType.internalName.equals("Signature")
                            || fieldSubType.internalName.equals("Image")
                            || fieldSubType.internalName.equals("QRCodeURL")
                        ) {
                            tvLableValue.visibility = View.GONE
                            viewImg.visibility = View.VISIBLE
                            // The preview is drawn only when the linked module exists locally.
                            // Otherwise viewImg stays visible but empty.
                            val module = mDBHelper.getModule("Module", subGrid.linkedModuleID ?: "")
                            if (!module.moduleID.isNullOrBlank()) {
                                setViewImage(viewImg, itemValue[mField.internalName], module, mScreenSize)
                            }
                        }
                    } else {
                        llAttachmentFields.visibility = View.VISIBLE
                        val parentView = fileView.findViewById<RelativeLayout>(R.id.fragmentImage)
                        // Every editable media field is registered in the shared set, with
                        // internal name, sub type and field id, so the caller can find which
                        // fields hold files.
                        mMediaFieldName.add(
                            FileType(
                                mField.internalName ?: "",
                                fieldSubType.internalName ?: "",
                                mField.fieldID ?: ""
                            )
                        )
                        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                            tKSubGridFields.attachmentUploadCreationForEdit(
                                mField, fieldSubType, ivAttachedPreview, rlAttachmentPick, tvAttachmentName,
                                fieldSubType.internalName!!, ivFileDelete, llAttachmentDetails, ivFileType,
                                tvFileName, ivPlayIcon, parentView, itemValue, subGrid, fromAdd, fromEdit
                            )
                        } else {
                            val fieldValue = itemValue[mField.internalName] ?: ""
                            // A fresh picker appears only for a blank value outside pure edit
                            // mode. In edit mode, or when a value is present, the edit variant
                            // shows the current attachment.
                            if ((!fromEdit || fromAdd) && fieldValue.isBlank()) {
                                tKSubGridFields.attachmentUploadCreation(
                                    mField, fieldSubType, ivAttachedPreview, rlAttachmentPick, tvAttachmentName,
                                    fieldSubType.internalName!!, parentView, itemValue, subGrid, fromAdd, fromEdit
                                )
                            } else {
                                tKSubGridFields.attachmentUploadCreationForEdit(
                                    mField, fieldSubType, ivAttachedPreview, rlAttachmentPick, tvAttachmentName,
                                    fieldSubType.internalName!!, ivFileDelete, llAttachmentDetails, ivFileType,
                                    tvFileName, ivPlayIcon, parentView, itemValue, subGrid, fromAdd, fromEdit
                                )
                            }
                        }
                    }
                    gridLayout.addView(fileView, specs)
                }

                "LookupFull", "LookupLite" -> {
                    // Only the first FieldLookup row decides between the autocomplete and the
                    // plain lookup. With no rows, the plain lookup is used.
                    val filedLookupIDList: ArrayList<FiledLookUp> =
                        mDBHelper.getFiledLookupIDList("FieldLookup", mField.fieldID ?: "")
                    if (filedLookupIDList.size > 0) {
                        if (filedLookupIDList.get(0).isAllowAutoComplete == "1") {
                            autoCreateLookupView(
                                inflater, isEnabledSubgrid, itemValue, mField, fieldSubType,
                                entityRecordID, tvLableValue, gridLayout, specs
                            )
                        } else {
                            createLookupView(
                                inflater, isEnabledSubgrid, itemValue, mField, fieldSubType,
                                entityRecordID, tvLableValue, gridLayout, specs
                            )
                        }
                    } else {
                        createLookupView(
                            inflater, isEnabledSubgrid, itemValue, mField, fieldSubType,
                            entityRecordID, tvLableValue, gridLayout, specs
                        )
                    }
                }

                "QRCodeURL" -> {
                    // Only display-only linked QR fields show anything, an image preview. Editable
                    // QR fields add no input, only the hidden label row.
                    cLinLabel.visibility = View.GONE
                    if (isEnabledSubgrid && fieldSubType.internalName.equals("QRCodeURL")) {
                        tvLableValue.visibility = View.GONE
                        viewImg.visibility = View.VISIBLE
                        val module = mDBHelper.getModule("Module", subGrid.linkedModuleID ?: "")
                        if (!module.moduleID.isNullOrBlank()) {
                            setViewImage(viewImg, itemValue[mField.internalName], module, mScreenSize)
                        }
                    }
                }

                "ToggleSwitch", "IconSwitch", "Checkbox", "Radiobutton", "DropdownList" -> {
                    // Loaded once and shared by all five option-based sub types. Only one of the
                    // checks below matches, since the sub type has a single name.
                    val fieldOptions: FieldOption = mDBHelper.getFieldOptions("FieldOption", fieldId)

                    if (fieldSubType.internalName.equals("Radiobutton")) {
                        val radioView = inflater.inflate(R.layout.inflate_subgrid_radiogroup, null, false)
                        val rgRadioGroup = radioView.findViewById(R.id.form_radio_group) as RadioGroup
                        val llRadioGroup = radioView.findViewById(R.id.form_RadioGroup_layout) as LinearLayout
                        val tvRadioGroup = radioView.findViewById(R.id.form_RadioGroup_text) as TextView

                        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                            editScreenRadioBtn(
                                itemValue, mField, rgRadioGroup, entityRecordID, fieldSubType, llRadioGroup,
                                tvRadioGroup, isEnabledSubgrid, fieldOptions, tvLableValue, subGrid, fromAdd, fromEdit
                            )
                            addRadioGroupChangeListener(rgRadioGroup, mField, subGrid, entityRecordID)
                        } else {
                            if (!fromEdit && fromAdd) {
                                val fieldValue = itemValue[mField.internalName] ?: ""
                                val selectedValue: String? =
                                    if (!subGridType.equals(Utility.SubGridType.Linked.name, true) && fieldValue.isBlank()) ""
                                    else if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName]
                                    else ""
                                // An empty selection falls back to the field's default value.
                                tKSubGridFields.twoOptionRadioButton(
                                    mField, fieldSubType, llRadioGroup, tvRadioGroup, rgRadioGroup,
                                    if (selectedValue.isNullOrEmpty()) mField.defaultValue else selectedValue,
                                    isEnabledSubgrid, tvLableValue, itemValue, fromAdd
                                )
                                // Same precedence as above: runs for an empty Linked value, or
                                // always for Independent subgrids.
                                if (selectedValue.isNullOrEmpty() && subGridType.equals(
                                        Utility.SubGridType.Linked.name,
                                        true
                                    ) || subGridType.equals(Utility.SubGridType.Independent.name, true)
                                ) {
                                    setRadioBtnDefault(mField, rgRadioGroup, entityRecordID)
                                }
                            } else if (fromEdit && !fromAdd) {
                                editScreenRadioBtn(
                                    itemValue, mField, rgRadioGroup, entityRecordID, fieldSubType, llRadioGroup,
                                    tvRadioGroup, isEnabledSubgrid, fieldOptions, tvLableValue, subGrid, fromAdd, fromEdit
                                )
                            }
                            // The change listener is attached after the initial selection, in both
                            // add and edit modes.
                            addRadioGroupChangeListener(rgRadioGroup, mField, subGrid, entityRecordID)
                        }
                        gridLayout.addView(radioView, specs)
                    }

                    if (fieldSubType.internalName.equals("Checkbox")) {
                        val checkBoxView = inflater.inflate(R.layout.inflate_checkbox, null, false)
                        val llCheckBox = checkBoxView.findViewById(R.id.form_checkbox_layout) as LinearLayout
                        val tvCheckBox = checkBoxView.findViewById(R.id.form_checkbox_text) as TextView
                        val cbCheckBox = checkBoxView.findViewById(R.id.form_checkbox) as AppCompatCheckBox

                        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                            checkBoxEditScreen(
                                itemValue, mField, entityRecordID, fieldSubType, llCheckBox, tvCheckBox,
                                cbCheckBox, isEnabledSubgrid, tvLableValue, fieldOptions, subGrid, fromAdd, fromEdit
                            )
                            addCheckBoxChangeListener(cbCheckBox, mField, subGrid, entityRecordID)
                        } else {
                            if (!fromEdit && fromAdd) {
                                val fieldValue = itemValue[mField.internalName] ?: ""
                                val selectedValue: String? =
                                    if (!subGridType.equals(Utility.SubGridType.Linked.name, true) && fieldValue.isBlank()) ""
                                    else if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName]
                                    else ""
                                // An empty selection falls back to the field's default value.
                                tKSubGridFields.twoOptionCheckBox(
                                    itemValue, mField, fieldSubType, llCheckBox, tvCheckBox, cbCheckBox,
                                    if (selectedValue.isNullOrEmpty()) mField.defaultValue else selectedValue,
                                    isEnabledSubgrid, tvLableValue, fieldOptions, fromAdd
                                )
                                if (selectedValue.isNullOrEmpty() && subGridType.equals(
                                        Utility.SubGridType.Linked.name,
                                        true
                                    ) || subGridType.equals(Utility.SubGridType.Independent.name, true)
                                ) {
                                    setDefaultCheckBox(mField, entityRecordID)
                                }
                            } else if (fromEdit && !fromAdd) {
                                checkBoxEditScreen(
                                    itemValue, mField, entityRecordID, fieldSubType, llCheckBox, tvCheckBox,
                                    cbCheckBox, isEnabledSubgrid, tvLableValue, fieldOptions, subGrid, fromAdd, fromEdit
                                )
                            }
                            addCheckBoxChangeListener(cbCheckBox, mField, subGrid, entityRecordID)
                        }
                        gridLayout.addView(checkBoxView, specs)
                    }

                    if (fieldSubType.internalName.equals("ToggleSwitch")) {
                        val switchView = inflater.inflate(R.layout.inflate_switch_compact, null, false)
                        val swToggle = switchView.findViewById(R.id.form_switch) as SwitchCompat
                        val llToggle = switchView.findViewById(R.id.form_SwitchCompat_layout) as LinearLayout

                        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                            switchEditScreen(
                                itemValue, mField, entityRecordID, fieldSubType, llToggle, swToggle,
                                isEnabledSubgrid, tvLableValue, fieldOptions, subGrid, fromAdd, fromEdit
                            )
                            addSwitchChangeListener(swToggle, mField, subGrid, entityRecordID)
                        } else {
                            if (!fromEdit && fromAdd) {
                                val fieldValue = itemValue[mField.internalName] ?: ""
                                val selectedValue: String? =
                                    if (!subGridType.equals(Utility.SubGridType.Linked.name, true) && fieldValue.isBlank()) ""
                                    else if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName]
                                    else ""
                                // An empty selection falls back to the field's default value.
                                tKSubGridFields.twoOptionSwitch(
                                    itemValue, mField, fieldSubType, llToggle, swToggle,
                                    if (selectedValue.isNullOrEmpty()) mField.defaultValue else selectedValue,
                                    isEnabledSubgrid, tvLableValue, fieldOptions
                                )
                                if (selectedValue.isNullOrEmpty() && subGridType.equals(
                                        Utility.SubGridType.Linked.name,
                                        true
                                    ) || subGridType.equals(Utility.SubGridType.Independent.name, true)
                                ) {
                                    setSwitchDefault(mField, entityRecordID)
                                }
                            } else if (fromEdit && !fromAdd) {
                                switchEditScreen(
                                    itemValue, mField, entityRecordID, fieldSubType, llToggle, swToggle,
                                    isEnabledSubgrid, tvLableValue, fieldOptions, subGrid, fromAdd, fromEdit
                                )
                            }
                            addSwitchChangeListener(swToggle, mField, subGrid, entityRecordID)
                        }
                        gridLayout.addView(switchView, specs)
                    }

                    if (fieldSubType.internalName.equals("DropdownList")) {
                        val dropDownView = inflater.inflate(R.layout.lookup_editext_design, null, false)
                        val rlDropDown = dropDownView.findViewById(R.id.spinner_LAY) as RelativeLayout
                        val tlDropDown = dropDownView.findViewById(R.id.form_spinner_LAY) as TextInputLayout
                        val edDropDown = dropDownView.findViewById(R.id.form_spinner_EDT) as TextInputEditText

                        // Unlike FixedList, the dropdown container is made visible even for
                        // display-only linked fields.
                        rlDropDown.visibility = View.VISIBLE
                        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                            dropDownEditScreen(
                                itemValue, mField, entityRecordID, fieldSubType, tlDropDown, edDropDown,
                                isEnabledSubgrid, tvLableValue, rlDropDown
                            )
                            dropDownList(tlDropDown, edDropDown, mField, fieldSubType, entityRecordID)
                        } else {
                            if (!fromEdit && fromAdd) {
                                val fieldValue = itemValue[mField.internalName] ?: ""
                                val selectedValue: String? =
                                    if (!subGridType.equals(Utility.SubGridType.Linked.name, true) && fieldValue.isBlank()) ""
                                    else if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName]
                                    else ""
                                tKSubGridFields.twoOptionDropDown(
                                    itemValue, mField, fieldSubType, tlDropDown, edDropDown,
                                    if (selectedValue.isNullOrEmpty()) mField.defaultValue else selectedValue,
                                    isEnabledSubgrid, tvLableValue, rlDropDown
                                )
                                if (selectedValue.isNullOrEmpty() && subGridType.equals(
                                        Utility.SubGridType.Linked.name,
                                        true
                                    ) || subGridType.equals(Utility.SubGridType.Independent.name, true)
                                ) {
                                    // The dropdown default is written through the text-field
                                    // default helper, because the dropdown is shown in a text
                                    // input.
                                    setDefaultEditText(mField, edDropDown, entityRecordID)
                                }
                            } else if (fromEdit && !fromAdd) {
                                dropDownEditScreen(
                                    itemValue, mField, entityRecordID, fieldSubType, tlDropDown, edDropDown,
                                    isEnabledSubgrid, tvLableValue, rlDropDown
                                )
                            }
                            dropDownList(tlDropDown, edDropDown, mField, fieldSubType, entityRecordID)
                        }
                        gridLayout.addView(dropDownView, specs)
                    }

                    if (fieldSubType.internalName.equals("IconSwitch")) {
                        val iconSwitchView = inflater.inflate(R.layout.inflate_icon_switch, null, false)
                        val tvIconSwitchHint = iconSwitchView.findViewById(R.id.ic_switch_hint) as AppCompatTextView
                        val tvIconSwitch = iconSwitchView.findViewById(R.id.icon_switch_txt) as TextView
                        val ivIconSwitch = iconSwitchView.findViewById(R.id.icon_switch_img) as ImageView
                        val rlIconSwitch = iconSwitchView.findViewById(R.id.icon_switch_layout) as RelativeLayout
                        val rlIconSwitchRoot = iconSwitchView.findViewById(R.id.icon_switch_rootlayout) as RelativeLayout

                        if (!isEnabledSubgrid) {
                            rlIconSwitchRoot.visibility = View.VISIBLE
                        } else {
                            rlIconSwitchRoot.visibility = View.GONE
                        }
                        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey("isLookFiledName")) {
                            iconSwitchEditScreen(
                                itemValue, mField, entityRecordID, fieldSubType, isEnabledSubgrid, tvLableValue,
                                tvIconSwitchHint, tvIconSwitch, ivIconSwitch, rlIconSwitch, fieldOptions, tvSwitch
                            )
                            addiconSwitchChangeListener(
                                rlIconSwitch, tvIconSwitch, mField, subGrid, entityRecordID, fieldOptions, ivIconSwitch
                            )
                        } else {
                            if (!fromEdit && fromAdd) {
                                val fieldValue = itemValue[mField.internalName] ?: ""
                                val selectedValue: String? =
                                    if (!subGridType.equals(Utility.SubGridType.Linked.name, true) && fieldValue.isBlank()) ""
                                    else if (itemValue.containsKey(mField.internalName)) itemValue[mField.internalName]
                                    else ""
                                // Unlike the other option types, the fallback here is the
                                // FieldOption default, not the field's default value.
                                tKSubGridFields.iconSwitch(
                                    mField, fieldSubType,
                                    if (selectedValue.isNullOrEmpty()) fieldOptions.defaultValue else selectedValue,
                                    isEnabledSubgrid, tvLableValue, fieldOptions, tvIconSwitchHint, ivIconSwitch,
                                    rlIconSwitch, tvIconSwitch, tvSwitch
                                )
                                if (selectedValue.isNullOrEmpty() && subGridType.equals(
                                        Utility.SubGridType.Linked.name,
                                        true
                                    ) || subGridType.equals(Utility.SubGridType.Independent.name, true)
                                ) {
                                    setIconSwitchDefault(mField, entityRecordID, fieldOptions)
                                }
                            } else if (fromEdit && !fromAdd) {
                                iconSwitchEditScreen(
                                    itemValue, mField, entityRecordID, fieldSubType, isEnabledSubgrid, tvLableValue,
                                    tvIconSwitchHint, tvIconSwitch, ivIconSwitch, rlIconSwitch, fieldOptions, tvSwitch
                                )
                            }
                            addiconSwitchChangeListener(
                                rlIconSwitch, tvIconSwitch, mField, subGrid, entityRecordID, fieldOptions, ivIconSwitch
                            )
                        }
                        gridLayout.addView(iconSwitchView, specs)
                    }
                }

                else -> {
                }
            }
            // Only display-only linked fields make the label row visible. For other fields it
            // stays at its layout default.
            if (isEnabledSubgrid)
                llCommonLAy.visibility = View.VISIBLE
            // The label row is added after the field view, with the same specs, so each field adds
            // two children to gridLayout.
            gridLayout.addView(convertView, specs)

            val endMills = System.currentTimeMillis()
            // Logs the build time per field in milliseconds, at error level. For example, start
            // 1000 and end 1042 logs "42".
            Log.e(
                "Subgridddd ${mField.fieldName} time ",
                (endMills - startMills).toString() + ""
            )


        } catch (exception: Exception) {
            // Any failure skips the rest of this field. Views already added for it remain in the
            // grid.
            exception.printStackTrace()
        }
    }

}
