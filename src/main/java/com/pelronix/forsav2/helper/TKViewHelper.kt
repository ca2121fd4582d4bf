/*
 * Formats field labels and wires like and comment controls for a record's views.
 * setAlignmentAndBold joins a label and its value and makes the value bold.
 * likeCommentClickListener gives a text label and an image the same click action: either open the
 * comment wall or toggle a like. A like toggle reads the current state from the label's tag and
 * picks an icon through getLikeImage or a cached custom image file. It then passes the count and
 * reaction-history updates to TKHelper with the given TKDbHelper; a missing tag counts as not
 * liked.
 */
package com.pelronix.forsav2.helper

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.os.Environment
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import com.pelronix.forsav2.R
import com.pelronix.forsav2.fragmentsmanager.TKFragmentManager
import com.pelronix.forsav2.pojo.Field
import com.pelronix.forsav2.pojo.Module
import com.pelronix.forsav2.pojo.Reactions.FieldReaction
import com.pelronix.forsav2.screens.TKIMWallFragment
import com.pelronix.forsav2.utils.Logger
import com.pelronix.forsav2.webservice.CommonValues
import java.io.File

class TKViewHelper {
    var mLogger = Logger()
    var TAG = TKViewHelper::class.java.simpleName


    /**
     * Empty text results when the value is empty or "0" and the label is empty. Only the label
     * shows when the label is set but the value is empty or "0". Only the value, in bold, shows
     * when the label is empty. Any other alignment string leaves the text unchanged.
     */
    fun setAlignmentAndBold(aLabelName: String, aDisplayValue: String, aTextLabel: AppCompatTextView, aAlignment: String) {
        try {
            if ((aDisplayValue.isNotEmpty() && !aDisplayValue.equals("0")) || aLabelName.isNotEmpty()) {
                if ((aDisplayValue.isNotEmpty() && !aDisplayValue.equals("0")) || aLabelName.isEmpty()) {
                    // Reaching here with an empty label means the outer checks already ensured the
                    // value is neither empty nor "0".
                    if (aLabelName.isEmpty() && aDisplayValue.isNotEmpty()) {
                        val lText = SpannableString(aDisplayValue)
                        lText.setSpan(StyleSpan(Typeface.BOLD), 0, aDisplayValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        aTextLabel.setText(lText)
                    } else {
                        // "0": label then value, "1": value then label, "2"/"3": the same on two lines
                        when (aAlignment) {
                            "0" -> {
                                val lText = SpannableString("$aLabelName $aDisplayValue")
                                // The bold span is counted back from the end so it covers only the
                                // value; e.g. "Price" and "10" give "Price 10" (length 8), bolding
                                // characters 6 to 8.
                                lText.setSpan(StyleSpan(Typeface.BOLD), lText.length - aDisplayValue.length, lText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                aTextLabel.setText(lText)
                            }
                            "1" -> {
                                val lText = SpannableString("$aDisplayValue $aLabelName")
                                lText.setSpan(StyleSpan(Typeface.BOLD), 0, aDisplayValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                aTextLabel.setText(lText)
                            }
                            "2" -> {
                                // The platform line separator may be more than one character, but
                                // the bold span starts at 0, so it still covers exactly the value.
                                val lText = SpannableString(aDisplayValue + System.getProperty("line.separator") + aLabelName)
                                lText.setSpan(StyleSpan(Typeface.BOLD), 0, aDisplayValue.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                aTextLabel.setText(lText)
                            }
                            "3" -> {
                                val lText = SpannableString(aLabelName + System.getProperty("line.separator") + aDisplayValue)
                                lText.setSpan(StyleSpan(Typeface.BOLD), lText.length - aDisplayValue.length, lText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                                aTextLabel.setText(lText)
                            }
                        }
                    }
                } else
                    aTextLabel.setText(aLabelName)
            } else
                aTextLabel.setText("")
        } catch (e: Exception) {
            mLogger.e(TAG, e.toString())
        }
    }

    /**
     * Checks the ids in a fixed order, and the first substring match wins. Each id appears with
     * two suffixes, each mapped to a like drawable or its unlike pair, and anything unmatched,
     * including the empty default, gives ic_no_image.
     */
    fun getLikeImage(iconURL: String = ""): Int {
        return if (iconURL.contains("11111111-1111-1111-1111-000000000001_1"))
            R.drawable.ic_default_like
        else if (iconURL.contains("11111111-1111-1111-1111-000000000001_0"))
            R.drawable.ic_default_unlike
        else if (iconURL.contains("11111111-1111-1111-1111-000000000002_1"))
            R.drawable.ic_elegant_like
        else if (iconURL.contains("11111111-1111-1111-1111-000000000002_0"))
            R.drawable.ic_elegant_unlike
        else if (iconURL.contains("11111111-1111-1111-1111-000000000003_1"))
            R.drawable.ic_heart_like
        else if (iconURL.contains("11111111-1111-1111-1111-000000000003_0"))
            R.drawable.ic_heart_unlike
        else if (iconURL.contains("11111111-1111-1111-1111-000000000004_1"))
            R.drawable.ic_simple_like
        else if (iconURL.contains("11111111-1111-1111-1111-000000000004_0"))
            R.drawable.ic_simple_unlike
        else
            R.drawable.ic_no_image
    }

    fun setImageForLike(aImageRes: Int, aLikeImg: ImageView) = aLikeImg.setImageResource(aImageRes)

    /**
     * The Comment check ignores case. In the comment branch a null aFragmentManager makes both
     * clicks do nothing. Every other subtype gets the like toggle on both views.
     */
    fun likeCommentClickListener(aTextLabel: AppCompatTextView,
                                 aSwitchImg: ImageView,
                                 aFieldSubTypeInternalName: String,
                                 aRecordID: String,
                                 aPassModule: Module,
                                 aFragmentManager: TKFragmentManager? = null,
                                 aDBHelper: TKDbHelper? = null,
                                 aField: Field? = null,
                                 aFieldReaction: FieldReaction? = null,
                                 aValue: String = "",
                                 aContext: Context? = null) {
        if (aFieldSubTypeInternalName.equals("Comment", ignoreCase = true)) {
            aTextLabel.setOnClickListener { aFragmentManager?.let { commentClickListener(aRecordID, aPassModule, it) } }
            aSwitchImg.setOnClickListener { aFragmentManager?.let { commentClickListener(aRecordID, aPassModule, it) } }
        } else {
            aTextLabel.setOnClickListener { likeClickListener(aRecordID, aPassModule, aDBHelper, aField, aTextLabel, aSwitchImg, aFieldReaction, aValue, aContext) }
            aSwitchImg.setOnClickListener { likeClickListener(aRecordID, aPassModule, aDBHelper, aField, aTextLabel, aSwitchImg, aFieldReaction, aValue, aContext) }
        }
    }

    fun likeClickListener(aRecordID: String,
                          aPassModule: Module,
                          aDBHelper: TKDbHelper?,
                          aField: Field?,
                          aTextLabel: AppCompatTextView,
                          aSwitchImg: ImageView,
                          aFieldReaction: FieldReaction?,
                          aValue: String,
                          aContext: Context?) {
        val aModuleID = aPassModule.moduleID ?: ""
        // aField, aDBHelper and aFieldReaction are dereferenced with !!. A like click throws
        // if any of them is null, and likeCommentClickListener defaults all three to null.
        val aFieldID = aField!!.fieldID ?: ""
        // History is read before the count and history updates below, so it reflects the record as
        // it was before this click.
        val aReactionHistory = aDBHelper!!.getReactionHistory(aModuleID, aFieldID, aRecordID)
        val aIsLiked: String
        val aIconURL: String
        // The label's tag holds the current like state ("1" = liked); toggle it
        if (aTextLabel.tag == "1") {
            aIconURL = aFieldReaction!!.iconURL1 ?: ""
            aIsLiked = "0"
        } else {
            aIconURL = aFieldReaction!!.iconURL2 ?: ""
            aIsLiked = "1"
        }
        val likeImgRes = getLikeImage(aIconURL)
        // aFieldReaction is smart-cast to non-null here because of the !! in both branches above.
        if (aFieldReaction.reactionID.equals(CommonValues.Custom_Reaction_ID, ignoreCase = true))
            setCustomImageForLike(aContext, aIconURL, aSwitchImg)
        else
            setImageForLike(likeImgRes, aSwitchImg)
        aTextLabel.tag = aIsLiked
        // The tag already holds the new state when the count update receives aIsLiked.
        TKHelper().updateLikeCountToDB(aValue, aRecordID, aPassModule, aField, aDBHelper, aFieldReaction, aTextLabel, aIsLiked)
        // A null or empty history id means no row exists yet, so one is created instead of
        // updated. Both branches pass the opposite of the new tag value.
        if (aReactionHistory.reactionHistoryID.isNullOrEmpty())
            TKHelper().createNewReactionHistory(aRecordID, aPassModule, aField, if (aIsLiked == "0") "1" else "0", aFieldReaction.fieldReactionID
                    ?: "", aFieldReaction.reactionID ?: "", aDBHelper)
        else
            TKHelper().updateReactionHistory(aReactionHistory, if (aIsLiked != "0") "0" else "1", aDBHelper)
    }

    /**
     * Looks for the image under a hidden folder named after the application in external storage,
     * using the last path segment of the URL as the file name. If that file is absent the image
     * view keeps its current picture. A null context throws.
     */
    fun setCustomImageForLike(aContext: Context?, imageURL: String, aSwitchImg: ImageView) {
        val imageDirPath: String = "${Environment.getExternalStorageDirectory().toString()}/." + TKHelper().getApplicationName(aContext!!) + "/like_images"
        val lValueSplit = imageURL.split("/")
        val imageName = lValueSplit.last()
        if (TKHelper().fileExists(File(imageDirPath), imageName)) {
            val lImag = TKHelper().getSwitchIconsFromInternal(imageName, aContext, true)
            TKHelper().loadFromUrlGlide(lImag, aSwitchImg, aContext)
        }
    }

    /**
     * The record id goes in as business_ID, and the same module is stored under both from_Module
     * and pass_Module. A new TKIMWallFragment then replaces the current content.
     */
    fun commentClickListener(aRecordID: String, aPassModule: Module, aFragmentManager: TKFragmentManager) {
        val lbundle = Bundle()
        lbundle.putString("business_ID", aRecordID)
        lbundle.putSerializable("from_Module", aPassModule)
        lbundle.putString("InternalName", aPassModule.internalName)
        lbundle.putSerializable("pass_Module", aPassModule)
        aFragmentManager.updateContent(TKIMWallFragment(), "TKIMWallFragment", lbundle)
    }

}
