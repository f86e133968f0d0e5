/*
 * Sends a GroupMember's own encoded bytes, unchanged, as the payload of the group-name opcode;
 * this class adds no padding or framing of its own.
 */
package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.services.GroupMember

class SendGroupMember(private val groupMember: GroupMember) : BluetoothPacket() {
    override fun getOpcode() = Opcode.CAIP_SEND_GROUP_NAME.rawValue

    override fun getPayloadData(): List<Byte> {
        return groupMember.dataToSend()
    }

}
