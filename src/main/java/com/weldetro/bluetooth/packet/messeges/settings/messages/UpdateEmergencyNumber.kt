package com.weldetro.bluetooth.packet.messeges.settings.messages

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateEmergencyNumber(data: List<Byte>): ReceivedMessage(data) {
    private val lenght_offset = 1
    private val number_offset_start = lenght_offset +1
    var phoneNumber: String = ""

    /**
     * The length byte at index 1 is read but unused; the number spans index 2 to the payload end.
     */
    init {
        var lenght = getPayloadData()[lenght_offset]
        // Decoding uses the default charset; fewer than two payload bytes makes the index read
        // throw.
        phoneNumber = String(getPayloadData().subList(number_offset_start, getPayloadData().size).toByteArray())
        Log.d("Emergency", phoneNumber)
    }
    override fun getOpcode(): Opcode {
        return Opcode.CAIP_UPDATE_EMERGENCY_DIAL
    }
}
