/*
 * Screen that lists intercom channels and highlights the active one. Once the view is created, the
 * presenter is asked for channels and calls back setChannels. That call builds the list and only
 * then asks for the active id, so the highlight finds an adapter to update. A tap goes to the
 * presenter as a channel change, and the highlight moves later when setActiveChannel is called
 * back.
 */
package com.dalvivik.proconnect.mvp.intercom.channels

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment

class IntercomChannelsFragment : BaseFragment<IntercomChannelsPresenter>(), IChannelsView,
    OnChannelSelectedListener {

    /**
     * This stays null until setChannels runs. Active-channel updates that arrive earlier are
     * dropped.
     */
    var adapter: ChannelsRecyclerViewAdapter? = null

    companion object {

        fun newInstance(): IntercomChannelsFragment {
            return IntercomChannelsFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_intercom_channels, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
    }

    override fun getPresenter(): IntercomChannelsPresenter {
        return IntercomChannelsPresenter.createPresenter()
    }

    override fun setupViews() {
        mPresenter.getChannels()
    }

    /**
     * The highlight is not changed here. It moves only when the presenter reports the new active
     * channel back.
     */
    override fun onNewChannelSelected(channelId: Int) {
        mPresenter.setActiveChannel(channelId)
    }

    /**
     * Each call builds a new adapter and adds another divider decoration to the same list.
     */
    override fun setChannels(channels: List<ChannelModel>) {

        adapter = ChannelsRecyclerViewAdapter(channels, this@IntercomChannelsFragment)
        val layoutManger = LinearLayoutManager(context)

        // requireView throws if there is no view, so this must run after onCreateView has returned
        // a view.
        val channelsRecyclerView = requireView().findViewById<RecyclerView>(R.id.fragment_intercom_channels_rv)

        channelsRecyclerView.layoutManager = layoutManger
        channelsRecyclerView.adapter = adapter

        val divider = DividerItemDecoration(channelsRecyclerView.context, layoutManger.orientation)
        // The custom divider drawable is applied only when both the context and the drawable
        // exist. Otherwise the default divider remains.
        context?.let { ctx ->
            ContextCompat.getDrawable(ctx, R.drawable.bg_divider_item_decoration)?.let { divider.setDrawable(it) }
        }

        channelsRecyclerView.addItemDecoration(divider)

        // This runs after the adapter is attached, so the reported active id can mark its row.
        mPresenter.getActiveChannelId()
    }

    /**
     * Nothing happens until the adapter exists.
     */
    override fun setActiveChannel(channel: Int) {
        adapter?.setActiveChannel(channel)
    }
}
