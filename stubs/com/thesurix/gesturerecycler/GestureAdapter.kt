/*
 * Stand-in for gesture-recycler's GestureAdapter (com.thesurix.gesturerecycler), which no registry
 * serves: only the members the app uses.
 */
package com.thesurix.gesturerecycler

import androidx.recyclerview.widget.RecyclerView

/**
 * A RecyclerView adapter over its own copy of a list: setting [data] copies the given items, and
 * each row is bound to the item at its position.
 */
abstract class GestureAdapter<T, K : GestureViewHolder<T>> : RecyclerView.Adapter<K>() {

    private val mData: MutableList<T> = ArrayList()

    /** The adapter's items; setting it copies the list and redraws every row. */
    var data: MutableList<T>
        get() = mData
        set(value) {
            mData.clear()
            mData.addAll(value)
            notifyDataSetChanged()
        }

    /** Removes every item. */
    fun clearData() {
        mData.clear()
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = mData.size

    override fun onBindViewHolder(holder: K, position: Int) {
        holder.bind(mData[position])
    }
}
