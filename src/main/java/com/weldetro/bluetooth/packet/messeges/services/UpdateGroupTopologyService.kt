/*
 * Decodes a topology message into the member indices whose entries are set in a 16-bit mask from
 * bytes 1 and 2, plus a version from byte 3.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.extensions.get16BitBoolMap
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateGroupTopologyService(data: List<Byte>) : ReceivedMessage(data) {

    private val members_start_offset = 1
    private val members_end_offset = 2
    private val dmc_version_offset = 3
    var members = arrayListOf<Byte>()
    var dmcVersion = 0x00.toByte()

    override val opcode: Opcode = Opcode.CAIP_SRVC_DMC_TOPOLOGY
    override val TAG: String = "Topology"

    init {
        // There is no length check, so data needs at least four bytes. Masking byte 2 with 0xFF
        // prevents sign extension, so 0x01,0x82 gives 256 + 130 = 386.
        val deviceTopologyNumber = data[members_start_offset].toInt().shl(8).or(
            data[members_end_offset].toInt() and 0xFF
        )
        // This local shadows the property, which is why results go to this.members.
        val members = deviceTopologyNumber.get16BitBoolMap()
        members.size().let {
            for (key in 0..it) {
                if (members[key]) {
                    this.members.add(key.toByte())
                }
                if (key == it) break
            }
        }
        dmcVersion = data[dmc_version_offset]
        Log.d(TAG, "members - ${this.members.toString()}")
        Log.d(TAG, "dmcVersion - ${dmcVersion.toInt()}")
    }
}
