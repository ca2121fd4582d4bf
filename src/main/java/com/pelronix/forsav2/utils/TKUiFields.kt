package com.pelronix.forsav2.utils

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.Html
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.gson.Gson
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.pelronix.forsav2.R
import com.pelronix.forsav2.activity.ForsaMainActivity
import com.pelronix.forsav2.activity.WebViewActivity
import com.pelronix.forsav2.adapter.subgrid.TKSubGridAdapter
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.googlemap.TKLocation
import com.pelronix.forsav2.googlemap.mappojo.MapPassData
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FormTag
import com.pelronix.forsav2.pojo.LookUpPassData
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.screens.TKAddFormFragment
import com.pelronix.forsav2.screens.TKDynamicLookupList
import com.pelronix.forsav2.screens.TKEditFormFragment
import com.pelronix.forsav2.screens.TKFormFragment
import com.pelronix.forsav2.screens.TKLinkedSubgridList
import com.pelronix.forsav2.screens.TkAddFormTabController
import com.pelronix.forsav2.screens.TkEditFormTabController
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Builds the views of a form's fields from their Field rows, registers the control listeners each
 * type needs, and reads the values back for saving: a text field's value is its text, except for the
 * types whose listeners write the stored value into the layout's tag (dates, lists, lookups, two
 * options, location); a checkbox or switch keeps its state in its own tag.
 */
class TKUiFields(val mContext: Context?, val mObjectModule: Module, private val mFragment: Fragment?) {

    val mTkHelper: TKHelper = TKHelper()

    /** One built field: its row, type and sub type names and the view that holds its value. */
    class FormFieldView(val mField: Field, val mFieldType: String, val mFieldSubType: String, val mView: View) {
        /** The coordinates of a location field. */
        val mFormTag = FormTag()
    }

    /** The fields built so far, in form order. */
    val mFormFields = ArrayList<FormFieldView>()

    private val mInflater = LayoutInflater.from(mContext)

    /**
     * Adds the views of the field [aRow] (a Field row with FieldTypeName and FieldSubTypeName) to
     * [aParent], filled with the stored [aValue], or the field's default when [aValue] is null.
     */
    fun createField(aParent: LinearLayout, aRow: HashMap<String, String?>, aValue: String?) {
        val field = Gson().fromJson(Gson().toJsonTree(aRow), Field::class.java)
        val type = aRow["FieldTypeName"].orEmpty()
        val subType = aRow["FieldSubTypeName"].orEmpty()
        val label = field.labelName ?: field.fieldName.orEmpty()
        val dbHelper = TKDbHelper(mContext!!)
        try {
            when (type) {
                CommonFieldTypes.TWO_OPTIONS -> {
                    val option = dbHelper.getFieldOptions("FieldOption", field.fieldID.orEmpty())
                    val value = aValue ?: option.defaultValue.orEmpty()
                    when (subType) {
                        CommonFieldTypes.CHECKBOX -> {
                            val view = mInflater.inflate(R.layout.form_field_check, aParent, false)
                            val checkBox = view.findViewById<AppCompatCheckBox>(R.id.form_field_CHK)
                            checkBox.text = label
                            checkBox.isChecked = value == "1"
                            // The listener records a toggle only on a view that already has a tag.
                            checkBox.tag = checkBox.isChecked
                            checkBox.setOnCheckedChangeListener(CheckBoxCheckedListener(checkBox))
                            aParent.addView(view)
                            mFormFields.add(FormFieldView(field, type, subType, checkBox))
                        }
                        CommonFieldTypes.TOGGLE_SWITCH -> {
                            val view = mInflater.inflate(R.layout.form_field_switch, aParent, false)
                            val switchCompat = view.findViewById<SwitchCompat>(R.id.form_field_SWT)
                            switchCompat.text = label
                            switchCompat.isChecked = value == "1"
                            switchCompat.tag = switchCompat.isChecked
                            switchCompat.setOnCheckedChangeListener(SwitchCheckedListener(switchCompat))
                            aParent.addView(view)
                            mFormFields.add(FormFieldView(field, type, subType, switchCompat))
                        }
                        else -> {
                            // Drop-down list of the two options: "1" for Value1, "0" for Value2.
                            val layout = textField(aParent, field, type, subType, label)
                            val options = linkedMapOf("1" to option.value1.orEmpty(), "0" to option.value2.orEmpty())
                            setTagValue(layout, value, options[value].orEmpty())
                            pickerClick(layout) { selectionDialog(layout, label, options, false, DIALOG_DROP_DOWN) }
                        }
                    }
                }
                CommonFieldTypes.FIXED_LIST -> {
                    val layout = textField(aParent, field, type, subType, label)
                    val options = LinkedHashMap<String, String>()
                    for (listValue in dbHelper.getFieldListValues(field.fieldID.orEmpty())) {
                        options[listValue.listValueID.orEmpty()] = listValue.textField.orEmpty()
                    }
                    val value = aValue ?: field.defaultValue.orEmpty()
                    setTagValue(layout, value, value.split(",").mapNotNull { options[it.trim()] }.joinToString(", "))
                    val isMultiSelect = field.isMultiSelect == "1"
                    pickerClick(layout) {
                        selectionDialog(layout, label, options, isMultiSelect, if (isMultiSelect) DIALOG_MULTI else DIALOG_SINGLE)
                    }
                }
                CommonFieldTypes.DATE_TIME -> {
                    val layout = textField(aParent, field, type, subType, label)
                    val edt = layout.findViewById<TextInputEditText>(R.id.form_field_EDT)
                    val value = aValue ?: ""
                    val isDateOnly = subType == CommonFieldTypes.DATE_ONLY
                    val format = field.fieldFormat ?: if (isDateOnly) "dd/MM/yyyy" else "dd/MM/yyyy HH:mm"
                    setTagValue(layout, value, displayDate(value, format))
                    if (isDateOnly) {
                        edt.setOnClickListener(DateClickListener(edt, layout, mContext))
                    } else {
                        edt.setOnClickListener { dateTimePickerDialog(edt, layout, format) }
                    }
                    pickerClick(layout, null)
                }
                CommonFieldTypes.LOOKUP -> {
                    // The plain view of a lookup: the picked record's text; its id in the layout tag.
                    val layout = textField(aParent, field, type, subType, label)
                    val value = aValue ?: ""
                    setTagValue(layout, value, dbHelper.getLookupDisplayTexts(field.fieldID.orEmpty(), value))
                    // The field or its icon opens the picker of the lookup's module; the pick comes
                    // back through LookupReceiver.
                    val lookupModule = dbHelper.getModule("Module",
                        dbHelper.getFiledLookupIDList("FieldLookup", field.fieldID.orEmpty()).firstOrNull()?.moduleID.orEmpty())
                    val openLookup = { openLookup(layout, field, lookupModule) }
                    pickerClick(layout, openLookup)
                    fieldIcon(layout).apply {
                        setImageResource(R.drawable.ic_form_lookup)
                        visibility = View.VISIBLE
                        setOnClickListener { openLookup() }
                    }
                }
                CommonFieldTypes.SUBGRID -> {
                    // The subgrid: its title, its rows drawn by TKSubGridAdapter and their total.
                    val view = mInflater.inflate(R.layout.form_field_subgrid, aParent, false)
                    view.findViewById<TextView>(R.id.form_subgrid_title_TXT).text = label
                    val addForm = mFragment as? TKAddFormFragment
                    val editForm = mFragment as? TKEditFormFragment
                    val controller = mFragment!!.parentFragment
                    // The rows read and write the database while the form is open: the adapter gets
                    // its own helper, not the one closed once the fields are built.
                    val subGridDbHelper = TKDbHelper(mContext)
                    val subGrid = subGridDbHelper.getSubgridByParentFieldID(field.fieldID!!)!!
                    val name = subGrid.getInternalName().orEmpty()
                    val recordID = editForm?.requireArguments()?.getString("pass_id")
                    // Back from the map or a picker: the rows as the form left them.
                    val rows = (addForm?.mSubGridRows ?: editForm!!.mSubGridRows).getOrPut(name) {
                        if (editForm != null) subGridDbHelper.getSubGridItemList(subGrid, mObjectModule.internalName + "ID", recordID.orEmpty())
                        else ArrayList()
                    }
                    val deletedRows = (addForm?.mSubGridDeletedRows ?: editForm!!.mSubGridDeletedRows).getOrPut(name) { ArrayList() }
                    val formID = (controller as? TkAddFormTabController)?.mFormID ?: (controller as? TkEditFormTabController)?.mFormID
                    val subGridType = subGrid.subgridType ?: Utility.SubGridType.Independent.name
                    val adapter = TKSubGridAdapter(mContext, subGridDbHelper, mObjectModule, controller?.arguments?.getString("type") ?: "1",
                        (mFragment.requireActivity() as ForsaMainActivity).mFragmentManager, subGrid, subGridType,
                        rows, addForm != null, editForm != null, addForm, editForm, formID, deletedRows,
                        isReadOnly = null, mEditBack = null, businessId = recordID, mLookupPassAddData = null)
                    // The add icon: a new row, or, for a Linked subgrid, the list of its linked
                    // module's records, whose picks come back as rows (onLinkedDataReceived).
                    view.findViewById<ImageView>(R.id.form_subgrid_add_IMG).setOnClickListener {
                        if (subGridType.equals(Utility.SubGridType.Linked.name, true)) {
                            openLinkedList(subGrid, field, subGridDbHelper.getModule("Module", subGrid.linkedModuleID.orEmpty()))
                        } else if (subGridType.equals(Utility.SubGridType.Independent.name, true)) {
                            adapter.addNewRecord()
                        }
                    }
                    val recyclerView = view.findViewById<RecyclerView>(R.id.form_subgrid_RV)
                    recyclerView.layoutManager = LinearLayoutManager(mContext)
                    recyclerView.adapter = adapter
                    val totalView = view.findViewById<TextView>(R.id.form_subgrid_total_TXT)
                    if (addForm != null) {
                        addForm.mSubGridAdapters[name] = adapter
                        addForm.mSubGridTotalViews[name] = totalView
                        addForm.showSubgridTotal(subGrid)
                    } else {
                        editForm!!.mSubGridAdapters[name] = adapter
                        editForm.mSubGridTotalViews[name] = totalView
                        editForm.showSubgridTotal(subGrid)
                    }
                    aParent.addView(view)
                    mFormFields.add(FormFieldView(field, type, subType, view))
                }
                CommonFieldTypes.SINGLE_LINE, CommonFieldTypes.MULTI_LINE, CommonFieldTypes.DECIMAL_NUMBERS -> {
                    val layout = textField(aParent, field, type, subType, label)
                    val edt = layout.findViewById<TextInputEditText>(R.id.form_field_EDT)
                    val value = aValue ?: field.defaultValue.orEmpty()
                    when {
                        type == CommonFieldTypes.DECIMAL_NUMBERS ->
                            edt.inputType = InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
                        type == CommonFieldTypes.MULTI_LINE ->
                            edt.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
                    }
                    when (subType) {
                        CommonFieldTypes.GEO_LOCATION -> {
                            // The plain view of a location: "lat,long" as text and layout tag.
                            val formFieldView = mFormFields.last()
                            setTagValue(layout, value, value)
                            pickerClick(layout, null)
                            val parts = value.split(",")
                            if (parts.size == 2) {
                                formFieldView.mFormTag.mLat = parts[0].trim().toDoubleOrNull()
                                formFieldView.mFormTag.mLong = parts[1].trim().toDoubleOrNull()
                            }
                            val icon = fieldIcon(layout)
                            icon.setImageResource(R.drawable.ic_form_location)
                            icon.visibility = View.VISIBLE
                            // The device's fix fills a new record's empty field; the icon opens the map.
                            val location = TKLocation(mContext)
                            when (mFragment) {
                                is TKAddFormFragment -> location.addFormDetail(mFragment, mObjectModule, mObjectModule.moduleName.orEmpty())
                                is TKEditFormFragment -> location.editFromDetail(mFragment, mObjectModule, mObjectModule.moduleName.orEmpty())
                            }
                            location.AutoFillLastLocation(edt, layout, icon, field, arrayListOf<Fragment>(mFragment!!),
                                formFieldView.mFormTag, false, "", mFragment is TKAddFormFragment && value.isEmpty())
                        }
                        CommonFieldTypes.MULTI_HTML_TEXT -> {
                            edt.setText(value)
                            fieldIcon(layout).apply {
                                setImageResource(R.drawable.ic_form_html)
                                visibility = View.VISIBLE
                                setOnClickListener { showHtmlTagValue(edt.text.toString()) }
                            }
                        }
                        CommonFieldTypes.WEBSITE -> {
                            edt.setText(value)
                            linkText(aParent, edt)
                        }
                        else -> edt.setText(value)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            dbHelper.close()
        }
    }

    /** Inflates a labelled text field, adds it to [aParent] and records it. */
    private fun textField(aParent: LinearLayout, aField: Field, aType: String, aSubType: String, aLabel: String): TextInputLayout {
        val view = mInflater.inflate(R.layout.form_field_text, aParent, false)
        val layout = view.findViewById<TextInputLayout>(R.id.form_field_LAY)
        layout.hint = if (aField.isRequired == "1") "$aLabel *" else aLabel
        aParent.addView(view)
        mFormFields.add(FormFieldView(aField, aType, aSubType, layout))
        return layout
    }

    /** The icon beside a text field. */
    private fun fieldIcon(aLayout: TextInputLayout): ImageView = (aLayout.parent as View).findViewById(R.id.form_field_icon)

    /** Shows [aText] in the layout's field and keeps the stored [aValue] in the layout's tag. */
    private fun setTagValue(aLayout: TextInputLayout, aValue: String, aText: String) {
        aLayout.tag = aValue
        aLayout.findViewById<TextInputEditText>(R.id.form_field_EDT).setText(aText)
    }

    /**
     * Opens the lookup list (TKDynamicLookupList) of [aModule] for the lookup field [aField], with the
     * record(s) the field holds ticked.
     */
    private fun openLookup(aLayout: TextInputLayout, aField: Field, aModule: Module) {
        try {
            val ids = (aLayout.tag as? String).orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
            val dbHelper = TKDbHelper(mContext!!)
            val names = try {
                ids.map { dbHelper.getLookupDisplayText(aField.fieldID.orEmpty(), it) }
            } finally {
                dbHelper.close()
            }
            val selected = LookUpPassData()
            selected.internalName = aModule.internalName
            selected.selectedId = ArrayList(ids)
            selected.selectedValue = ArrayList(names)
            selected.moduleName = aModule.moduleName
            selected.module = aModule
            selected.fieldID = aField.fieldID
            selected.multiSelect = if (aField.isMultiSelect == "1") "1" else "0"
            val bundle = Bundle()
            bundle.putSerializable("pass_Module", aModule)
            bundle.putSerializable("lookup_field", aField)
            bundle.putSerializable("Look_up_pass_value", selected)
            bundle.putString("multi_select", selected.multiSelect)
            bundle.putBoolean("_FRom_SubGrid", false)
            TKFragmentManager(mContext as FragmentActivity).updateContent(TKDynamicLookupList(), "TKDynamicLookupList", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Opens TKLinkedSubgridList over the records of [aModule], the linked module of [aSubGrid]
     * (several picks when its form field [aField] is multi-select), for this form.
     */
    private fun openLinkedList(aSubGrid: MobileSubgrid, aField: Field, aModule: Module) {
        try {
            val bundle = Bundle()
            bundle.putSerializable("pass_Module", aModule)
            bundle.putSerializable("pass_subgrid", aSubGrid)
            bundle.putString("multi_select", if (aField.isMultiSelect == "1") "1" else "0")
            val list = TKLinkedSubgridList()
            list.mTKAddFormFragment = mFragment as? TKAddFormFragment
            list.mTKEditFormFragment = mFragment as? TKEditFormFragment
            TKFragmentManager(mContext as FragmentActivity).updateContent(list, "TKLinkedSubgridList", bundle)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Fills the lookup field the record(s) [aData] were picked for: the ids, comma-separated, as
     * its tag (the value saved) and the names as its text. Picks for fields of other forms are
     * left alone.
     */
    fun setLookupEntry(aData: LookUpPassData) {
        val formField = mFormFields.firstOrNull {
            it.mFieldType == CommonFieldTypes.LOOKUP && it.mField.fieldID == aData.fieldID
        } ?: return
        val layout = formField.mView as TextInputLayout
        setTagValue(layout, aData.selectedId.orEmpty().joinToString(","), aData.selectedValue.orEmpty().joinToString(", "))
        clearError(layout)
    }

    /**
     * Hands the picks the lookup lists broadcast (single: "Look_up_passing_bundle", multi:
     * "Look_up_pass_bundle") to the form fields [mFields] gives, once its view is built; a multi
     * pick of TKLinkedSubgridList (no field asked for it) goes to the form's linked subgrid.
     */
    class LookupReceiver(private val mFields: () -> TKUiFields?) : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            val data = (intent.getBundleExtra("Look_up_passing_bundle")?.getSerializable("Look_up_passing_value")
                ?: intent.getBundleExtra("Look_up_pass_bundle")?.getSerializable("Look_up_pass_value")) as? LookUpPassData ?: return
            val fields = mFields() ?: return
            if (data.fieldID == null) (fields.mFragment as? TKFormFragment)?.onLinkedDataReceived(data) else fields.setLookupEntry(data)
        }
    }

    /** Makes the field picked rather than typed; a tap runs [aOpen] when given. */
    private fun pickerClick(aLayout: TextInputLayout, aOpen: (() -> Unit)?) {
        val edt = aLayout.findViewById<TextInputEditText>(R.id.form_field_EDT)
        edt.isFocusable = false
        edt.isCursorVisible = false
        if (aOpen != null) {
            edt.setOnClickListener { aOpen() }
        }
    }

    /** Shows a Website field's value as a link under it; a tap on the link opens it. */
    private fun linkText(aParent: LinearLayout, aEditText: TextInputEditText) {
        val view = mInflater.inflate(R.layout.form_field_link, aParent, false)
        val linkText = view.findViewById<TextView>(R.id.form_field_link_TXT)
        val showLink = {
            val url = aEditText.text.toString().trim()
            linkText.text = if (url.isEmpty()) "" else Html.fromHtml("<a href=\"" + Html.escapeHtml(url) + "\">" + Html.escapeHtml(url) + "</a>")
        }
        showLink()
        aEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                showLink()
            }
        })
        linkText.movementMethod = object : TextViewLinkHandler() {
            override fun onLinkClick(url: String) {
                openLink(url)
            }
        }
        aParent.addView(view)
    }

    /**
     * Opens [aUrl]: web pages in the app's WebViewActivity, anything else (mail, phone) in the
     * app the device has for it.
     */
    fun openLink(aUrl: String) {
        try {
            val intent = if (aUrl.startsWith("http://", true) || aUrl.startsWith("https://", true)) {
                Intent(mContext, WebViewActivity::class.java).putExtra(WebViewActivity.EXTRA_URL, aUrl)
            } else {
                Intent(Intent.ACTION_VIEW, Uri.parse(aUrl))
            }
            mContext!!.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** Opens the form controller's HTML value dialog for [aValue]. */
    private fun showHtmlTagValue(aValue: String) {
        when (val controller = mFragment?.parentFragment) {
            is TkAddFormTabController -> controller.showHtmlTagValueDialog(aValue)
            is TkEditFormTabController -> controller.showHtmlTagValueDialog(aValue)
        }
    }

    /**
     * The pick dialog of a drop-down, fixed list or multi-select field: a tap on an entry of
     * [aOptions] (stored value -> text) writes it and closes the dialog; in multi-select the ticked
     * entries are written by Done, comma-separated. Cancel only closes the dialog.
     */
    fun selectionDialog(aLayout: TextInputLayout, aTitle: String, aOptions: LinkedHashMap<String, String>,
                        aIsMultiSelect: Boolean, aKind: Int): Dialog {
        val dialog = Dialog(mContext!!)
        dialog.setContentView(R.layout.dialog_form_select)
        dialog.findViewById<TextView>(R.id.form_dialog_title_TXT).text = aTitle
        val items = dialog.findViewById<LinearLayout>(R.id.form_dialog_items_LAY)
        val doneButton = dialog.findViewById<Button>(R.id.form_dialog_done_BTN)
        val held = (aLayout.tag as? String).orEmpty().split(",").map { it.trim() }.filter { it.isNotEmpty() }
        val checkBoxes = LinkedHashMap<String, AppCompatCheckBox>()
        for ((value, text) in aOptions) {
            if (aIsMultiSelect) {
                val checkBox = mInflater.inflate(R.layout.form_dialog_check_item, items, false) as AppCompatCheckBox
                checkBox.text = text
                checkBox.isChecked = value in held
                items.addView(checkBox)
                checkBoxes[value] = checkBox
            } else {
                val item = mInflater.inflate(R.layout.form_dialog_item, items, false) as TextView
                item.text = text
                item.isSelected = value in held
                item.setOnClickListener {
                    setTagValue(aLayout, value, text)
                    clearError(aLayout)
                    dialog.dismiss()
                }
                items.addView(item)
            }
        }
        if (aIsMultiSelect) {
            doneButton.setOnClickListener {
                val picked = checkBoxes.filter { it.value.isChecked }.keys
                setTagValue(aLayout, picked.joinToString(","), picked.joinToString(", ") { aOptions[it].orEmpty() })
                clearError(aLayout)
                dialog.dismiss()
            }
        } else {
            doneButton.visibility = View.GONE
        }
        val cancelButton = dialog.findViewById<Button>(R.id.form_dialog_cancel_BTN)
        cancelButton.setOnClickListener(when (aKind) {
            DIALOG_DROP_DOWN -> DropDownDismissListener(dialog)
            DIALOG_MULTI -> MultiDialogDismissListener(dialog)
            else -> SingleDialogDismissListener(dialog)
        })
        dialog.show()
        return dialog
    }

    private fun clearError(aLayout: TextInputLayout) {
        aLayout.error = null
        aLayout.isErrorEnabled = false
    }

    /**
     * The two-step date-time picker: the date, then the time (DateTimeDateSetListener,
     * DateTimeTimeSetListener), starting from the date the field holds or today.
     */
    fun dateTimePickerDialog(aEditText: TextInputEditText, aLayout: TextInputLayout, aFieldFormat: String?) {
        val date = Calendar.getInstance()
        try {
            val held = aLayout.tag as? String
            if (!held.isNullOrEmpty()) {
                date.time = SimpleDateFormat(if (held.length > 10) DB_DATE_TIME else DB_DATE, Locale.US).parse(held)!!
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        DatePickerDialog(mContext!!, DateTimeDateSetListener(this, date, aFieldFormat, aEditText, aLayout, Calendar.getInstance()),
            date[Calendar.YEAR], date[Calendar.MONTH], date[Calendar.DAY_OF_MONTH]).show()
    }

    /** A stored date ("yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss.SSS") in the display [aFormat]. */
    private fun displayDate(aValue: String, aFormat: String): String {
        if (aValue.isEmpty()) {
            return ""
        }
        return try {
            val parsed = SimpleDateFormat(if (aValue.length > 10) DB_DATE_TIME else DB_DATE, Locale.US).parse(aValue)!!
            SimpleDateFormat(aFormat).format(parsed)
        } catch (e: Exception) {
            e.printStackTrace()
            aValue
        }
    }

    /**
     * Marks each required field that holds no value with an error; false when any does.
     */
    fun validateFields(): Boolean {
        var isValid = true
        for (formField in mFormFields) {
            val layout = formField.mView as? TextInputLayout ?: continue
            if (formField.mField.isRequired == "1" && valueOf(formField).isBlank()) {
                layout.error = mContext!!.getString(R.string.form_field_required, formField.mField.labelName ?: formField.mField.fieldName.orEmpty())
                mTkHelper.setGlobalSettingforfieldtittleoutline(layout.findViewById(R.id.form_field_EDT), layout, mContext, true)
                isValid = false
            } else {
                clearError(layout)
            }
        }
        return isValid
    }

    /** The value to store of each built field, by column (the field's internal name). */
    fun getFieldValues(): LinkedHashMap<String, String> {
        val values = LinkedHashMap<String, String>()
        for (formField in mFormFields) {
            if (formField.mFieldType == CommonFieldTypes.SUBGRID || formField.mField.internalName.isNullOrEmpty()) {
                continue
            }
            values[formField.mField.internalName!!] = valueOf(formField)
        }
        return values
    }

    private fun valueOf(aFormField: FormFieldView): String {
        val view = aFormField.mView
        return when (view) {
            is AppCompatCheckBox, is SwitchCompat -> if (view.tag as? Boolean == true) "1" else "0"
            is TextInputLayout -> {
                val edt = view.findViewById<TextInputEditText>(R.id.form_field_EDT)
                if (view.tag != null) (view.tag as? String).orEmpty() else edt.text.toString().trim()
            }
            else -> ""
        }
    }

    /**
     * Fills the location field the map point [aMapPassData] was picked for: "lat,long" as its text
     * and tag, and its coordinates.
     */
    fun setLocationEntry(aMapPassData: MapPassData) {
        val formField = mFormFields.firstOrNull {
            it.mFieldSubType == CommonFieldTypes.GEO_LOCATION && it.mField.fieldID == aMapPassData.mField?.fieldID
        } ?: return
        val value = if (aMapPassData.mLatitude.isEmpty() || aMapPassData.mlongitude.isEmpty()) ""
            else aMapPassData.mLatitude + "," + aMapPassData.mlongitude
        setTagValue(formField.mView as TextInputLayout, value, value)
        formField.mFormTag.mLat = aMapPassData.mLatitude.toDoubleOrNull()
        formField.mFormTag.mLong = aMapPassData.mlongitude.toDoubleOrNull()
    }

    companion object {
        /** The action the lookup lists broadcast a pick with. */
        const val LOOKUP_ACTION = "com.pelronix.tkv2.project.action.lookup_full"
        const val DB_DATE = "yyyy-MM-dd"
        const val DB_DATE_TIME = "yyyy-MM-dd HH:mm:ss.SSS"
        private const val DIALOG_DROP_DOWN = 0
        private const val DIALOG_SINGLE = 1
        private const val DIALOG_MULTI = 2
    }

    /** The FieldType / FieldSubType internal names the form builds. */
    object CommonFieldTypes {
        const val SINGLE_LINE = "SingleLine"
        const val MULTI_LINE = "MultiLine"
        const val FIXED_LIST = "FixedList"
        const val LOOKUP = "Lookup"
        const val TWO_OPTIONS = "TwoOptions"
        const val DECIMAL_NUMBERS = "DecimalNumbers"
        const val DATE_TIME = "DateTime"
        const val SUBGRID = "Subgrid"
        const val CHECKBOX = "Checkbox"
        const val TOGGLE_SWITCH = "ToggleSwitch"
        const val DATE_ONLY = "DateOnly"
        const val GEO_LOCATION = "GeoLocation"
        const val MULTI_HTML_TEXT = "MultiHTMLText"
        const val WEBSITE = "Website"
    }
}
