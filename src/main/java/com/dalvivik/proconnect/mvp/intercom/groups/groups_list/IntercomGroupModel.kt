package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums.GroupState
import java.util.Date

/**
 * Mutable lists and var fields are shared by reference, so edits through one copy show in every
 * holder. lastActive defaults to creation time, and groupState starts IDLE.
 */
data class IntercomGroupModel (
        var groupId: String,
        val groupIdBytes: MutableList<Byte>,
        var groupName: String,
        val memberId: Byte,
        val groupMembersNumber: Int,
        val groupRole: GroupRole?,
        var groupState: GroupState = GroupState.IDLE,
        val lastActive: Date = Date(),
        val membersList: MutableList<IntercomGroupMember>,
        val membersBt: MutableList<Byte>,
        val multicast: MutableList<Byte>,
        val maxNumberOfUnits: Int,
        val numberOfUnits: Int
)
