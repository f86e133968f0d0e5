/*
 * Shows channel rows in a list and marks one of them as active. The presenter's fixed list of
 * channels is passed in, and each row's state is changed in place whenever the active channel is
 * set. The view is then redrawn. Tapping a row reports that row's channel id to the listener.
 */
package com.dalvivik.proconnect.mvp.intercom.channels

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseAdapter
import com.dalvivik.proconnect.extensions.invisible
import com.dalvivik.proconnect.extensions.show

import org.jetbrains.anko.sdk27.coroutines.onClick

class ChannelsRecyclerViewAdapter(
    val channels: List<ChannelModel>,
    val channelSetListener: OnChannelSelectedListener
) :
    BaseAdapter<ChannelsRecyclerViewAdapter.ChannelViewHolder>() {

    override fun getItemAtPosition(position: Int): Any {
        return channels[position]
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ChannelViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout.item_intercom_channel_layout, viewGroup, false)
        return ChannelViewHolder(view)
    }

    override fun getItemCount(): Int {
        return channels.size
    }

    /**
     * Assumes ids run from 1 up in list order, so id 3 maps to index 2. An id of 0 means no
     * channel and leaves every row unchanged.
     */
    fun setActiveChannel(channelId: Int) {
        if (channelId != 0) {
            clearChannelStates()
            channels[channelId - 1].channelState = ChannelState.ACTIVE
            notifyDataSetChanged()
        }
    }

    /**
     * Resetting every row first ensures that at most one row is active after the update.
     */
    private fun clearChannelStates() {
        channels.forEach { it.channelState = ChannelState.IDLE }
    }

    inner class ChannelViewHolder(itemView: View) : BaseAdapter.BaseViewHolder(itemView) {
        /**
         * The click handler is set again on each bind. A reused holder therefore reports the
         * channel of the item it currently shows.
         */
        override fun bind(position: Int) {
            val item = getItemAtPosition(position) as ChannelModel
            // The channel id fills the name's format string, so channel 4 gets that string
            // formatted with 4.
            val channelName = itemView.context.getString(R.string.dmcPairedGroupChannelsName, item.channelId)

            itemView.findViewById<TextView>(R.id.item_intercom_channel_name).text = channelName

            when (item.channelState) {
                ChannelState.ACTIVE -> itemView.findViewById<ImageView>(R.id.item_intercom_channel_set).show()
                else -> itemView.findViewById<ImageView>(R.id.item_intercom_channel_set).invisible()
            }

            // The callback passes the channel id, not the adapter position.
            itemView.findViewById<LinearLayout>(R.id.item_intercom_channel_layout_root_view).onClick {
                channelSetListener.onNewChannelSelected(item.channelId)
            }
        }
    }
}
