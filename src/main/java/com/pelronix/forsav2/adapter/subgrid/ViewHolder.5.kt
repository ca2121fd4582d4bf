package com.pelronix.forsav2.adapter.subgrid

import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.pelronix.forsav2.R
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.helper.TKDbHelper
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.helper.TKViewHelper
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FieldOption
import com.pelronix.forsav2.pojo.FieldSubType
import com.pelronix.forsav2.pojo.LookUpPassData
import com.pelronix.forsav2.pojo.Reactions.FieldReaction
import com.pelronix.forsav2.utils.TKSubGridFields
import com.pelronix.forsav2.utils.Utility
import com.pelronix.forsav2.webservice.CommonValues
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.thesurix.gesturerecycler.GestureViewHolder
import java.util.HashMap
import java.util.LinkedHashMap

/**
 * This holds one subgrid row as a LinkedHashMap of field names to string values and builds that
 * row's lookup, reaction, icon-switch and indicator views. fromAdd and fromEdit pick the lookup
 * behaviour: add-only builds fresh lookups, edit-only restores them, and any other combination
 * only attaches listeners.
 */
class ViewHolder<Any> : GestureViewHolder<LinkedHashMap<String, String>>, CommonValues, FieldLookupListener {

    private val mContext: Context
    private val mFragmentManager: TKFragmentManager
    private val mDBHelper: TKDbHelper
    private var mTKHelper: TKHelper
    private val tKSubGridFields: TKSubGridFields
    private val tkSubGridAdapter: TKSubGridAdapter
    private val subGridType: String
    private val subGrid: MobileSubgrid
    private val mLookupPassAddData: LookUpPassData
    private val fromAdd: Boolean
    private val fromEdit: Boolean

    private fun likeCommentCreation(
        aFiledSubType: FieldSubType,
        itemValue: HashMap<String, String>,
        field: Field,
        tvLableValue: AppCompatTextView,
        aLikeImg: ImageView
    ) {
        // Subtype names are compared case-sensitively. Any subtype other than "Comment" or "Like"
        // leaves both views unchanged.
        if (aFiledSubType.internalName.equals("Comment")) {
            // A null internal name is looked up as the "" key. A missing value shows as an empty
            // string, and a missing alignment falls back to "0".
            val aValue = itemValue[field.internalName ?: ""]
            TKViewHelper().setAlignmentAndBold(
                field.labelName ?: "",
                aValue ?: "",
                tvLableValue,
                field.alignment ?: "0"
            )
            TKViewHelper().setImageForLike(R.drawable.ic_comments_grey, aLikeImg)
        } else if (aFiledSubType.internalName.equals("Like")) {
            // A FieldReaction must exist for this field ID. The !! throws NullPointerException
            // otherwise, and nothing in this method catches it.
            val fieldReaction: FieldReaction = mDBHelper.getFieldReaction(field.fieldID ?: "")!!
            val labelName1 = fieldReaction.labelName1 ?: ""
            val iconURL1 = fieldReaction.iconURL1 ?: ""
            TKViewHelper().setAlignmentAndBold(
                labelName1,
                itemValue[field.internalName] ?: "",
                tvLableValue,
                fieldReaction.alignment ?: "0"
            )
            // This reaction loads its icon from the reaction's URL instead of a bundled like image
            if (!fieldReaction.reactionID.equals("11111111-1111-1111-1111-000000000005", true)) {
                val likeImage = TKViewHelper().getLikeImage(iconURL1)
                TKViewHelper().setImageForLike(likeImage, aLikeImg)
            } else {
                TKViewHelper().setCustomImageForLike(mContext, iconURL1, aLikeImg)
            }
        }
    }

    private fun createLookupView(
        inFlater: LayoutInflater,
        isFromSourceField: Boolean,
        itemValue: HashMap<String, String>,
        field: Field,
        aFiledSubType: FieldSubType,
        uniqueID: String,
        tvLableValue: AppCompatTextView,
        gridLayout: GridLayout,
        param: GridLayout.LayoutParams) {

        // The layout is inflated without a parent, so it gets no layout params of its own. It is
        // sized by the GridLayout params passed to addView at the end.
        val lookupLayout: View = inFlater.inflate(R.layout.lookup_editext_design, null, false)
        val spinnerRelativeLayout = lookupLayout.findViewById<RelativeLayout>(R.id.spinner_LAY)
        val spinnerLAY = lookupLayout.findViewById<TextInputLayout>(R.id.form_spinner_LAY)
        val spinnerEDT = lookupLayout.findViewById<TextInputEditText>(R.id.form_spinner_EDT)
        val addIcon = lookupLayout.findViewById<ImageView>(R.id.edit_add_Lookup_Icon)
        val lookIcon = lookupLayout.findViewById<ImageView>(R.id.edit_Lookup_Icon)
        // Source fields leave these containers at the visibility set in the layout file.
        if (!isFromSourceField) {
            spinnerRelativeLayout.visibility = View.VISIBLE
            spinnerLAY.visibility = View.VISIBLE
        }
        // Both marker keys only need to be present, not non-empty. When they are, the add and edit
        // flags are ignored and the row always takes the edit-screen path.
        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey(
                "isLookFiledName"
            )
        ) {
            lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
            spinnerListEditScreen(
                itemValue, field, uniqueID, aFiledSubType, spinnerLAY, spinnerEDT,
                isFromSourceField, tvLableValue, subGrid, spinnerRelativeLayout, addIcon, lookIcon
            )
        } else {
            if (!fromEdit && fromAdd) {
                val aValue = itemValue[field.internalName] ?: ""
                // Linked subgrids always take the stored value, others only a non-blank one
                val aLookupFieldValue = if ((subGridType.equals(Utility.SubGridType.Linked.name, true) || !aValue.isBlank()) && itemValue.containsKey(field.internalName)) {
                    itemValue[field.internalName]
                } else {
                    ""
                }
                if (!aLookupFieldValue.isNullOrEmpty()) {
                    lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
                    tKSubGridFields.lookUpCreationInEditForm(
                        field, aFiledSubType, spinnerLAY, spinnerEDT, mFragmentManager, aLookupFieldValue,
                        isFromSourceField, tvLableValue, subGrid, uniqueID, tkSubGridAdapter, adapterPosition, subGridType,
                        itemValue, fromAdd, fromEdit,  spinnerRelativeLayout, addIcon, lookIcon, mLookupPassAddData
                    )
                } else {
                    lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
                    tKSubGridFields.lookupCreation(
                        field, aFiledSubType, spinnerLAY, spinnerEDT, mFragmentManager, isFromSourceField,
                        tvLableValue, subGrid, uniqueID, tkSubGridAdapter, adapterPosition, subGridType, itemValue,
                        fromAdd, fromEdit,  spinnerRelativeLayout, addIcon, lookIcon, mLookupPassAddData
                    )
                }

                // The default is applied after the lookup view has been built. An Independent
                // subgrid always gets the default, even when a stored value was just shown, while
                // a Linked one gets it only when the value came out empty.
                if ((aLookupFieldValue.isNullOrEmpty() && subGridType.equals(Utility.SubGridType.Linked.name, true)) ||
                    subGridType.equals(Utility.SubGridType.Independent.name, true)
                ) {
                    setDefaultLookUpField(field, uniqueID)
                }
            } else if (fromEdit && !fromAdd) {
                spinnerListEditScreen(
                    itemValue, field, uniqueID, aFiledSubType, spinnerLAY, spinnerEDT,
                    isFromSourceField, tvLableValue, subGrid, spinnerRelativeLayout, addIcon, lookIcon
                )
            }
            // In the add path the listener was already attached above, but the edit-only branch
            // never attaches it. This call is the only attach there, and it also runs when fromAdd
            // and fromEdit are both true or both false.
            lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
        }
        gridLayout.addView(lookupLayout, param)
    }

    private fun autoCreateLookupView(
        inFlater: LayoutInflater,
        isFromSourceField: Boolean,
        itemValue: HashMap<String, String>,
        field: Field,
        aFiledSubType: FieldSubType,
        uniqueID: String,
        tvLableValue: AppCompatTextView,
        gridLayout: GridLayout,
        param: GridLayout.LayoutParams
    ) {
        // This mirrors createLookupView but uses the autocomplete layout and view IDs. Helpers are
        // chosen by the runtime type of the text view.
        val lookupLayout: View = inFlater.inflate(R.layout.auto_lookup_editext_design, null, false)
        val spinnerRelativeLayout = lookupLayout.findViewById<RelativeLayout>(R.id.auto_spinner_LAY)
        val spinnerLAY = lookupLayout.findViewById<TextInputLayout>(R.id.form_auto_spinner_LAY)
        val spinnerEDT = lookupLayout.findViewById<AppCompatAutoCompleteTextView>(R.id.form_auto_spinner_EDT)
        val addIcon = lookupLayout.findViewById<ImageView>(R.id.edit_add_auto_Lookup_Icon)
        val lookIcon = lookupLayout.findViewById<ImageView>(R.id.edit_auto_Lookup_Icon)
        if (!isFromSourceField) {
            spinnerRelativeLayout.visibility = View.VISIBLE
            spinnerLAY.visibility = View.VISIBLE
        }
        if (itemValue.containsKey("isLookUpDataPassed") && itemValue.containsKey(
                "isLookFiledName"
            )
        ) {
            lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
            spinnerListEditScreen(
                itemValue, field, uniqueID, aFiledSubType, spinnerLAY, spinnerEDT,
                isFromSourceField, tvLableValue, subGrid, spinnerRelativeLayout, addIcon, lookIcon
            )
        } else {
            if (!fromEdit && fromAdd) {
                val aValue = itemValue[field.internalName] ?: ""
                // Linked subgrids always take the stored value, others only a non-blank one
                val aLookupFieldValue =
                    if ((subGridType.equals(Utility.SubGridType.Linked.name, true) || !aValue.isBlank()) && itemValue.containsKey(field.internalName)) {
                        itemValue[field.internalName]
                    } else {
                        ""
                    }

                if (!aLookupFieldValue.isNullOrEmpty()) {
                    lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
                    if (spinnerEDT is TextInputEditText) {
                        tKSubGridFields.lookUpCreationInEditForm(
                            field, aFiledSubType, spinnerLAY, spinnerEDT, mFragmentManager,
                            aLookupFieldValue, isFromSourceField, tvLableValue, subGrid, uniqueID, tkSubGridAdapter,
                            adapterPosition, subGridType, itemValue, fromAdd, fromEdit, spinnerRelativeLayout, addIcon, lookIcon, mLookupPassAddData
                        )
                    } else if (spinnerEDT is AppCompatAutoCompleteTextView) {
                        tKSubGridFields.autoLookUpCreationInEditForm(
                            field, aFiledSubType, spinnerLAY, spinnerEDT, mFragmentManager,
                            aLookupFieldValue, isFromSourceField, tvLableValue, subGrid, uniqueID, tkSubGridAdapter,
                            adapterPosition, subGridType, itemValue, fromAdd, fromEdit, spinnerRelativeLayout, addIcon, lookIcon, mLookupPassAddData
                        )
                    }
                } else {
                    lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
                    if (spinnerEDT is TextInputEditText) {
                        tKSubGridFields.lookupCreation(
                            field, aFiledSubType, spinnerLAY, spinnerEDT, mFragmentManager,
                            isFromSourceField, tvLableValue, subGrid, uniqueID, tkSubGridAdapter, adapterPosition, subGridType,
                            itemValue, fromAdd, fromEdit, spinnerRelativeLayout, addIcon, lookIcon, mLookupPassAddData
                        )
                    } else if (spinnerEDT is AppCompatAutoCompleteTextView) {
                        tKSubGridFields.autoLookupCreation(
                            field, aFiledSubType, spinnerLAY, spinnerEDT, mFragmentManager,
                            isFromSourceField, tvLableValue, subGrid, uniqueID, tkSubGridAdapter, adapterPosition, subGridType,
                            itemValue, fromAdd, fromEdit, spinnerRelativeLayout, addIcon, lookIcon, mLookupPassAddData
                        )
                    }
                }
                if ((aLookupFieldValue.isNullOrEmpty() && subGridType.equals(Utility.SubGridType.Linked.name, true)) ||
                    subGridType.equals(Utility.SubGridType.Independent.name, true)
                ) {
                    setDefaultLookUpField(field, uniqueID)
                }
            } else if (fromEdit && !fromAdd) {
                spinnerListEditScreen(
                    itemValue, field, uniqueID, aFiledSubType, spinnerLAY, spinnerEDT,
                    isFromSourceField, tvLableValue, subGrid, spinnerRelativeLayout, addIcon, lookIcon
                )
            }
            lookUPSpinnerListener(spinnerLAY, spinnerEDT, field, aFiledSubType, uniqueID)
        }
        gridLayout.addView(lookupLayout, param)
    }

    private fun iconSwitchEditScreen(
        data: HashMap<String, String>,
        field: Field,
        uniqueID: String,
        aFiledSubType: FieldSubType,
        isFromSourceField: Boolean,
        tvLableValue: AppCompatTextView,
        aSwitchHeader: AppCompatTextView,
        aSwitchTv: TextView,
        aSwitchImg: ImageView,
        aSwitchLayout: RelativeLayout,
        aFieldoption: FieldOption,
        tvSwitchImg: ImageView
    ) {
        try {
            // A row without this field's key renders no switch at all. A key holding null or ""
            // both persists the option's default and renders with it.
            if (data.containsKey(field.internalName)) {
                var aValue = data[field.internalName]
                if (aValue.isNullOrEmpty()) {
                    // The default is stored before the switch is drawn, so the row data and the
                    // view agree on the same value.
                    setIconSwitchDefault(field, uniqueID, aFieldoption)
                }
                tKSubGridFields.iconSwitch(
                    field,
                    aFiledSubType,
                    if (aValue.isNullOrEmpty()) aFieldoption.defaultValue else aValue,
                    isFromSourceField,
                    tvLableValue,
                    aFieldoption,
                    aSwitchHeader,
                    aSwitchImg,
                    aSwitchLayout,
                    aSwitchTv,
                    tvSwitchImg
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Only aContact drives this method; the data, fromAdd and fromEdit parameters are not read.
     * Every exception is caught and printed, so a failure leaves the views partly updated.
     */
    private fun setGenericIndicatorForView(
        data: HashMap<String, String>,
        ivKPYIndicator: AppCompatImageView,
        genericIndicatorTL: AppCompatTextView,
        kPIValue: String,
        aContact: HashMap<String, String>,
        llThreedots: LinearLayout,
        fromAdd: Boolean,
        fromEdit: Boolean
    ) {
        try {
            // The indicator is read as a map, where "Name" supplies the text and "Color" supplies
            // the tint of the current image drawable.
            var genericIndicator = mTKHelper.GenericInidcator(kPIValue)
            if (aContact.containsKey(Utility.IsLocal)) {
                // A blank value or "0" shows the KPI indicator, and "1" shows the three-dots menu
                // with the default tint. Any other value, or no IsLocal key at all, leaves both
                // views untouched.
                if (aContact[Utility.IsLocal].isNullOrBlank() || aContact[Utility.IsLocal] == "0") {
                    if (genericIndicator.count() == 0) {
                        // An empty indicator map renders as "N / A" rather than as empty text.
                        genericIndicatorTL.text = "N / A"
                        setDefaultColorForView(ivKPYIndicator)
                    } else if (genericIndicator.count() > 0) {
                        // A map without a "Name" key still shows an indicator, with empty text.
                        genericIndicatorTL.text = if (genericIndicator.containsKey("Name")) genericIndicator["Name"].toString() else ""
                        if (genericIndicator.containsKey("Color")) {
                            if (!genericIndicator["Color"].isNullOrBlank()) {
                                val border = ivKPYIndicator.drawable
                                val wrapDrawable: Drawable = DrawableCompat.wrap(border)
                                // Color.parseColor accepts forms such as "#RRGGBB" or "#AARRGGBB",
                                // for example "#FF0000". Other strings throw
                                // IllegalArgumentException, which the catch below swallows after
                                // the name text has already been set.
                                DrawableCompat.setTint(wrapDrawable, Color.parseColor(genericIndicator["Color"]!!))
                                ivKPYIndicator.visibility = (View.VISIBLE)
                            } else {
                                ivKPYIndicator.visibility = (View.VISIBLE)
                            }
                        } else {
                            ivKPYIndicator.visibility = (View.VISIBLE)
                        }
                    }
                }
                if (aContact[Utility.IsLocal] == "1") {
                    llThreedots.visibility = View.VISIBLE
                    setDefaultColorForView(ivKPYIndicator)
                }
            }


        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setDefaultColorForView(
        ivKPYIndicator: AppCompatImageView
    ) {
        try {
            val selectPriDrawable: Drawable? =
                ContextCompat.getDrawable(mContext, R.drawable.ic_white_circle)
            // getDrawable returning null makes the !! throw, and the catch below swallows it.
            val wrapDrawable: Drawable = DrawableCompat.wrap(selectPriDrawable!!)
            DrawableCompat.setTint(wrapDrawable, Color.parseColor("#bfbfbf"))
            DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN)
            ivKPYIndicator.visibility = (View.VISIBLE)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * This shows the KPI indicator as a disabled text field with a coloured circle at its end.
     * When no "Name" key exists, the text is set to empty.
     */
    private fun setGenericIndicator(
        data: HashMap<String, String>,
        genericIndicatorEdt: TextInputEditText,
        genericIndicatorTL: TextInputLayout,
        aMobileFormField: Field?,
        kPIValue: String,
        fromAdd: Boolean,
        fromEdit: Boolean
    ) {
        try {
            // The field is display-only, so the user never edits the indicator.
            genericIndicatorEdt.isEnabled = false
            var aValue: String = ""
            if (aMobileFormField != null) {
                // A null field keeps whatever hint the layout already had.
                genericIndicatorTL.hint = aMobileFormField.fieldName ?: ""
            }
            var genericIndicator = mTKHelper.GenericInidcator(kPIValue)
            // The default tint is set before the KPI is looked at, so it stays in place when the
            // map is empty, has no "Color" key, has a blank colour, or when Color.parseColor
            // throws.
            setDefaultColor(genericIndicatorEdt)
            if (genericIndicator.count() > 0) {
                genericIndicatorEdt.setText(if (genericIndicator.containsKey("Name")) genericIndicator["Name"].toString() else aValue)
                if (genericIndicator.containsKey("Color")) {
                    if (!genericIndicator["Color"].isNullOrBlank()) {
                        // A fresh circle drawable is tinted with SRC_IN so the KPI colour replaces
                        // the circle's own colour.
                        val selectPriDrawable: Drawable? =
                            ContextCompat.getDrawable(mContext, R.drawable.ic_white_circle)
                        val wrapDrawable: Drawable = DrawableCompat.wrap(selectPriDrawable!!)
                        DrawableCompat.setTint(wrapDrawable, Color.parseColor(genericIndicator["Color"]!!))
                        DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN)
                        genericIndicatorEdt.setCompoundDrawablesWithIntrinsicBounds(
                            null,
                            null, wrapDrawable, null
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setDefaultColor(
        genericIndicatorEdt: TextInputEditText
    ) {
        try {
            val selectPriDrawable: Drawable? =
                ContextCompat.getDrawable(mContext, R.drawable.ic_white_circle)
            val wrapDrawable: Drawable = DrawableCompat.wrap(selectPriDrawable!!)
            // The tint and mode match setDefaultColorForView, so indicators look the same in
            // display and edit views.
            DrawableCompat.setTint(wrapDrawable, Color.parseColor("#bfbfbf"))
            DrawableCompat.setTintMode(wrapDrawable, PorterDuff.Mode.SRC_IN)
            genericIndicatorEdt.setCompoundDrawablesWithIntrinsicBounds(null, null, wrapDrawable, null)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


}
