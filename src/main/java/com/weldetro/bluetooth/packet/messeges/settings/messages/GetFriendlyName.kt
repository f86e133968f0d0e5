/*
 * Request packet that carries only the CAIP_GET_FRIENDLY_NAME opcode, overriding no payload.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class GetFriendlyName: BluetoothPacket() {
    override fun getOpcode(): Byte {
        return Opcode.CAIP_GET_FRIENDLY_NAME.rawValue
    }
}
