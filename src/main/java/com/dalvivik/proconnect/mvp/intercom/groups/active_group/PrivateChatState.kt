/*
 * The two states of a private chat: active or idle.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

enum class PrivateChatState {
    ACTIVE,
    IDLE
}
