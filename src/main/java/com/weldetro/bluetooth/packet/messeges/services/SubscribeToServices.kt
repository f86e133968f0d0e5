/*
 * Builds an outgoing service-set packet from two lists of bytes. Each list is packed into an Int
 * by bitfieldsToInt, and the two values are written as a three-byte payload: one byte for the
 * first value, then the second as a high byte followed by a low byte.
 */
package com.weldetro.bluetooth.packet.messeges.services

import com.weldetro.bluetooth.extensions.bitfieldsToInt
import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode

class SubscribeToServices(
    val servicesList: List<Byte>,
    val specificServicesList: List<Byte>
) : BluetoothPacket() {

    override fun getOpcode() = Opcode.CAIP_SERVICE_SET.rawValue

    override fun getPayloadData(): List<Byte> {
        val servicesData = arrayListOf<Byte>()

        val services = servicesList.bitfieldsToInt()
        val specificServices = specificServicesList.bitfieldsToInt()

        // Only the low 8 bits of the first value are kept; any higher bits are dropped by toByte.
        servicesData.add(services.toByte())
        // High byte first, then low: e.g. 0x1234 becomes 0x12, 0x34.
        servicesData.add((specificServices shr 8).toByte())
        servicesData.add((specificServices and 0xff).toByte())

        return servicesData
    }

}
