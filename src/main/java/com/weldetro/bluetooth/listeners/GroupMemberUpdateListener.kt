/*
 * Shares its method name with GroupMemberRequestUpdateListener but takes a nullable GroupMember.
 */
package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.GroupMember

interface GroupMemberUpdateListener {
    fun onUpdateGroupMemberService(groupMember: GroupMember?)
}
