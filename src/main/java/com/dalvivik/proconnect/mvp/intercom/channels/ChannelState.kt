/*
 * States a channel row can show: the active channel or an idle one.
 */
package com.dalvivik.proconnect.mvp.intercom.channels

enum class ChannelState {

    ACTIVE,
    IDLE
}
