/*
 * Parses an incoming CAIP_UPDATE_EMERGENCY_DIAL message and keeps the number in phoneNumber; it
 * logs under the fixed tag "Emergency".
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateEmergencyNumber(data: List<Byte>): ReceivedMessage(data) {
    private val lenght_offset = 1
    private val number_offset_start = lenght_offset +1
    var phoneNumber: String = ""

    init {
        var lenght = payloadData[lenght_offset]
        // The number is every byte after index 1, decoded with the platform default charset.
        phoneNumber = String(payloadData.subList(number_offset_start, payloadData.size).toByteArray())
        Log.d("Emergency", phoneNumber)
    }
    override val opcode: Opcode
        get() = Opcode.CAIP_UPDATE_EMERGENCY_DIAL
}
