/*
 * Extracts a group header from raw data bytes 1 through 9 inclusive. GroupHeader is built from
 * that nine-byte slice only when at least ten bytes are present; otherwise groupHeader stays null.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateGroupHeaderService (data: List<Byte>): ReceivedMessage(data){

    private val group_start_offset = 1
    private val group_end_offset = 9


    var groupHeader: GroupHeader? = null

    init {

        if (data.size >= group_end_offset + 1) {

            // subList's end index is exclusive, so the +1 includes byte 9.
            groupHeader = GroupHeader(data.subList(group_start_offset, group_end_offset + 1))

            Log.d(TAG, "groupHeader - $groupHeader")
        }
    }
    override val opcode: Opcode
        get() = Opcode.CAIP_GET_GROUP_HEADER

    override val TAG: String
        get() = "GroupHeaderService"
}
