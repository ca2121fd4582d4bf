/*
 * Stand-in for com.google.android.gms.maps.SupportMapFragment (Google Maps SDK): the real one shows
 * a map drawn by Google Play services. This one shows a plain view that hands taps to its stand-in
 * GoogleMap, with a my-location button while that layer is on, and delivers that map to
 * getMapAsync callbacks on the main thread.
 */
package com.google.android.gms.maps

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.fragment.app.Fragment
import kotlin.math.abs

class SupportMapFragment : Fragment() {

    private var mMap: GoogleMap? = null

    /** The map surface, with the my-location button at its top end while that layer is on. */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        val map = map(context)
        val frame = FrameLayout(context)
        frame.addView(MapView(context, map))
        val button = ImageView(context)
        button.setImageResource(android.R.drawable.ic_menu_mylocation)
        button.setBackgroundColor(Color.WHITE)
        button.contentDescription = "My location"
        button.visibility = if (map.isMyLocationEnabled) View.VISIBLE else View.GONE
        button.setOnClickListener { map.onMyLocationButtonTap() }
        val size = (48 * context.resources.displayMetrics.density).toInt()
        frame.addView(button, FrameLayout.LayoutParams(size, size, Gravity.TOP or Gravity.END))
        map.mOnMyLocationEnabledChanged = { button.visibility = if (it) View.VISIBLE else View.GONE }
        return frame
    }

    /** Hands the map to [callback] on the main thread, once this fragment is attached. */
    fun getMapAsync(callback: OnMapReadyCallback) {
        Handler(Looper.getMainLooper()).post { callback.onMapReady(map(requireContext())) }
    }

    private fun map(context: Context): GoogleMap = mMap ?: GoogleMap(context).also { mMap = it }

    @SuppressLint("ViewConstructor")
    private class MapView(context: Context, private val mMap: GoogleMap) : View(context) {
        private val mTouchSlop = ViewConfiguration.get(context).scaledTouchSlop
        private var mDownX = 0f
        private var mDownY = 0f

        init {
            setBackgroundColor(Color.rgb(0xAA, 0xD3, 0xDF))
            isClickable = true
        }

        override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
            super.onSizeChanged(w, h, oldw, oldh)
            mMap.mWidth = w
            mMap.mHeight = h
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    mDownX = event.x
                    mDownY = event.y
                }
                MotionEvent.ACTION_UP -> if (abs(event.x - mDownX) <= mTouchSlop && abs(event.y - mDownY) <= mTouchSlop) {
                    performClick()
                    mMap.onTap(Point(event.x.toInt(), event.y.toInt()))
                }
            }
            return true
        }

        override fun performClick(): Boolean = super.performClick()
    }
}
