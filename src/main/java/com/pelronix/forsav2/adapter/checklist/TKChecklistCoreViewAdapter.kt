/*
 * Shows a checklist's stored values as a read-only form in a RecyclerView, with one row per
 * MobileFormField. For each row, onBindViewHolder looks up the Field and its FieldSubType through
 * TKDbHelper. callSingleDesign then uses the sub type's internal name to pick one of five widget
 * groups in a shared row layout: single-line text, multi-line text, a list box, a date or time
 * box, or a switch. The cell value comes from the aListItem map through
 * TKFilterFunction.setColumnValue. It is then reshaped by TKHelper date conversion or by a name
 * lookup in a database helper. All widgets are disabled, so the rows show data and take no input.
 */
package com.pelronix.forsav2.adapter.checklist

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.widget.SwitchCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.pelronix.forsav2.R
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKDbHelperChecklist
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FieldSubType
import com.pelronix.forsav2.pojo.MobileFormField
import com.pelronix.forsav2.utils.Logger
import com.pelronix.forsav2.utils.TKFilterFunction
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout

/**
 * The secondary constructor must be used, because the primary one leaves the lateinit fields
 * unset, and getItemCount or any bind would then throw.
 */
class TKChecklistCoreViewAdapter() :
    RecyclerView.Adapter<TKChecklistCoreViewAdapter.ViewHolder>() {
    private val mLogger = Logger()
    private val mTKHelper = TKHelper()
    private var mFilterFunction: TKFilterFunction? =null
    /**
     * Completion flag compared as text: only the exact string "1" counts, and only the
     * NextAssessmentDate row reads it.
     */
    private var mIsCompleted:String=""
    private var mDBHelper: TKDbHelper? =null
    private lateinit var mContext: Context
    private lateinit var mDBHelperChecklist: TKDbHelperChecklist
    /**
     * Column-to-value map of the checklist record; every row reads its value from it through
     * mFilterFunction.
     */
    private lateinit var aListItem: HashMap<String, String>
    /**
     * Ordered fields to show; the adapter position indexes this list directly, and its size is the
     * item count.
     */
    private lateinit var aMobileAddListItem: ArrayList<MobileFormField>

    /**
     * Fills every collaborator; the mContext set here is replaced by the parent's context as soon
     * as a holder is created.
     */
    constructor(
        mContext: Context,
        aListItem: HashMap<String, String>,
        aMobileAddListItem: ArrayList<MobileFormField>,
        aDBHelperChecklist: TKDbHelperChecklist,
        aDBHelper: TKDbHelper,
        aTKFilterFunction: TKFilterFunction,
        aIsCompleted: String,
    ) : this() {
        this.mContext = mContext
        this.aListItem = aListItem
        this.aMobileAddListItem = aMobileAddListItem
        mDBHelperChecklist = aDBHelperChecklist
        mDBHelper = aDBHelper
        mFilterFunction = aTKFilterFunction
        mIsCompleted=aIsCompleted
    }

    /**
     * Holds all five widget groups of the single row layout, looked up once per inflated view;
     * callSingleDesign hides them all and then shows at most one group.
     */
    class ViewHolder(aView: View) : RecyclerView.ViewHolder(aView) {

        //Single line Edittext
        val aEditText: TextInputEditText = itemView.findViewById(R.id.form_add_EDT)
        val aEditTextInput: TextInputLayout = itemView.findViewById(R.id.form_add_TL)
        val aEditTextLayout: LinearLayout = itemView.findViewById(R.id.single_edit_layout)

        //Multiline Edittext
        val aMulEditTextInput: TextInputLayout = itemView.findViewById(R.id.form_add_mul_TL)
        val aMultiLineEDT: TextInputEditText = itemView.findViewById(R.id.form_add_mul_EDT)
        val aMulEditLayout: LinearLayout = itemView.findViewById(R.id.multi_edit_layout)

        //switchCompat
        val aSwitchCompat: SwitchCompat = itemView.findViewById(R.id.form_switch)
        val aSwitchCompatLayout: LinearLayout = itemView.findViewById(R.id.form_SwitchCompat_layout)

        //spinner
        val aSpinnerRel: RelativeLayout = itemView.findViewById(R.id.spinner_LAY)
        val aSpinnerLAY: TextInputLayout = itemView.findViewById(R.id.form_spinner_LAY)
        val aSpinnerEDT: TextInputEditText = itemView.findViewById(R.id.form_spinner_EDT)

        //calender
        val aCalenderLAY: RelativeLayout = itemView.findViewById(R.id.calender_LAY)
        val aCalenderEditLAY: TextInputLayout = itemView.findViewById(R.id.form_editTextDate_LAY)
        val aCalenderEDT: TextInputEditText = itemView.findViewById(R.id.form_editTextDate_EDT)
        val aCalenderIcon: ImageView = itemView.findViewById(R.id.edit_calender_Icon)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Stores the parent's context in the shared field, which callSingleDesign then uses for
        // colour lookups on every bind.
        mContext = parent.context
        val inflater = LayoutInflater.from(mContext)
        // Every row inflates the same layout whatever its kind, so viewType is not consulted and
        // one holder can serve any field type after recycling.
        return ViewHolder(
            inflater.inflate(
                R.layout.inflate_add_form_view_new,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        // An empty list gives 0; both branches return the list size.
        return if (aMobileAddListItem.size > 0) {
            aMobileAddListItem.size
        } else
            0

    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        try {

            val aAddFormValue: MobileFormField = aMobileAddListItem[position]
            // Both lookups go through the main database helper; a missing helper, a null id or any
            // thrown error is logged here and callSingleDesign is skipped, so the holder keeps
            // whatever a previous bind left visible.
            val aField: Field = mDBHelper!!.getFieldDetails("Field", aAddFormValue.fieldID!!)
            val aFieldSubType: FieldSubType = mDBHelper!!.getFieldSubTypDetails(
                "FieldSubType",
                aField.fieldSubTypeID!!, aField.fieldTypeID!!
            )

            callSingleDesign(aField, aFieldSubType, aAddFormValue, holder)

        } catch (e: Exception) {
            mLogger.e("TKChecklistCoreViewAdapter", e.toString())
        }
    }


    //Call Single specific layout
    private fun callSingleDesign(
        aField: Field,
        aFiledSubType: FieldSubType,
        aMobileFormField: MobileFormField,
        aViewHolder: ViewHolder
    ) {

        try {
            var mInputValue: String
            val mInternalName: String? =
                aFiledSubType.internalName

            // A recycled row may come from another kind: its groups are hidden first. The sub
            // type's internal name then picks the widget group. A null or unlisted name matches
            // no branch, so nothing is made visible for that row.
            aViewHolder.aEditTextLayout.visibility = View.GONE
            aViewHolder.aMulEditLayout.visibility = View.GONE
            aViewHolder.aSpinnerRel.visibility = View.GONE
            aViewHolder.aCalenderLAY.visibility = View.GONE
            aViewHolder.aSwitchCompatLayout.visibility = View.GONE
            when (mInternalName) {

                "Mobile", "DefaultInt", "Website", "SmallMoney", "Decimal", "Alphanumeric",
                "SmallInt", "Numeric", "Fax", "Email", "Phone", "TinyInt", "BigMoney",
                "Percentage", "BigInt", "SingleFreeText" -> {
                    // Text-like kinds share one disabled single-line box; the hint carries the
                    // field name and the text holds the value from setColumnValue.
                    aViewHolder.aEditTextLayout.visibility = View.VISIBLE
                    aViewHolder.aEditTextInput.visibility = View.VISIBLE
                    aViewHolder.aEditText.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                    aViewHolder.aEditText.isClickable =false
                    aViewHolder.aEditText.isEnabled =false
                    aViewHolder.aEditTextInput.isClickable =false
                    aViewHolder.aEditTextInput.hint= aMobileFormField.fieldName
                    mInputValue = mFilterFunction!!.setColumnValue(
                        aListItem, aField,
                        aFiledSubType.internalName.toString()
                    )
                    aViewHolder.aEditText.setText(mInputValue)
                }

                "MultiHTMLText", "MultiFreeText" -> {
                    // Works like the single-line branch, but fills the multi-line box instead.
                    aViewHolder.aMulEditLayout.visibility = View.VISIBLE
                    aViewHolder.aMulEditTextInput.visibility = View.VISIBLE
                    aViewHolder.aMultiLineEDT.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                    aViewHolder.aMultiLineEDT.isClickable =false
                    aViewHolder.aMultiLineEDT.isEnabled =false
                    aViewHolder.aMulEditTextInput.isClickable =false
                    aViewHolder.aMulEditTextInput.hint= aMobileFormField.fieldName
                    mInputValue = mFilterFunction!!.setColumnValue(
                        aListItem, aField,
                        aFiledSubType.internalName.toString()
                    )
                    aViewHolder.aMultiLineEDT.setText(mInputValue)
                }

                "FixedList", "LookupFull", "LookupLite" -> {
                    aViewHolder.aSpinnerEDT.visibility = View.VISIBLE
                    aViewHolder.aSpinnerLAY.visibility = View.VISIBLE
                    aViewHolder.aSpinnerRel.visibility = View.VISIBLE
                    aViewHolder.aSpinnerEDT.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                    aViewHolder.aSpinnerEDT.isClickable =false
                    aViewHolder.aSpinnerEDT.isEnabled =false
                    aViewHolder.aSpinnerLAY.isClickable =false
                    aViewHolder.aSpinnerLAY.hint= aMobileFormField.fieldName
                    // For list kinds the stored value is a key or code, which the inner when turns
                    // into a display name by the field's own internal name.
                    mInputValue = mFilterFunction!!.setColumnValue(
                        aListItem, aField,
                        aFiledSubType.internalName.toString()
                    )

                    when (aField.internalName) {

                        "ChecklistCategory" -> {
                            // Category rows resolve the key against the ChecklistCategory table
                            // through the checklist helper.
                            aViewHolder.aSpinnerEDT.setText(
                                mDBHelperChecklist.getChecklistCategoryName(
                                    "ChecklistCategory",
                                    mInputValue
                                )
                            )
                        }
                        "Notify" -> {
                            // Notify rows get their text from the checklist helper, which also
                            // receives the context.
                            aViewHolder.aSpinnerEDT.setText(
                                mDBHelperChecklist.notifyToUserValue(
                                    mInputValue,
                                    mContext,
                                    "Notify"
                                )
                            )
                        }
                        else -> {
                            // Any other list field resolves its value through the ListValue table
                            // of the main helper.
                            aViewHolder.aSpinnerEDT.setText(
                                mDBHelper!!.getFieldListName(
                                    "ListValue",
                                    mFilterFunction!!.setColumnValue(
                                        aListItem, aField,
                                        aFiledSubType.internalName.toString()
                                    )
                                )
                            )
                        }
                    }
                }

                "TimeOnly",
                "DateOnly",
                "DateTime"
                -> {
                    // The raw value is read once, and then each kind reshapes it with
                    // TKHelper.convertDateTime and the pattern strings below.
                    mInputValue = mFilterFunction!!.setColumnValue(
                        aListItem, aField,
                        aFiledSubType.internalName.toString()
                    )
                    when (mInternalName) {
                        "TimeOnly" -> {
                            // Time values pass the HH:mm and dd-MM patterns to convertDateTime and
                            // get the time icon.
                            val formatTime = "HH:mm"
                            mInputValue =
                                mTKHelper.convertDateTime(
                                    mInputValue,
                                    formatTime,
                                    "dd-MM"
                                )
                            aViewHolder.aCalenderIcon.setImageResource(R.drawable.ic_time_icon)

                        }
                        "DateOnly" -> {
                            // Date values pass the same yyyy-MM-dd pattern in both format
                            // positions.
                            val formatDateMini = "yyyy-MM-dd"
                            mInputValue =
                                mTKHelper.convertDateTime(
                                    mInputValue,
                                    formatDateMini,
                                    formatDateMini
                                )
                            aViewHolder.aCalenderIcon.setImageResource(R.drawable.ic_date_icon)

                        }
                        "DateTime" -> {
                            aViewHolder.aCalenderIcon.setImageResource(R.drawable.ic_date_time_icon)
                            // NextAssessmentDate is shown without conversion. Example: with the
                            // flag "0" and a value, the group stays hidden here, but the check
                            // after this when still shows it, because the value is not empty.
                            if (aField.internalName == "NextAssessmentDate") {
                                if (mIsCompleted == "1" && mInputValue.isNotEmpty()) {
                                    aViewHolder.aCalenderLAY.visibility = View.VISIBLE
                                } else if (mInputValue.isEmpty()) {
                                    aViewHolder.aCalenderLAY.visibility = View.GONE
                                }
                            } else {
                                // Other date-time fields use the full millisecond pattern in both
                                // format positions.
                                val format = "yyyy-MM-dd HH:mm:ss.SSS"
                                mInputValue =
                                    mTKHelper.convertDateTime(
                                        mInputValue,
                                        format,
                                        format
                                    )
                            }
                        }
                    }
                    // Runs after the inner when, so these settings apply to every date or time
                    // kind; an empty NextAssessmentDate stays hidden.
                    if (aField.internalName != "NextAssessmentDate" || mInputValue.isNotEmpty())
                        aViewHolder.aCalenderLAY.visibility = View.VISIBLE
                    // The inner widgets are set visible even for a hidden NextAssessmentDate row;
                    // the hidden outer group keeps them off screen.
                    aViewHolder.aCalenderEditLAY.visibility = View.VISIBLE
                    aViewHolder.aCalenderEDT.visibility = View.VISIBLE
                    aViewHolder.aCalenderIcon.visibility = View.VISIBLE
                    aViewHolder.aCalenderEDT.setTextColor(ContextCompat.getColor(mContext, R.color.black))
                    aViewHolder.aCalenderEDT.isClickable =false
                    aViewHolder.aCalenderEDT.isEnabled =false
                    aViewHolder.aCalenderEditLAY.isClickable =false
                    aViewHolder.aCalenderEditLAY.hint = aMobileFormField.fieldName
                    aViewHolder.aCalenderEDT.setText(mInputValue)
                }

                "ToggleSwitch",
                "Checkbox",
                "Radiobutton",
                "DropdownList" -> {
                    // Switch-like kinds, including radio buttons and dropdowns, all show as one
                    // disabled switch labelled with the field name.
                    aViewHolder.aSwitchCompat.isEnabled = false
                    aViewHolder.aSwitchCompatLayout.visibility = View.VISIBLE
                    aViewHolder.aSwitchCompat.text = aMobileFormField.fieldName
                    mInputValue = mFilterFunction!!.setColumnValue(
                        aListItem, aField,
                        aFiledSubType.internalName.toString()
                    )
                    // Only the exact string "1" checks the switch; "0", an empty string or "true"
                    // leave it off.
                    aViewHolder.aSwitchCompat.isChecked = mInputValue == "1"
                }

            }

        } catch (e: Exception) {
            // A failure inside a branch is logged here; the groups hidden at the top stay hidden,
            // and widgets already changed in that branch keep their new state.
            mLogger.e("TKChecklistCoreViewAdapter", e.toString())
        }
    }

    private fun oldLogic() {
    }
}
