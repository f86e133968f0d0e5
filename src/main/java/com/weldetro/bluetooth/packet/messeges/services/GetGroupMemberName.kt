/*
 * Uses the same opcode and one-byte payload as GetGroupMember, but takes the member id as an Int.
 */
package com.weldetro.bluetooth.packet.messeges.services

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class GetGroupMemberName(private val memberID: Int) : BluetoothPacket() {
    override fun getOpcode() = Opcode.CAIP_GET_GROUP_NAME.rawValue

    /**
     * toByte keeps only the low 8 bits, so an id of 257 is sent as 1.
     */
    override fun getPayloadData(): List<Byte> = arrayListOf(memberID.toByte())
}
