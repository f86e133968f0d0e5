/*
 * Parses an incoming CAIP_UPDATE_SPEED_DIAL message into phoneNumber and logs it under the tag
 * "UpdateSpeedDial".
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateSpeedDial(data: List<Byte>): ReceivedMessage(data) {
    private val lenght_offset = 1
    private val number_offset_start = lenght_offset +1
    var phoneNumber: String = ""

    init {
        var lenght = payloadData[lenght_offset]
        // Uses every byte from index 2 onward, so [x, 3, '1', '1', '2'] gives "112".
        phoneNumber = String(payloadData.subList(number_offset_start, payloadData.size).toByteArray())
        Log.d(TAG, "speedDial - $phoneNumber")
    }
    override val opcode: Opcode
        get() = Opcode.CAIP_UPDATE_SPEED_DIAL

    override val TAG: String
        get() = "UpdateSpeedDial"
}
