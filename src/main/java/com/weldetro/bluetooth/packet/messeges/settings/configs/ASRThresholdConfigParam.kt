/*
 * Decodes a threshold record into two big-endian 16-bit values, sensitivity from bytes 1–2 and
 * version from bytes 3–4. dataToSend writes them back in the same layout after the type id, so
 * changes to either field are sent.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log

import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType

class ASRThresholdConfigParam(data: List<Byte>) : ConfigsParam(data) {

    private val sensetivity_offset = 1
    private val version_offset = 3

    var sensitivity = 0
    var version = 0

    init {
        // Needs at least 5 bytes, which matches getRecordSize. With shorter input, both fields
        // stay 0 and nothing is logged.
        if (data.size > version_offset + 1) {
            // Bytes are signed, so each low byte is masked to keep a value of 0x80 or more from
            // sign-extending into the high byte.
            sensitivity = payloadData[sensetivity_offset].toInt() shl 8 or
                    (payloadData[sensetivity_offset + 1].toInt() and 0xFF)
            // For example, bytes 0x01, 0x2C give 0x012C = 300.
            version = payloadData[version_offset].toInt() shl 8 or (payloadData[version_offset + 1].toInt() and 0xFF)
            Log.d(getTAG(), "sensitivity - $sensitivity")
            Log.d(getTAG(), "version - $version")
        }
    }

    /**
     * Logs under the fully qualified class name rather than a short fixed tag.
     */
    override fun getTAG(): String = javaClass.name

    override fun dataToSend(): MutableList<Byte> {
        val data = mutableListOf<Byte>()
        data.add(getConfigType().id)
        // Splits each value high byte first: 300 becomes 0x01 then 0x2C.
        data.add((sensitivity shr 8).toByte())
        data.add((sensitivity and 0xff).toByte())
        data.add((version shr 8).toByte())
        data.add((version and 0xff).toByte())
        return data
    }

    override fun getConfigType(): ConfigType {
        return ConfigType.CAIP_CFG_PARAM_ASR_THRESHOLD
    }

    override fun getRecordSize(): Int {
        return 5
    }
}
