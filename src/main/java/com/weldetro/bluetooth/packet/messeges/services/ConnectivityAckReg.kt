/*
 * Builds a packet with the CAIP_CONNECTIVITY_ACK_REQ opcode whose payload names a connectivity
 * module type.
 */
package com.weldetro.bluetooth.packet.messeges.services

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class ConnectivityAckReg(val connectivityType: ConnectivityModuleType): BluetoothPacket() {
    override fun getOpcode() = Opcode.CAIP_CONNECTIVITY_ACK_REQ.rawValue
    /**
     * The payload is always two bytes: the module's rawFlag followed by a zero.
     */
    override fun getPayloadData(): List<Byte> = arrayListOf(connectivityType.rawFlag, 0)

    enum class ConnectivityModuleType(val rawFlag: Byte) {
        MODULE_TYPE_HFP(0x01),
        MODULE_TYPE_IC(0x03);
    }
}
