package com.weldetro.bluetooth.packet.messeges.settings.messages

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateDMCGroupName(data: List<Byte>): ReceivedMessage(data) {
    private val lenght_offset = 1
    private val number_offset_start = lenght_offset +1
    var dmcGroupName: String = ""

    /**
     * Payload byte 1 is read as a length, but the name takes every byte from index 2 to the end.
     */
    init {
        var lenght = getPayloadData()[lenght_offset]
        // Bytes decode with the platform default charset; a payload shorter than two bytes throws
        // here.
        dmcGroupName = String(getPayloadData().subList(number_offset_start, getPayloadData().size).toByteArray())
        Log.d(getTAG(), "dmcGroupName - ${dmcGroupName}")
    }
    override fun getOpcode(): Opcode {
        return Opcode.CAIP_DMC_UPDATE_GROUP_NAME
    }

    override fun getTAG(): String {
        return "UpdateDMCGroupName"
    }
}
