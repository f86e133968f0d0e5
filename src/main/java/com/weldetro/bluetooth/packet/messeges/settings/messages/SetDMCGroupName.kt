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
        // Truncation counts UTF-8 bytes: a longer name is cut to 18 bytes, less any character the
        // cut splits.
        val name = if (name.toByteArray().size > MAX_NAME_LENGHT) {
            String(name.toByteArray(), 0, MAX_NAME_LENGHT).trimEnd('\uFFFD')
        } else name
        // The length byte holds the byte count.
        data.add(name.toByteArray().size.toByte())
        data.addAll(name.toByteArray().toList())
        return data
    }
}
