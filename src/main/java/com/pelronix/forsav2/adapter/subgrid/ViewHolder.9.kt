package com.pelronix.forsav2.adapter.subgrid

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.pelronix.forsav2.R
import com.pelronix.forsav2.helper.TKHelper
import com.pelronix.forsav2.pojo.ActionBuilderSaveValue
import com.pelronix.forsav2.pojo.CommonSaveValue
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.FieldSubType
import com.pelronix.forsav2.pojo.LoginResponse
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.preference.TKPrefs
import com.pelronix.forsav2.utils.TKSecurityRole
import com.pelronix.forsav2.utils.TKSubGridFields
import com.pelronix.forsav2.utils.Utility
import com.pelronix.forsav2.webservice.CommonValues
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.ngws.teamkonnectv2.pojo.subgrid.MobileSubgrid
import com.thesurix.gesturerecycler.GestureViewHolder
import java.io.File

class ViewHolder(
        view: View,
        private val mContext: Context,
        private val subGrid: MobileSubgrid,
        private val subGridType: String,
        private var subGridItemList: List<LinkedHashMap<String, String>>,
        private val tKSubGridFields: TKSubGridFields,
        val fromAdd: Boolean,
        private val cpInComment: Boolean = false,
        private val cpOutComment: Boolean = false
)
    : GestureViewHolder<LinkedHashMap<String, String>>(view), CommonValues, FieldLookupListener {
    private var mTKHelper = TKHelper(mContext)

    init {
        mTKHelper = TKHelper(mContext)
    }

    private var mActionBilderSaveValue: ArrayList<ActionBuilderSaveValue> = ArrayList()
    private var mScreenSize = 0
    fun CalenderDateEditScreen(itemValue: HashMap<String, String>, field: Field, uniQueID: String?, aFiledSubType: FieldSubType, aSpinnerLAY: TextInputLayout, aSpinnerEDT: TextInputEditText, aCalenderIcon: ImageView, isFromSourceFiled: Boolean, tv_Lable_value: AppCompatTextView, subGrid: MobileSubgrid, mActionBilderSaveValue: ArrayList<ActionBuilderSaveValue>?, aSaveValue: CommonSaveValue) {
        try {

            // A field missing from itemValue gets no calendar widget at all.
            if (itemValue.containsKey(field.internalName)) {

                var aValue = itemValue[field.internalName]
                if (aValue.isNullOrEmpty()) {
                    setDefaultLookUpField(field, uniQueID)
                }
                // aValue is not re-read after setDefaultLookUpField, so an empty value still goes
                // to the add-form creation.
                if (aValue.isNullOrEmpty()) {
                    tKSubGridFields.CalenderEditTetxCreation(field, aFiledSubType, aSpinnerLAY, aSpinnerEDT, aCalenderIcon, isFromSourceFiled, tv_Lable_value,
                            itemValue, fromAdd,
                            mActionBilderSaveValue, aSaveValue

                    )
                } else {
                    tKSubGridFields.CalenderEditTextCreationInEditForm(field, aFiledSubType, aSpinnerLAY, aSpinnerEDT, aCalenderIcon, aValue, isFromSourceFiled,
                            tv_Lable_value,
                            itemValue, fromAdd,
                            mActionBilderSaveValue, aSaveValue
                    )
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun lookUPSpinnerListener(aSpinnerLAY: TextInputLayout, aSpinnerEDT: Any, field: Field, aFiledSubType: FieldSubType, uniQueID: String?) {
        try {

            // A null subtype internalName throws here, and the catch leaves the field without
            // change or tooltip listeners.
            val uitype = aFiledSubType.internalName!!
            addEditChangeListenerforInput(aSpinnerLAY, aSpinnerEDT, field, subGrid, uitype, uniQueID)
            addEditTouchListenerforToolTip(aSpinnerLAY, aSpinnerEDT)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private fun editListenerAction(field: Field, aFiledSubType: FieldSubType, aEditText: TextInputEditText, aEditTextInput: TextInputLayout, isFromSourceFiled: Boolean, tv_Lable_value: AppCompatTextView, uniQueID: String, subGrid: MobileSubgrid, isDecimalPoint: Boolean = false, itemValue: HashMap<String, String>,
                                   fromAdd: Boolean, fromEdit: Boolean) {
        try {

            tKSubGridFields.editTextCreation(field, aFiledSubType, aEditText, aEditTextInput, isFromSourceFiled,
                    tv_Lable_value, cpInComment, cpOutComment)

            // Same as in lookUPSpinnerListener: a null internalName skips both listeners, though
            // the edit text was already created above.
            val uitype = aFiledSubType.internalName!!
            addEditChangeListenerforInput(aEditTextInput, aEditText, field, subGrid, uitype, uniQueID, isDecimalPoint)

            addEditTouchListenerforToolTip(aEditTextInput, aEditText)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun dropDownList(aSpinnerLAY: TextInputLayout, aSpinnerEDT: TextInputEditText, field: Field, aFiledSubType: FieldSubType, uniQueID: String) {
        try {
            val uitype = aFiledSubType.internalName!!
            addEditChangeListenerforInput(aSpinnerLAY, aSpinnerEDT, field, subGrid, uitype, uniQueID)
            addEditTouchListenerforToolTip(aSpinnerLAY, aSpinnerEDT)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateValuesForSubgrid(subGridItemList: List<LinkedHashMap<String, String>>, tableName: String?, key: String?, value: String, uniQueID: String?, previewAdapterPosition: Int? = -1) {
        try {
            if (subGridItemList.isNotEmpty()) {
                if (!tableName.isNullOrBlank() && !key.isNullOrBlank() && !uniQueID.isNullOrBlank()) {
                    val aKey = "${tableName}ID"
                    // The -1 default and a null both fall back to this holder's adapterPosition.
                    // An index outside the list throws, and the catch swallows it, so no row is
                    // changed.
                    val aPosition = if (previewAdapterPosition != null && previewAdapterPosition != -1) previewAdapterPosition else adapterPosition
                    val aMap = subGridItemList[aPosition]
                    // A row is changed only when its "<tableName>ID" column matches uniQueID,
                    // ignoring case, and it already has the key column. New columns are never
                    // added.
                    if (aMap.containsKey(aKey) && aMap[aKey].equals(uniQueID, true) && aMap.containsKey(key)) {
                        aMap[key] = value
                        // The IsLocal and IsEdited flags are raised only on rows that already
                        // carry IsLocal.
                        if (aMap.containsKey(Utility.IsLocal)) {
                            aMap[Utility.IsLocal] = "1"
                            aMap[Utility.IsEdited] = "1"
                        }
                        // The value was already written above. If no login object is stored, the
                        // !! below throws and the catch skips only the ModifiedOn/ModifiedBy
                        // stamp.
                        if (aMap.containsKey("ModifiedOn") || aMap.containsKey("ModifiedBy")) {
                            val aUTCTime = mTKHelper.getUTCTime()
                            val loginResObj = TKPrefs.getObject("Login_object", LoginResponse.Logins::class.java)
                            val aloginID = loginResObj?.loginID!!
                            aMap["ModifiedOn"] = aUTCTime
                            aMap["ModifiedBy"] = aloginID
                        }
                    }
                }

            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun updateFromLookUp(key: String?, value: String, uniQueID: String?, adapterPosition: Int?) {
        try {
            updateValuesForSubgrid(subGridItemList, subGrid.internalName, key, value, uniQueID, adapterPosition)
        } catch (e: Exception) {
            e.printStackTrace()

        }
    }

    override fun onFiledLookupUpdate(field: String?, lookup: String, uniQueID: String?, adapterPosition: Int?, tKSubGridFields: TKSubGridFields) {
        try {
            // A null field or uniQueID becomes "", which updateValuesForSubgrid rejects as blank,
            // so the call does nothing.
            updateFromLookUp(field ?: "", lookup, uniQueID ?: "", adapterPosition)

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setViewImage(aImageView: ImageView, value: String?, mPassModule: Module, mScreenSize: Int) {
        try {

            aImageView.visibility = View.VISIBLE
            // A blank value gives Glide no source, so the view ends up on ic_no_image.
            if (value.isNullOrBlank()) {
                Glide.with(mContext)
                        .load(value)
                        .fitCenter()
                        .placeholder(R.drawable.ic_no_image)
                        .error(R.drawable.ic_no_image)
                        .into(aImageView)
            } else {
                // The "http" check ignores case. Such values are mapped to a local file path named
                // after the last URL segment.
                if (value.startsWith("http", true)) {
                    // From server
                    val aFilePath = value.substringAfterLast('/')
                    // Non-image files, and server images with no local copy, get no load. The view
                    // keeps whatever it already showed.
                    if (mTKHelper.getFileType(aFilePath).equals("image", true)) {
                        val aGetPathFromHttpUrl = mTKHelper.getPathFromHttpUrl(mPassModule.internalName!!, aFilePath, mContext)
                        if (aGetPathFromHttpUrl.isNotBlank()) {
                            if (File(aGetPathFromHttpUrl).exists()) {

                                // Find Image Orietation
                                val ImageSize = mTKHelper.getImageSize(aGetPathFromHttpUrl)
                                // The width is doubled, so this branch is taken only when
                                // ImageSize exceeds twice the image width.
                                val width = mTKHelper.getImagewidth(aGetPathFromHttpUrl) * 2
                                if (ImageSize > width) {
                                    // This is integer arithmetic: 1050 gives (10) * 70 = 700, not
                                    // 735, and any size under 100 gives 0.
                                    val height = (ImageSize / 100) * 70
                                    val setheight = TKHelper.DpFromPx(mContext, height)
                                    val setWidth = TKHelper.DpFromPx(mContext, this.mScreenSize)
                                    // this.mScreenSize is the class field, not the mScreenSize
                                    // parameter of this method. Every branch loads with type "0".
                                    if (ImageSize > this.mScreenSize) {
                                        loadViewImage(aGetPathFromHttpUrl, aImageView, "0")
                                    } else {
                                        loadViewImage(aGetPathFromHttpUrl, aImageView, "0")
                                    }
                                } else if (ImageSize > this.mScreenSize) {
                                    val setWidth = TKHelper.DpFromPx(mContext, this.mScreenSize)
                                    loadViewImage(aGetPathFromHttpUrl, aImageView, "0")
                                } else {
                                    // Only this branch resets the layout params, to full width
                                    // with wrapped height.
                                    aImageView.layoutParams = LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT)
                                    loadViewImage(aGetPathFromHttpUrl, aImageView, "0")
                                }
                            }

                        } else {
                            // No Image to show
                            Glide.with(mContext)
                                    .load(R.drawable.ic_no_image)
                                    .fitCenter()
                                    .into(aImageView)
                        }
                    }
                } else {
                    // Form mobile SD card
                    if (File(value).exists()) {
                        loadViewImage(value, aImageView, "0")
                    } else {
                        // No Image to show
                        Glide.with(mContext)
                                .load(R.drawable.ic_no_image)
                                .fitCenter()
                                .into(aImageView)
                    }
                }

            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun loadViewImage(value: String, aImageView: ImageView, aType: String) {
        try {
            // "1" crops to fill and lets the view resize to the image bounds. "2" keeps the view's
            // current scale type.
            if (aType == "1") {
                aImageView.scaleType = ImageView.ScaleType.CENTER_CROP
                aImageView.adjustViewBounds = true
                Glide.with(mContext)
                        .load(File(value))
                        .placeholder(R.drawable.ic_no_image)
                        .error(R.drawable.ic_no_image)
                        .into(aImageView)
            } else if (aType == "2") {
                Glide.with(mContext)
                        .load(File(value))
                        .placeholder(R.drawable.ic_no_image)
                        .error(R.drawable.ic_no_image)
                        .into(aImageView)
            } else {
                // Any aType other than "1" or "2" lands here. It bypasses Glide's disk cache and
                // decodes at 200x200.
                aImageView.scaleType = ImageView.ScaleType.FIT_CENTER
                Glide.with(mContext)
                        .load(File(value))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .override(200, 200)
                        .placeholder(R.drawable.ic_no_image)
                        .error(R.drawable.ic_no_image)
                        .into(aImageView)
            }

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun reOrderItems(tkSubGridAdapter: TKSubGridAdapter, adapterPosition: Int, lastRecord: Boolean) {
        try {
            // On the last record the adapter is cleared. Otherwise it refreshes only while this
            // holder's list still has items.
            if (lastRecord) {
               tkSubGridAdapter.clearData()
            } else {
                if (subGridItemList.isNotEmpty()) {
                    tkSubGridAdapter.notifyDataSetChanged()
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun canSwipe(): Boolean = false
    /**
     * Rows can be dragged only when row reordering is "1" and the subgrid type is Independent,
     * ignoring case. Swiping is always off.
     */
    override fun canDrag(): Boolean = subGrid.isEnableRowReOrder == "1" && subGridType.equals(Utility.SubGridType.Independent.name, true)
    override fun bind(item: LinkedHashMap<String, String>) {
        creatView(item)
    }

    /**
     * TKSecurityRole is built on first access, not when the holder is created.
     */
    val aTKSecurityRole by lazy {
        TKSecurityRole(mContext)
    }

}
