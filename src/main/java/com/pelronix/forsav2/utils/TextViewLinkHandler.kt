/*
 * Makes a tap on a URLSpan call onLinkClick, which subclasses implement, in place of the default
 * link handling; other touch actions go to LinkMovementMethod.
 */
package com.pelronix.forsav2.utils

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.URLSpan
import android.view.MotionEvent
import android.widget.TextView

abstract class TextViewLinkHandler : LinkMovementMethod() {

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val action = event.action

        if (action == MotionEvent.ACTION_UP) {
            var x: Float = event.x
            var y: Float = event.y

            // Moves the touch point into text-layout coordinates: padding is removed and scroll
            // added before the line and character offset under the finger are looked up.
            x -= widget.totalPaddingLeft
            y -= widget.totalPaddingTop

            x += widget.scrollX
            y += widget.scrollY

            val layout = widget.layout
            val line = layout.getLineForVertical(y.toInt())
            val off = layout.getOffsetForHorizontal(line, x)

            val link = buffer.getSpans(off, off, URLSpan::class.java)

            if (link.isNotEmpty()) {
                // When spans overlap at the offset, only the first one found is used.
                val clickSpan = link[0]
                onLinkClick(clickSpan.url)
            }

            // Every ACTION_UP is consumed, even with no link under it, so the base class never
            // handles the release.
            return true
        } else {
            return super.onTouchEvent(widget, buffer, event)
        }
    }

    abstract fun onLinkClick(url: String)
}
