/*
 * Requests the protocol version with opcode CAIP_GET_VER and a fixed payload of two zero bytes.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class GetVersion: BluetoothPacket() {
    override fun getOpcode(): Byte {
        return Opcode.CAIP_GET_VER.rawValue
    }

    override fun getPayloadData(): List<Byte> {
        val zero:Byte = 0x00
        return arrayListOf(zero, zero)
    }
}
