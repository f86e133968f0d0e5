/*
 * Request packet that carries only the CAIP_GET_EMERGENCY_DIAL opcode, overriding no payload.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class GetEmergencyDial: BluetoothPacket() {
    override fun getOpcode(): Byte {
        return Opcode.CAIP_GET_EMERGENCY_DIAL.rawValue
    }
}
