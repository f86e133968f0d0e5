/*
 * Base for RecyclerView adapters that report item clicks and long clicks to listeners, together
 * with the holder's adapter position. Each onBindViewHolder copies the adapter's current listeners
 * onto the holder before calling bind, so a listener set afterwards reaches a holder only when
 * that holder is next bound. A holder registers itself as the view's handler only while a listener
 * is present, and it looks up the position when the click happens.
 */
package com.dalvivik.proconnect.base.custom_view

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class BaseAdapter<VH : BaseAdapter.BaseViewHolder> : RecyclerView.Adapter<VH>() {

    protected var mAdapterItemClickListener: OnItemClickListener? = null
    protected var mAdapterItemLongClickListener: OnItemLongClickListener? = null

    fun setOnItemClickListener(listener: OnItemClickListener) {
        mAdapterItemClickListener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        mAdapterItemLongClickListener = listener
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        holder.setOnClickListener(mAdapterItemClickListener)
        holder.setOnLongClickListener(mAdapterItemLongClickListener)

        holder.bind(position)
    }


    abstract fun getItemAtPosition(position: Int): Any?

    interface OnItemLongClickListener {
        fun onLongClick(v: View, position: Int): Boolean
    }

    interface OnItemClickListener {
        fun onClick(v: View, position: Int)
    }

    abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener, View.OnLongClickListener {

        private var mItemClickListener: OnItemClickListener? = null
        private var mItemLongClickListener: OnItemLongClickListener? = null

        fun setOnClickListener(listener: OnItemClickListener?) {
            mItemClickListener = listener
            if (listener != null) {
                itemView.setOnClickListener(this)
            } else {
                itemView.setOnClickListener(null)
            }
        }

        fun setOnLongClickListener(listener: OnItemLongClickListener?) {
            mItemLongClickListener = listener
            if (listener != null) {
                itemView.setOnLongClickListener(this)
            } else {
                itemView.setOnLongClickListener(null)
            }
        }

        override fun onClick(v: View) {
            if (mItemClickListener != null) {
                // The position is read at click time rather than at bind time, so it follows
                // moves. It is NO_POSITION while the item is being removed or a layout is pending,
                // and in that case the click is dropped.
                val itemPosition = adapterPosition
                if (itemPosition != RecyclerView.NO_POSITION && mItemClickListener != null) {
                    mItemClickListener!!.onClick(v, itemPosition)
                }
            }
        }

        override fun onLongClick(v: View): Boolean {
            return if (mItemLongClickListener != null) {
                val itemPosition = adapterPosition
                // Returns true only when the listener consumed the event; false lets the view
                // continue its normal long-press handling.
                itemPosition != RecyclerView.NO_POSITION && mItemLongClickListener != null && mItemLongClickListener!!.onLongClick(v, itemPosition)
            } else {
                false
            }
        }

        abstract fun bind(position: Int)
    }

}
