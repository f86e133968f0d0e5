/*
 * Decodes a disconnect notification by mapping payload byte 1 through Disconnect.from, then logs
 * the result's name.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage
import com.weldetro.bluetooth.packet.messeges.settings.structures.Disconnect

class UpdateDisconnectService(data: List<Byte>) : ReceivedMessage(data) {

    override val TAG: String
        get() = "DisconnectService"

    private val disconnect_offset = 1

    var disconnect: Disconnect? = null

    init {

        // No length check is made here, so the payload must have at least two bytes.
        disconnect = Disconnect.from(payloadData[disconnect_offset].toInt())

        Log.d(TAG, "disconnect -  ${disconnect?.name}")
    }

    override val opcode: Opcode
        get() = Opcode.CAIP_SRVC_DISCONNECT

}
