/*
 * Callback for a tap on a channel, carrying that channel's id.
 */
package com.dalvivik.proconnect.mvp.intercom.channels

interface OnChannelSelectedListener {

    fun onNewChannelSelected(channelId: Int)
}
