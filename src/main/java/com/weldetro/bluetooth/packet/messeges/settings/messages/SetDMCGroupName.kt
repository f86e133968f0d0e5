package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

const val MAX_NAME_LENGHT = 18

class SetDMCGroupName(val name: String): BluetoothPacket() {
    override fun getOpcode(): Byte {
        return Opcode.CAIP_DMC_SET_GROUP_NAME.rawValue
    }

    override fun getPayloadData(): List<Byte> {
        val data = mutableListOf<Byte>()
        // Truncation counts characters, not bytes, so multi-byte characters can still make the
        // payload longer than 18 bytes.
        val name = if (name.length > MAX_NAME_LENGHT) {
            name.substring(0, MAX_NAME_LENGHT)
        } else name
        // The length byte holds the character count, which differs from the byte count for
        // non-ASCII text.
        data.add(name.length.toByte())
        data.addAll(name.toByteArray().toList())
        return data
    }
}
