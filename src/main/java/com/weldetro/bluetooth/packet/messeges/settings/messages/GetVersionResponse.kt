/*
 * Reads the version reply: caipVersion is the first data byte as an Int, stays 0 for empty data,
 * and reads as negative for a byte of 0x80 or more.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class GetVersionResponse(data: List<Byte>): BluetoothPacket() {

    private var version_offset = 0

    var caipVersion = 0

    init {
        if (data.size > version_offset) {
            caipVersion = data[version_offset].toInt()
        }
    }

    override fun getOpcode(): Byte {
        return Opcode.CAIP_GET_VER.rawValue
    }
}
