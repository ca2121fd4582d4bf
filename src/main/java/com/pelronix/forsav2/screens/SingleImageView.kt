/*
 * Shows one image full screen, loaded by Glide from a path or URL and scaled to fit.
 */
package com.pelronix.forsav2.screens

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.pelronix.forsav2.R
import com.pelronix.forsav2.pojo.ImagesVideos

/**
 * One image full screen: entry "img_pos" of the "img_paths" list, its fileURL a file path or URL.
 */
class SingleImageView : TKBaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val aView = inflater.inflate(R.layout.single_image_view, container, false)
        // A missing or wrongly typed img_paths argument becomes an empty list, so the lookup below
        // yields null instead of throwing.
        @Suppress("UNCHECKED_CAST")
        val aImages = arguments?.getSerializable("img_paths") as? ArrayList<ImagesVideos> ?: ArrayList()
        // An absent img_pos reads as 0; a position outside the list, e.g. 3 with two images, gives
        // null.
        val aImage = aImages.getOrNull(arguments?.getInt("img_pos") ?: 0)
        Glide.with(this).load(aImage?.fileURL).fitCenter().placeholder(R.drawable.ic_no_image)
            .error(R.drawable.ic_no_image).into(aView.findViewById<ImageView>(R.id.single_image_IMG))
        return aView
    }
}
