/*
 * Calls the channels screen receives: the list of channels and the id of the active channel.
 */
package com.dalvivik.proconnect.mvp.intercom.channels

import com.dalvivik.proconnect.base.view.IBaseView

interface IChannelsView : IBaseView {

    fun setChannels(channels: List<ChannelModel>)

    fun setActiveChannel(channel: Int)
}
