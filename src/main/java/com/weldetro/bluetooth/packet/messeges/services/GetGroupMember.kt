package com.weldetro.bluetooth.packet.messeges.services

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

/**
 * The payload is the single member id byte whose details are requested.
 */
class GetGroupMember(val id: Byte) : BluetoothPacket(){
    override val opcode: Byte
        get() = Opcode.CAIP_GET_GROUP_NAME.rawValue

    override val payloadData: List<Byte>
        get() {
            val data = ArrayList<Byte>()
            data.add(id)
            return data
        }
}
