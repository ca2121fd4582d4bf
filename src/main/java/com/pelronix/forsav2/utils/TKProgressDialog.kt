/*
 * Builds its content in code when the dialog is created: a horizontal row with a spinner and a
 * message view, padded by 16dp converted to pixels (32 px at density 2).
 */
package com.pelronix.forsav2.utils

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

/**
 * A modal progress dialog: a spinner with an optional message.
 */
class TKProgressDialog(aContext: Context) : Dialog(aContext) {
    /**
     * Created with the dialog, so setMessage works even before onCreate adds it to the layout.
     */
    private val mMessageView = TextView(aContext)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val padding = (16 * context.resources.displayMetrics.density).toInt()
        val layout = LinearLayout(context)
        layout.gravity = Gravity.CENTER_VERTICAL
        layout.setPadding(padding, padding, padding, padding)
        layout.addView(ProgressBar(context))
        mMessageView.setPadding(padding, 0, 0, 0)
        layout.addView(mMessageView)
        setContentView(layout)
    }

    /**
     * Sets the text shown beside the spinner.
     */
    fun setMessage(aMessage: String) {
        mMessageView.text = aMessage
    }
}
