/*
 * Parses a group-member message. When the payload has at least 11 bytes, bytes 5 and 6 become the
 * group id and the rest, minus byte 0, goes to GroupMember.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateGroupMemberService(data: List<Byte>) : ReceivedMessage(data) {

    private val group_id_start = 5
    private val group_id_end = 6
    private val expected_lenght = 11
    var groupID: List<Byte>? = null
    var groupMember: GroupMember? = null

    override val opcode = Opcode.CAIP_GET_GROUP_NAME
    override val TAG = "GroupMemberService"

    init {
        // Shorter payloads leave groupID and groupMember null.
        if (data.count() >= expected_lenght) {
            groupID = data.subList(group_id_start, group_id_end + 1)
            groupMember = GroupMember(removeGroupIdFromGroupMember(data))
            Log.d(TAG, "groupID - ${groupID.toString()}")
        }
    }

    // Drops the first byte and both group id bytes, leaving the member payload
    private fun removeGroupIdFromGroupMember(struct: List<Byte>): List<Byte> {
        val payload = struct.toMutableList()
        payload.removeAt(0)
        payload.removeAt(group_id_start - 1)
        // After the first two removals, original byte 6 sits at index 4, so for 11 bytes the
        // result is original bytes 1–4 and 7–10, eight bytes in all.
        payload.removeAt(group_id_end - 2)
        return payload
    }
}
