/*
 * Parses an incoming CAIP_DMC_UPDATE_GROUP_NAME message, decoding the group name from payloadData
 * and logging it under its own TAG.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateDMCGroupName(data: List<Byte>): ReceivedMessage(data) {
    private val lenght_offset = 1
    private val number_offset_start = lenght_offset +1
    var dmcGroupName: String = ""

    init {
        var lenght = payloadData[lenght_offset]
        // Takes every byte from index 2 to the end, so [x, 3, 'A', 'B', 'C'] gives "ABC";
        // payloadData needs at least two elements or the index read above throws.
        dmcGroupName = String(payloadData.subList(number_offset_start, payloadData.size).toByteArray())
        Log.d(TAG, "dmcGroupName - ${dmcGroupName}")
    }
    override val opcode: Opcode
        get() = Opcode.CAIP_DMC_UPDATE_GROUP_NAME

    override val TAG: String
        get() = "UpdateDMCGroupName"
}
