/*
 * Sends an emergency dial number as a length byte followed by the number's UTF-8 bytes.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class SetEmergancyDial(val number: String): BluetoothPacket() {
    override fun getOpcode(): Byte {
        return Opcode.CAIP_SET_EMERGENCY_DIAL.rawValue
    }

    override fun getPayloadData(): List<Byte> {
        val data = mutableListOf<Byte>()
        // The count is of characters, which equals the byte count only for single-byte characters
        // such as digits.
        data.add(number.length.toByte())
        data.addAll(number.toByteArray().toList())
        return data
    }
}
