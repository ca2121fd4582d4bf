/*
 * Stand-in for ViewTooltip (com.github.florent37.viewtooltip), which no registry serves: only the
 * members the app calls. The tooltip is a PopupWindow holding a TextView, shown below the view.
 */
package com.github.florent37.viewtooltip

import android.app.Activity
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView

/**
 * A small text bubble shown next to a view.
 */
class ViewTooltip private constructor(private val mActivity: Activity, private val mView: View) {

    /** Where the bubble stands relative to its view. */
    enum class Position { LEFT, RIGHT, TOP, BOTTOM }

    private var mAutoHide = false
    private var mDuration = 0L
    private var mCorner = 0
    private var mTextColor = 0xFFFFFFFF.toInt()
    private var mColor = 0xFF000000.toInt()
    private var mPosition = Position.BOTTOM
    private var mText = ""

    fun autoHide(aAutoHide: Boolean, aDuration: Long): ViewTooltip = apply { mAutoHide = aAutoHide; mDuration = aDuration }

    fun corner(aCorner: Int): ViewTooltip = apply { mCorner = aCorner }

    fun textColor(aColor: Int): ViewTooltip = apply { mTextColor = aColor }

    fun color(aColor: Int): ViewTooltip = apply { mColor = aColor }

    fun position(aPosition: Position): ViewTooltip = apply { mPosition = aPosition }

    fun text(aText: String): ViewTooltip = apply { mText = aText }

    /** Shows the bubble and, with auto-hide, dismisses it after the duration. */
    fun show(): PopupWindow {
        val textView = TextView(mActivity)
        textView.text = mText
        textView.setTextColor(mTextColor)
        val background = GradientDrawable()
        background.setColor(mColor)
        background.cornerRadius = mCorner.toFloat()
        textView.background = background
        val popup = PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        popup.showAsDropDown(mView)
        if (mAutoHide) {
            Handler(Looper.getMainLooper()).postDelayed({ popup.dismiss() }, mDuration)
        }
        return popup
    }

    companion object {
        /** A tooltip for [aView] in [aActivity]. */
        @JvmStatic
        fun on(aActivity: Activity, aView: View): ViewTooltip = ViewTooltip(aActivity, aView)
    }
}
