package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class SetFriendlyName(val name: String): BluetoothPacket() {
    override fun getOpcode(): Byte {
        return Opcode.CAIP_SET_FRIENDLY_NAME.rawValue
    }

    override fun getPayloadData(): List<Byte> {
        val data = mutableListOf<Byte>()
        // The length byte holds the UTF-8 byte count, and there is no length cap here.
        data.add(name.toByteArray().size.toByte())
        data.addAll(name.toByteArray().toList())
        return data
    }
}
