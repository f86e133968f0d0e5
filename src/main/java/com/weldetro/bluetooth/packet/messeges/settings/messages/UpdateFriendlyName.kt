/*
 * Parses an incoming CAIP_UPDATE_FRIENDLY_NAME message into friendlyName and logs it under the tag
 * "FriendlyName".
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import android.util.Log
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateFriendlyName(data : List<Byte>): ReceivedMessage(data) {
    private val lenght_offset = 1
    private val number_offset_start = lenght_offset +1
    var friendlyName: String = ""

    init {
        var lenght = payloadData[lenght_offset]
        // Decodes all bytes from index 2 to the end, so a payload of just two bytes yields an
        // empty name.
        friendlyName = String(payloadData.subList(number_offset_start, payloadData.size).toByteArray())
        Log.d(TAG, "friendlyName - ${friendlyName}")
    }
    override val opcode: Opcode
        get() = Opcode.CAIP_UPDATE_FRIENDLY_NAME

    override val TAG: String
        get() = "FriendlyName"
}
