/*
 * Defines a packet whose opcode is CAIP_GET_GROUP_NAME and whose payload is the single member id
 * byte; CurrentDMCGroupInfo sends one per queued id.
 */
package com.weldetro.bluetooth.packet.messeges.services

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class GetGroupMember(val id: Byte) : BluetoothPacket(){
    override fun getOpcode() = Opcode.CAIP_GET_GROUP_NAME.rawValue

    override fun getPayloadData(): List<Byte> {
        val data = ArrayList<Byte>()
        data.add(id)
        return data
    }
}
