/*
 * Stand-in for helper/TKViewHelper.kt (first commit, still excluded from the build; owned by the
 * list area): only the members the subgrid rows call. Delete this file when TKViewHelper.kt is built.
 */
package com.pelronix.forsav2.helper

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import androidx.appcompat.widget.AppCompatTextView
import com.pelronix.forsav2.R

class TKViewHelper {
    fun setAlignmentAndBold(aLabelName: String, aDisplayValue: String, aTextLabel: AppCompatTextView, aAlignment: String) {
        aTextLabel.text = if (aLabelName.isBlank()) aDisplayValue else "$aLabelName: $aDisplayValue"
    }

    fun getLikeImage(iconURL: String = ""): Int = R.drawable.ic_no_image

    fun setImageForLike(url: Int, aLikeImg: ImageView) = aLikeImg.setImageResource(url)

    fun setCustomImageForLike(aContext: Context?, imageURL: String, aSwitchImg: ImageView) {
        Glide.with(aSwitchImg.context).load(imageURL).placeholder(R.drawable.ic_no_image).into(aSwitchImg)
    }
}
