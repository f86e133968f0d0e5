/*
 * A channel, identified by its number, plus a mutable state that starts as idle.
 */
package com.dalvivik.proconnect.mvp.intercom.channels

data class ChannelModel(val channelId: Int, var channelState: ChannelState = ChannelState.IDLE)
