/*
 * Builds a GroupMember from every raw data byte after index 0, but only when the data holds at
 * least nine bytes; shorter data leaves groupMember null.
 */
package com.weldetro.bluetooth.packet.messeges.services

import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateGroupMemberDataService (data: List<Byte>): ReceivedMessage(data){

    private val member_start_offset = 1
    /**
     * The minimum of nine counts byte 0, so the slice passed to GroupMember is at least eight
     * bytes long.
     */
    private val minimal_member_lenght = 9

    var groupMember: GroupMember? = null

    init {

        if (data.size >= minimal_member_lenght) {

            groupMember = GroupMember(data.subList(member_start_offset, data.size ))
        }
    }

    override val opcode: Opcode
        get() = Opcode.CAIP_GET_GROUP_NAME

    override val TAG: String
        get() = "GroupMemberService"
}
