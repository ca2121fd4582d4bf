package com.pelronix.forsav2.adapter.subgrid

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.view.View
import android.widget.RadioGroup
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FieldOption
import com.pelronix.forsav2.utils.TKSubGridFields
import com.pelronix.forsav2.webservice.CommonValues
import com.github.florent37.viewtooltip.ViewTooltip
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.thesurix.gesturerecycler.GestureViewHolder

/**
 * Binds one subgrid row. Each default setter writes through updateValuesForSubgrid into
 * subGridItemList, keyed by subgrid name, field name and the row's uniQueID.
 */
class ViewHolder<T>(
    itemView: View,
    val mContext: Context?,
    private val subGrid: MobileSubgrid,
    private var subGridItemList: List<LinkedHashMap<String, String>>,
    private val tKSubGridFields: TKSubGridFields
) : GestureViewHolder<LinkedHashMap<String, String>>(itemView),
    CommonValues , FieldLookupListener {

    private fun addEditTouchListenerforToolTip(
        aEditTextInput: TextInputLayout,
        aEditText: Any,
    ) {
        try {
            // Views of any other type get no tooltip listener.
            if (aEditText is TextInputEditText) {
                aEditText.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(p0: View?): Boolean {
                        // mContext must be an Activity. This cast runs later, on the long click,
                        // outside the surrounding try, so a failure here is not caught by it.
                        ViewTooltip.on(mContext as Activity, aEditText)
                            .autoHide(true, 1000)
                            .corner(30)
                            .textColor(Color.parseColor("#ffffff"))
                            .color(Color.parseColor("#2D74A7"))
                            .position(ViewTooltip.Position.BOTTOM)
                            .text(aEditTextInput.hint.toString()).show()
                        // Returning false leaves the long click unconsumed, so the view's own
                        // long-press handling still runs after the tooltip shows.
                        return false
                    }
                })
            } else if (aEditText is AppCompatAutoCompleteTextView) {
                aEditText.setOnLongClickListener(object : View.OnLongClickListener {
                    override fun onLongClick(p0: View?): Boolean {
                        ViewTooltip.on(mContext as Activity, aEditText)
                            .autoHide(true, 1000)
                            .corner(30)
                            .textColor(Color.parseColor("#ffffff"))
                            .color(Color.parseColor("#2D74A7"))
                            .position(ViewTooltip.Position.BOTTOM)
                            .text(aEditTextInput.hint.toString()).show()
                        return false
                    }
                })

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setDefaultLookUpField(field: Field, uniQueID: String) {
        try {
            if (!field.defaultValue.isNullOrBlank()) {
                updateValuesForSubgrid(
                    subGridItemList,
                    subGrid.internalName,
                    field.internalName,
                    field.defaultValue!!,
                    uniQueID
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setDefaultFixedList(field: Field, uniQueID: String) {
        try {
            // A fixed list takes its default from tKSubGridFields by field ID, not from
            // field.defaultValue. A null fieldID throws and is caught below.
            val defaultValue = tKSubGridFields.getFixedDefaultValue(field.fieldID!!)
            if (defaultValue.isNotEmpty() && defaultValue.length > 0) {
                updateValuesForSubgrid(
                    subGridItemList,
                    subGrid.internalName,
                    field.internalName,
                    defaultValue,
                    uniQueID
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setDefaultEditText(field: Field, aEditText: TextInputEditText, uniQueID: String) {
        try {
            // The view text is always overwritten, with an empty string when there is no default.
            // The stored value is only written for a non-blank default.
            aEditText.setText(field.defaultValue ?: "")
            if (!field.defaultValue.isNullOrBlank()) {
                updateValuesForSubgrid(
                    subGridItemList,
                    subGrid.internalName,
                    field.internalName,
                    field.defaultValue!!,
                    uniQueID
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setDefaultCheckBox(field: Field, uniQueID: String) {
        try {
            if (!field.defaultValue.isNullOrBlank()) {
                updateValuesForSubgrid(
                    subGridItemList,
                    subGrid.internalName,
                    field.internalName,
                    field.defaultValue!!,
                    uniQueID
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setSwitchDefault(field: Field?, uniQueID: String) {
        try {
            // A null field makes this check true and is skipped, so the !! below only runs on a
            // non-blank default.
            if (!field?.defaultValue.isNullOrBlank()) {
                updateValuesForSubgrid(
                    subGridItemList,
                    subGrid.internalName,
                    field?.internalName,
                    field?.defaultValue!!,
                    uniQueID
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setIconSwitchDefault(field: Field?, uniQueID: String, aFieldoption: FieldOption) {
        try {
            if (!field?.defaultValue.isNullOrBlank()) {
                // The guard checks the field's default, but the value stored is the option's
                // default. If the option has none, the !! throws and the catch below skips the
                // write.
                updateValuesForSubgrid(
                    subGridItemList,
                    subGrid.internalName,
                    field?.internalName,
                    aFieldoption.defaultValue!!, uniQueID
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun setRadioBtnDefault(field: Field?, group: RadioGroup, uniQueID: String) {
        try {
            if (!field?.defaultValue.isNullOrBlank()) {
                updateValuesForSubgrid(
                    subGridItemList,
                    subGrid.internalName,
                    field?.internalName,
                    field?.defaultValue!!,
                    uniQueID
                )
            } else {
                // No default given: even-indexed options store "1", odd-indexed ones "0"
                for (i in 0..group.childCount - 1) {
                    // Every pass writes to the same field and row, so only the last write is kept.
                    // With 3 options the last index, 2, is even and "1" is stored. With 4 options
                    // index 3 wins and "0" is stored. With no children nothing is written.
                    if (i % 2 == 0) {
                        updateValuesForSubgrid(
                            subGridItemList,
                            subGrid.internalName,
                            field?.internalName,
                            "1",
                            uniQueID
                        )
                    } else {
                        updateValuesForSubgrid(
                            subGridItemList,
                            subGrid.internalName,
                            field?.internalName,
                            "0",
                            uniQueID
                        )
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
