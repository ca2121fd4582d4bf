/*
 * Stand-in for gesture-recycler's GestureViewHolder (com.thesurix.gesturerecycler), which no
 * registry serves: only the members the app uses.
 */
package com.thesurix.gesturerecycler

import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView holder that binds one item of type [T] and says whether it may be dragged or
 * swiped.
 */
abstract class GestureViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {

    /** True when the row may be dragged to another position. */
    abstract fun canDrag(): Boolean

    /** True when the row may be swiped away. */
    abstract fun canSwipe(): Boolean

    /** Shows [item] in this holder's views. */
    open fun bind(item: T) {}
}
