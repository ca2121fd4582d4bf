package com.pelronix.forsav2.adapter.subgrid

import android.view.View
import android.widget.CheckBox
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
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FieldOption
import com.pelronix.forsav2.pojo.FieldSubType
import com.pelronix.forsav2.pojo.LookUpPassData
import com.pelronix.forsav2.utils.TKSubGridFields
import com.pelronix.forsav2.webservice.CommonValues
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.thesurix.gesturerecycler.GestureViewHolder

/**
 * Row holder for a sub-grid item. Every two-state control here stores its state as "1" or "0"
 * through updateValuesForSubgrid, keyed by the sub-grid's internalName, the field's internalName
 * and uniQueID.
 */
class ViewHolder<T>(itemView: View,
                    private val mFragmentManager: TKFragmentManager,
                    private val subGrid: MobileSubgrid,
                    private val subGridType: String,
                    var subGridItemList: List<LinkedHashMap<String, String>>,
                    private val tkSubGridAdapter: TKSubGridAdapter,
                    val tKSubGridFields: TKSubGridFields,
                    private val fromAdd: Boolean,
                    private val fromEdit: Boolean,
                    private val mLookupPassAddData: LookUpPassData) : GestureViewHolder<LinkedHashMap<String, String>>(itemView), CommonValues,FieldLookupListener {

    private var mTKHelper: TKHelper = TKHelper()


    fun addRadioGroupChangeListener(radioGroup: RadioGroup, field: Field?, subGrid: MobileSubgrid, uniQueID: String?) {


        try {
            // The surrounding try only covers registering the listener. Anything thrown later
            // inside the callback is not caught by it.
            radioGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
                override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
                    val radioButton = group?.findViewById<View>(checkedId) as RadioButton

                    // The value is taken from the checked button's child position, not its text or
                    // id. Even positions store "1" and odd positions store "0". Adding or
                    // reordering children in the group changes which value each button writes.
                    for (i in 0..(radioGroup.childCount - 1)) {

                        if (radioGroup.getChildAt(i) == radioButton) {

                            if (i % 2 == 0) { //Even child index selects "1"

                                val fieldInternalName = field?.internalName
                                updateValuesForSubgrid(subGridItemList, subGrid.internalName, fieldInternalName, "1", uniQueID)
                            } else { //Odd child index selects "0"
                                val fieldInternalName = field?.internalName
                                updateValuesForSubgrid(subGridItemList, subGrid.internalName, fieldInternalName, "0", uniQueID)
                            }
                        }
                    }

                }
            })

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun addCheckBoxChangeListener(checkBox: CheckBox, field: Field?, subGrid: MobileSubgrid, uniQueID: String?) {
        try {
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                val fieldInternalName = field?.internalName


                updateValuesForSubgrid(subGridItemList, subGrid.internalName, fieldInternalName, if (isChecked) "1" else "0", uniQueID)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun addiconSwitchChangeListener(aSwitchLay: RelativeLayout, aSwitchText: TextView, field: Field?, subGrid: MobileSubgrid, uniQueID: String?, aFieldoption: FieldOption, aSwitchImg: ImageView) {
        try {
            aSwitchLay.setOnClickListener(object :View.OnClickListener{
                override fun onClick(v: View?) {

                    // The tag holds the current state, where "1" means on. A click flips the
                    // state, so the branch taken depends on the state before the click.
                    if (aSwitchText.tag == "1") {
                        tKSubGridFields.loadNoData(aSwitchText,aFieldoption,aSwitchImg)


                    } else {

                        aSwitchText.text = aFieldoption.value1
                        tKSubGridFields.LoadSwichImage(aFieldoption.imageYesURL, aSwitchImg)
                        aSwitchText.tag = "1"
                        // Clears any filter so the "yes" image is drawn with its own colours.
                        aSwitchImg.colorFilter = null


                    }

                    // Reads the tag after this click has changed it, so the stored value matches
                    // the newly shown state.
                    updateValuesForSubgrid(subGridItemList, subGrid.internalName, field?.internalName ?: null, if (aSwitchText.tag == "1") "1" else "0", uniQueID)

                }

            })
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }



    fun addSwitchChangeListener(switchCompat: SwitchCompat, field: Field?, subGrid: MobileSubgrid, uniQueID: String?) {
        try {
            switchCompat.setOnCheckedChangeListener { buttonView, isChecked ->
                val fieldInternalName = field?.internalName


                updateValuesForSubgrid(subGridItemList, subGrid.internalName, fieldInternalName, if (isChecked) "1" else "0", uniQueID)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Strips the lookup bookkeeping entries from the row map. Keys that are not present are simply
     * skipped.
     */
    fun removeLookupKey(itemValue: HashMap<String, String>) {
        try {
            itemValue.remove("isLookUpDataPassed")
            itemValue.remove("isLookFiledName")
            itemValue.remove("_User")
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * Does nothing when the row has no entry for the field. An empty entry falls back to the field
     * default. typeConvertionToDouble takes priority over isDecimalPoint if both are set.
     */
    fun editScreenEditText(itemValue: HashMap<String, String>, field: Field, aEditText: TextInputEditText, uniQueID: String?, typeConvertionToDouble: Boolean = false, isDecimalPoint: Boolean = false) {

        try {

            if (itemValue.containsKey(field.internalName)) {
                if (itemValue.get(field.internalName).isNullOrEmpty()) {
                    //set default value to GridItem
                    setDefaultEditText(field, aEditText, uniQueID)

                } else {


                    if (typeConvertionToDouble) {
                        aEditText.setText(mTKHelper.doubleConverTOString(itemValue.get(field.internalName).toString()))
                    } else if (isDecimalPoint) {
                        // If decimalPlace is null this throws, and the catch below leaves the text
                        // as it was.
                        aEditText.setText(mTKHelper.convertDecimalValue(itemValue.get(field.internalName), field?.decimalPlace!!))

                    } else {
                        aEditText.setText(itemValue.get(field.internalName).toString())
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun editScreenRadioBtn(itemValue: HashMap<String, String>, field: Field, aRadioGroup: RadioGroup, uniQueID: String?, aFiledSubType: FieldSubType, aRadioGroupLayout: LinearLayout, aRadioGroupTXT: TextView, isFromSourceFiled: Boolean, aFieldoption: FieldOption, tvLableValue: AppCompatTextView, subGrid: MobileSubgrid, fromAdd: Boolean, fromEdit: Boolean) {

        try {
            // Unlike the other edit-screen helpers, this runs even when the row has no entry for
            // the field. A missing key is treated the same as an empty value and gets the default.
            var fieldValue: String? = null
            if (itemValue.containsKey(field.internalName)) {
                fieldValue = itemValue[field.internalName]
            }


            if (fieldValue.isNullOrEmpty()) {
                //set default value to GridItem
                setRadioBtnDefault(field, aRadioGroup, uniQueID)
            }

            // The stored value wins. field.defaultValue is passed only when the stored value is
            // null or empty.
            tKSubGridFields.twoOptionRadioButton(field,aFiledSubType
                    ,aRadioGroupLayout,aRadioGroupTXT,aRadioGroup,if(fieldValue.isNullOrEmpty()) field.defaultValue else fieldValue
                    ,isFromSourceFiled,tvLableValue,itemValue,fromAdd)



        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun checkBoxEditScreen(itemValue: HashMap<String, String>, field: Field, uniQueID: String?, aFiledSubType: FieldSubType, aCheckBoxLayout: LinearLayout, aCheckBoxTXT: TextView, aCheckbox: AppCompatCheckBox, isFromSourceFiled: Boolean, tvLableValue: AppCompatTextView, aFieldoption: FieldOption, aSubGrid: MobileSubgrid, fromAdd: Boolean, fromEdit: Boolean) {
        try {
            // Nothing is bound when the row lacks the field's key.
            if (itemValue.containsKey(field.internalName)) {

                val fieldValue = itemValue[field.internalName]
                if (fieldValue.isNullOrEmpty()) {
                    //set default value to GridItem
                    setDefaultCheckBox(field, uniQueID)
                }

                // Uses the same fallback as the radio group: the stored value, or
                // field.defaultValue when it is empty.
                tKSubGridFields.twoOptionCheckBox(itemValue,field,aFiledSubType,aCheckBoxLayout,aCheckBoxTXT
                        ,aCheckbox,if(fieldValue.isNullOrEmpty()) field.defaultValue else fieldValue
                        ,isFromSourceFiled,tvLableValue,aFieldoption,fromAdd)




            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


    }

    fun switchEditScreen(itemValue: HashMap<String, String>, field: Field, uniQueID: String?, aFiledSubType: FieldSubType, aSwitchCompatLayout: LinearLayout, aSwitchCompat: SwitchCompat, isFromSourceFiled: Boolean, tvLableValue: AppCompatTextView, aFieldoption: FieldOption, subGrid: MobileSubgrid, fromAdd: Boolean, fromEdit: Boolean) {
        try {
            // Nothing is bound when the row lacks the field's key.
            if (itemValue.containsKey(field.internalName)) {


                val fieldValue = itemValue[field.internalName]
                if (fieldValue.isNullOrEmpty()) {
                    //set default value to GridItem
                    setSwitchDefault(field, uniQueID)
                }

                tKSubGridFields.twoOptionSwitch(itemValue,field,aFiledSubType,aSwitchCompatLayout,aSwitchCompat
                        ,if (fieldValue.isNullOrEmpty()) field.defaultValue else fieldValue
                        ,isFromSourceFiled,tvLableValue,aFieldoption)


            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    fun dropDownEditScreen(itemValue: HashMap<String, String>, field: Field, uniQueID: String?, aFiledSubType: FieldSubType, aSpinnerLAY: TextInputLayout, aSpinnerEDT: TextInputEditText, isFromSourceFiled: Boolean, tv_Lable_value: AppCompatTextView, aSpinnerRel: RelativeLayout)
    {
        try {
            // An empty stored value is defaulted first, then the drop-down is shown with
            // field.defaultValue.
            if (itemValue.containsKey(field.internalName)) {
                val fieldValue = itemValue[field.internalName]
                if (fieldValue.isNullOrEmpty()) {
                    //set default value to GridItem
                    setDefaultEditText(field, aSpinnerEDT, uniQueID)
                }
                tKSubGridFields.twoOptionDropDown(itemValue,field,aFiledSubType,aSpinnerLAY,aSpinnerEDT,if(fieldValue.isNullOrEmpty()) field.defaultValue else fieldValue
                        ,isFromSourceFiled,tv_Lable_value,aSpinnerRel)



            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * aSpinnerEDT is untyped, so the lookup kind is chosen by its runtime class. Only
     * TextInputEditText and AppCompatAutoCompleteTextView are handled; any other view leaves the
     * field unbound.
     */
    fun spinnerListEditScreen(itemValue: HashMap<String, String>, field: Field, uniQueID: String?, aFiledSubType: FieldSubType, aSpinnerLAY: TextInputLayout, aSpinnerEDT: Any, isFromSourceFiled: Boolean, tv_Lable_value: AppCompatTextView, subGrid: MobileSubgrid, aSpinnerRel: RelativeLayout, aLookupAdd: ImageView, aLookupView: ImageView) {
        try {
            if (itemValue.containsKey(field.internalName)) {
                val fieldValue = itemValue[field.internalName]
                if (fieldValue.isNullOrEmpty()) {
                    //set default value to GridItem
                    setDefaultLookUpField(field, uniQueID)
                }

                // An empty stored value builds a fresh lookup. A non-empty value opens the
                // edit-form variant seeded with that value.
                if (aSpinnerEDT is TextInputEditText) {
                    if (fieldValue.isNullOrEmpty()) {
                        // adapterPosition is captured when this runs, that is, at bind time.
                        tKSubGridFields.lookupCreation(field, aFiledSubType, aSpinnerLAY, aSpinnerEDT, mFragmentManager, isFromSourceFiled, tv_Lable_value, this.subGrid, uniQueID, tkSubGridAdapter, adapterPosition,subGridType,itemValue,fromAdd,fromEdit,aSpinnerRel, aLookupAdd,aLookupView,mLookupPassAddData)


                    } else {
                        tKSubGridFields.lookUpCreationInEditForm(field, aFiledSubType, aSpinnerLAY, aSpinnerEDT, mFragmentManager, fieldValue, isFromSourceFiled, tv_Lable_value, this.subGrid, uniQueID, tkSubGridAdapter, adapterPosition,subGridType,itemValue,fromAdd,fromEdit,aSpinnerRel, aLookupAdd,aLookupView,mLookupPassAddData)

                    }
                } else if (aSpinnerEDT is AppCompatAutoCompleteTextView) {
                    if (fieldValue.isNullOrEmpty()) {
                        tKSubGridFields.autoLookupCreation(field, aFiledSubType, aSpinnerLAY, aSpinnerEDT, mFragmentManager, isFromSourceFiled, tv_Lable_value, this.subGrid, uniQueID, tkSubGridAdapter, adapterPosition,subGridType,itemValue,fromAdd,fromEdit,aSpinnerRel, aLookupAdd,aLookupView,mLookupPassAddData)




                    } else {
                        tKSubGridFields.autoLookUpCreationInEditForm(field, aFiledSubType, aSpinnerLAY, aSpinnerEDT, mFragmentManager, fieldValue, isFromSourceFiled, tv_Lable_value, this.subGrid, uniQueID, tkSubGridAdapter, adapterPosition,subGridType,itemValue,fromAdd,fromEdit,aSpinnerRel, aLookupAdd,aLookupView,mLookupPassAddData)

                    }

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

}
