/*
 * Decodes the reply to a service-set packet into two lists of flag enum values. Byte 1 is turned
 * into an 8-bit bool map, and bytes 2 and 3 are joined high-then-low into a 16-bit bool map. Each
 * flag enum's map() supplies key/value pairs; a key indexes the bool map, and the value is kept
 * when that bit is set. Data shorter than four bytes leaves both lists empty.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.extensions.get16BitBoolMap
import com.weldetro.bluetooth.extensions.getBitBoolMap
import com.weldetro.bluetooth.packet.AgnosticsServiceFlags
import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.SpecificServiceFlags

class SubscribeToServicesResponse(
    data: List<Byte>
) : BluetoothPacket() {

    private val TAG = "ServicesResponse"

    /**
     * Byte 0 is skipped; the three service bytes sit at indices 1, 2 and 3.
     */
    private val services_offset = 1

    private val pro_services_high_offset = services_offset + 1
    private val pro_services_low_offset = pro_services_high_offset + 1

    val servicesList = arrayListOf<AgnosticsServiceFlags>()
    val specificServicesList = arrayListOf<SpecificServiceFlags>()

    init {

        // Index 3 is the last one read, so at least four bytes are needed.
        if (data.size > pro_services_low_offset) {

            val agnosticsServiceFlags = data[services_offset].getBitBoolMap()

            // Keys act as bit indices into the decoded map; only flags whose bit is set are added.
            AgnosticsServiceFlags.map().forEach {
                if (agnosticsServiceFlags[it.key])
                    servicesList.add(it.value)
            }

            val proServicesHigh = data[pro_services_high_offset]
            val proServicesLow = data[pro_services_low_offset]

            // The low byte is masked so its sign extension cannot set the high bits: e.g. high
            // 0x01 and low 0x80 give 0x0180.
            val specificServiceFlags =
                (proServicesHigh.toInt() shl 8 or (proServicesLow.toInt() and 0xff)).get16BitBoolMap()
            SpecificServiceFlags.map().forEach {
                if (specificServiceFlags[it.key])
                    specificServicesList.add(it.value)
            }

            Log.d(TAG, "Services $servicesList")
            Log.d(TAG, "Specific Services $specificServicesList")
        }


    }

    override fun getOpcode() = Opcode.CAIP_SERVICE_SET.rawValue
}
