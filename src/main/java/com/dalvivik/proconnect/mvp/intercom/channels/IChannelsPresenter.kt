/*
 * Actions the channels screen asks of its presenter: load the channels, read the active channel
 * and change it.
 */
package com.dalvivik.proconnect.mvp.intercom.channels

interface IChannelsPresenter {

    fun getChannels()

    fun getActiveChannelId()

    fun setActiveChannel(id: Int)
}
