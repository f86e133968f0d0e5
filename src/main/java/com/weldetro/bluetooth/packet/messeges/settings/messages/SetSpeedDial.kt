/*
 * Builds the CAIP_SET_SPEED_DIAL packet: a length byte, then the number's encoded bytes.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class SetSpeedDial(val phoneNumber: String): BluetoothPacket() {

    override fun getOpcode(): Byte {
        return Opcode.CAIP_SET_SPEED_DIAL.rawValue
    }

    override fun getPayloadData(): List<Byte> {
        val list: MutableList<Byte> =  ArrayList()
        // For "112" the payload is 3 followed by the three digit bytes.
        list.add(phoneNumber.length.toByte())
        list.addAll(phoneNumber.toByteArray().toList())
        return list
    }

}
