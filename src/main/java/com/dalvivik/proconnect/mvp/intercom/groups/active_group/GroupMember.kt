/*
 * Group member name with a mutable private-chat state, IDLE by default.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

data class GroupMember(val name: String, var privateChatState: PrivateChatState = PrivateChatState.IDLE)
