package com.pelronix.forsav2.adapter.subgrid

import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.View
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.ListValue
import com.pelronix.forsav2.webservice.CommonValues
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.thesurix.gesturerecycler.GestureViewHolder

/**
 * Inside this class the type parameter named Any hides kotlin.Any, which is why the input
 * parameter below is spelled kotlin.Any.
 */
internal class ViewHolder<Any>(
    containerView: View
) : GestureViewHolder<LinkedHashMap<String, String>>(containerView), CommonValues,
    FieldLookupListener {
    /**
     * The watchers read this property when text changes, not when they are registered, so
     * reassigning it later still affects them.
     */
    var subGridItemList: List<LinkedHashMap<String, String>> = ArrayList<LinkedHashMap<String, String>>()

    // Watches a subgrid input, converts the entered text according to its UI type and
    // writes the result into the subgrid row before refreshing the totals.
    fun addEditChangeListenerforInput(
        textInputLayout: TextInputLayout,
        textInputEditText: kotlin.Any,
        field: Field?,
        subGrid: MobileSubgrid,
        uiType: String,
        uniQueID: String?,
        isDecimalPoint: Boolean
    ) {
        // This only covers registering the listeners. Exceptions thrown later inside onTextChanged
        // are not caught by it.
        try {
            // Only these two view types get a listener. Any other object passed in is ignored.
            when (textInputEditText) {
                is TextInputEditText -> {
                    // Each call adds another watcher. Binding the same view again leaves both
                    // watchers firing on every change.
                    textInputEditText.addTextChangedListener(object : TextWatcher {
                        override fun afterTextChanged(s: Editable?) {
                            // Method not used
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                            // Method not used
                        }

                        override fun onTextChanged(
                            ch: CharSequence?,
                            start: Int,
                            before: Int,
                            after: Int
                        ) {
                            // Starts empty, so a failed cast or an unparsed date still writes ""
                            // to the row.
                            var value = ""
                            try {
                                when (uiType) {
                                    "DropdownList" ->
                                        value = textInputLayout.tag as String
                                    "FixedList", "LookupFull", "LookupLite" -> {
                                        if (textInputLayout.tag is ArrayList<*>) {
                                            // Selected list values are joined without a trailing
                                            // comma, so IDs 3, 7 and 9 give "3,7,9". An empty list
                                            // gives "".
                                            for ((count, listValue) in (textInputLayout.tag as ArrayList<*>).withIndex()) {
                                                value += (listValue as ListValue).listValueID
                                                if (count + 1 != (textInputLayout.tag as ArrayList<*>).size) {
                                                    value += ","
                                                }
                                            }
                                        } else
                                            value = textInputLayout.tag as String
                                    }
                                    "DateOnly", "TimeOnly", "DateTime" -> {
                                        if (textInputEditText.text!!.isNotEmpty()) {
                                            if (uiType == "TimeOnly") {
                                                // A second character was just typed at index 1, so
                                                // two digits are present and the separator is
                                                // appended, for example "12" becomes "12:" for time
                                                // or "12/" for a date.
                                                if (start == 1 && start + after == 2) {
                                                    if (ch != null && !ch.contains(':'))
                                                        // setText calls this same watcher again with start
                                                        // 0, so no separator branch matches in the nested
                                                        // call. The nested call converts and stores the new
                                                        // text before this outer call goes on.
                                                        textInputEditText.setText("$ch:")

                                                }
                                            } else if (start == 1 && start + after == 2) {
                                                if (ch != null && !ch.contains('/'))
                                                    textInputEditText.setText("$ch/")
                                            } else if (start == 4 && ch != null && ch.contains('/')) {
                                                textInputEditText.setText("$ch/")
                                            } else if (start == 9 && ch != null && ch.contains('/')) {
                                                textInputEditText.setText("$ch ")
                                            } else if (start == 12)
                                                textInputEditText.setText("$ch:")

                                            // Puts the cursor at the end so the next digit lands
                                            // after the separator that was just inserted.
                                            textInputEditText.setSelection(
                                                textInputEditText.text.toString().length
                                            )


                                            var outputFormat = ""
                                            var dbFormat = ""

                                            // Convert to appropriate date or time or datetime format
                                            if (uiType == "DateTime") {
                                                // Typed date-times use the "DateTimeManual" format,
                                                // while date-only and time-only fields use their own
                                                // uiType key. The stored format key is always uiType
                                                // + "DataBase".
                                                outputFormat =
                                                    mTKHelper.getDateTimeFormatBasedOnAction(
                                                        "${uiType}Manual"
                                                    )
                                                dbFormat = mTKHelper.getDateTimeFormatBasedOnAction(
                                                    "${uiType}DataBase"
                                                )
                                            } else {
                                                outputFormat =
                                                    mTKHelper.getDateTimeFormatBasedOnAction(uiType)
                                                dbFormat =
                                                    mTKHelper.getDateTimeFormatBasedOnAction("${uiType}DataBase")
                                            }

                                            if (uiType == "DateTime") {
                                                val dateTimePickerText =
                                                    textInputEditText.text!!.toString() + ":00.000"
                                                // Until the typed text parses, value stays "" and
                                                // the empty string is written to the row.
                                                try {
                                                    value = mTKHelper.convertManualDateTime(
                                                        dateTimePickerText,
                                                        outputFormat,
                                                        dbFormat
                                                    )
                                                } catch (e: Exception) {
                                                    // Input that doesn't parse yet is ignored
                                                }

                                            } else {
                                                try {
                                                    value = mTKHelper.convertDateTime(
                                                        textInputEditText.text!!.toString(),
                                                        outputFormat,
                                                        dbFormat
                                                    )
                                                } catch (e: Exception) {
                                                    // Input that doesn't parse yet is ignored
                                                }

                                            }

                                        }
                                    }
                                    else -> if (field?.isCommaSeperated == "1") {
                                        if (ch.toString().contains(",")) {
                                            // Thousands separators are stripped before storing, so
                                            // "1,234,567" becomes "1234567".
                                            value = ch.toString().replace(",", "")
                                        } else {
                                            value = ch.toString()
                                        }
                                    } else {
                                        value = ch.toString()
                                    }
                                }
                            } catch (e: Exception) {
                                // The row is still updated after a failure, using whatever value
                                // held when the exception was thrown.
                                e.printStackTrace()
                            }

                            // This step runs for every uiType, including dates and lists. When
                            // isDecimalPoint is set, field and its decimalPlace must be non-null,
                            // otherwise the !! throws here.
                            if (isDecimalPoint)
                                value = mTKHelper.convertDecimalValue(
                                    value,
                                    field?.decimalPlace!!
                                )

                            Log.i("data", subGridItemList.toString())
                            // The value is stored under the subgrid's and field's internal names
                            // for the row given by uniQueID. A null field passes a null name.
                            updateValuesForSubgrid(
                                subGridItemList,
                                subGrid.internalName,
                                field?.internalName,
                                value.toString(),
                                uniQueID
                            )

                            // The add form takes precedence. The edit form's totals are refreshed
                            // only when there is no add form.
                            if (tkAddFormFragment != null) {
                                tkAddFormFragment?.showSubgridTotal(subGrid)
                            }else{
                                tkEditFormFragment?.showSubgridTotal(subGrid)
                            }

                        }
                    })
                }
                is AppCompatAutoCompleteTextView -> {
                    // The same logic as the TextInputEditText branch. A change to either branch
                    // must be copied to the other to keep them in step.
                    textInputEditText.addTextChangedListener(object : TextWatcher {

                        override fun afterTextChanged(s: Editable?) {
                            // Method not used
                        }

                        override fun beforeTextChanged(
                            s: CharSequence?,
                            start: Int,
                            count: Int,
                            after: Int
                        ) {
                            // Method not used
                        }

                        override fun onTextChanged(
                            ch: CharSequence?,
                            start: Int,
                            before: Int,
                            after: Int
                        ) {
                            var value = ""
                            try {
                                when (uiType) {
                                    "DropdownList" ->
                                        value = textInputLayout.tag as String
                                    "FixedList", "LookupFull", "LookupLite" -> {
                                        if (textInputLayout.tag is ArrayList<*>) {
                                            for ((count, listValue) in (textInputLayout.tag as ArrayList<*>).withIndex()) {
                                                value += (listValue as ListValue).listValueID
                                                if (count + 1 != (textInputLayout.tag as ArrayList<*>).size) {
                                                    value += ","
                                                }
                                            }
                                        } else
                                            value = textInputLayout.tag as String
                                    }
                                    "DateOnly", "TimeOnly", "DateTime" -> {
                                        if (textInputEditText.text!!.isNotEmpty()) {
                                            if (uiType == "TimeOnly") {
                                                // Same rule as the other branch: after the second
                                                // character at index 1, a separator is appended
                                                // once.
                                                if (start == 1 && start + after == 2) {
                                                    if (ch != null && !ch.contains(':'))
                                                        textInputEditText.setText("$ch:")

                                                }
                                            } else if (start == 1 && start + after == 2) {
                                                if (ch != null && !ch.contains('/'))
                                                    textInputEditText.setText("$ch/")
                                            } else if (start == 4 && ch != null && ch.contains('/')) {
                                                textInputEditText.setText("$ch/")
                                            } else if (start == 9 && ch != null && ch.contains('/')) {
                                                textInputEditText.setText("$ch ")
                                            } else if (start == 12)
                                                textInputEditText.setText("$ch:")

                                            // The cursor is kept at the end after a separator is
                                            // inserted.
                                            textInputEditText.setSelection(
                                                textInputEditText.text.toString().length
                                            )


                                            var outputFormat = ""
                                            var dbFormat = ""

                                            // Convert to appropriate date or time or datetime format
                                            if (uiType == "DateTime") {
                                                outputFormat =
                                                    mTKHelper.getDateTimeFormatBasedOnAction(
                                                        "${uiType}Manual"
                                                    )
                                                dbFormat = mTKHelper.getDateTimeFormatBasedOnAction(
                                                    "${uiType}DataBase"
                                                )
                                            } else {
                                                outputFormat =
                                                    mTKHelper.getDateTimeFormatBasedOnAction(uiType)
                                                dbFormat =
                                                    mTKHelper.getDateTimeFormatBasedOnAction("${uiType}DataBase")
                                            }

                                            if (uiType == "DateTime") {
                                                // Seconds and milliseconds are appended so the typed
                                                // text fits the manual date-time format.
                                                val dateTimePickerText =
                                                    textInputEditText.text!!.toString() + ":00.000"
                                                try {
                                                    value = mTKHelper.convertManualDateTime(
                                                        dateTimePickerText,
                                                        outputFormat,
                                                        dbFormat
                                                    )
                                                } catch (e: Exception) {
                                                    // Input that doesn't parse yet is ignored
                                                }

                                            } else {
                                                try {
                                                    value = mTKHelper.convertDateTime(
                                                        textInputEditText.text!!.toString(),
                                                        outputFormat,
                                                        dbFormat
                                                    )
                                                } catch (e: Exception) {
                                                    // Input that doesn't parse yet is ignored
                                                }

                                            }

                                        }
                                    }
                                    else -> if (field?.isCommaSeperated == "1") {
                                        if (ch.toString().contains(",")) {
                                            value = ch.toString().replace(",", "")
                                        } else {
                                            value = ch.toString()
                                        }
                                    } else {
                                        value = ch.toString()
                                    }
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            // Runs for every uiType. field and its decimalPlace must be non-null
                            // when isDecimalPoint is set.
                            if (isDecimalPoint)
                                value = mTKHelper.convertDecimalValue(
                                    value,
                                    field?.decimalPlace!!
                                )

                            Log.i("data", subGridItemList.toString())
                            updateValuesForSubgrid(
                                subGridItemList,
                                subGrid.internalName,
                                field?.internalName,
                                value.toString(),
                                uniQueID
                            )

                            // The add form takes precedence over the edit form for refreshing
                            // totals.
                            if (tkAddFormFragment != null) {
                                tkAddFormFragment?.showSubgridTotal(subGrid)
                            }else{
                                tkEditFormFragment?.showSubgridTotal(subGrid)
                            }

                        }
                    })
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
