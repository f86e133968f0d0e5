/*
 * Builds a three-byte packet that stores one FM station, using a config type id as its opcode.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType
import kotlin.math.roundToInt

class SaveSingleFMstation(val index: Int, val station: Double): BluetoothPacket() {
    override fun getOpcode(): Byte {
        return ConfigType.CAIP_CFG_PARAM_FM_SINGLE_STATION.id
    }

    override fun getPayloadData(): MutableList<Byte> {
        val data = mutableListOf<Byte>()

        // Index 2 and 98.5 give 9850 = 0x267A, so the payload is 0x40, 0x26, 0x7A: the index in
        // the top three bits, then the frequency big-endian.
        val frequency = (station * 100).roundToInt()

        data.add((index shl 5).toByte())
        data.add((frequency shr 8).toByte())
        data.add((frequency and 0xFF).toByte())

        return data
    }
}
