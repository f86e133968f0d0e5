/*
 * Defines a packet that only sets the opcode to CAIP_DMC_GET_GROUP_NAME and adds no payload of its
 * own.
 */
package com.weldetro.bluetooth.packet.messeges.services

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class GetDMCGroupName : BluetoothPacket() {
    override fun getOpcode() = Opcode.CAIP_DMC_GET_GROUP_NAME.rawValue
}
