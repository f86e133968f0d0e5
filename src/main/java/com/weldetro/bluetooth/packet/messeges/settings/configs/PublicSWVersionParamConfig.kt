/*
 * Decodes a 7-byte version record: a headset type id from bytes 1–2 and two 16-bit numbers from
 * bytes 3–4 and 5–6. The two numbers are joined as "version.subVersion" and parsed into a Double.
 * Encoding falls back to the base dataToSend.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log

import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType
import com.weldetro.bluetooth.packet.messeges.settings.structures.HeadsetType

class PublicSWVersionParamConfig(data: List<Byte>) : ConfigsParam(data) {

    private val hs_type_id_offset = 1
    private val version_offset = hs_type_id_offset + 2
    private val sub_version_offset = version_offset + 2

    var headsetType: HeadsetType? = null
    var firmwareVersion: Double = 0.0

    init {
        // Needs at least 7 bytes, which matches getRecordSize. Otherwise headsetType stays null
        // and firmwareVersion stays 0.0.
        if (data.size > sub_version_offset + 1) {
            // toByte keeps only the low 8 bits of the combined value, so the id passed on is byte
            // 2 as it stands.
            headsetType = HeadsetType.from(
                (payloadData[hs_type_id_offset].toInt() shl 8 or
                        payloadData[hs_type_id_offset + 1].toInt()).toByte()
            )
            val version =
                (payloadData[version_offset].toInt() shl 8 or (payloadData[version_offset + 1].toInt() and 0xFF)).toString()
            val subVersion =
                (payloadData[sub_version_offset].toInt() shl 8 or (payloadData[sub_version_offset + 1].toInt() and 0xFF)).toString()
            // For example, version 2 and subVersion 15 form "2.15", which gives 2.15.
            firmwareVersion = "$version.$subVersion".toDouble()
            Log.d(getTAG(), "headsetType - ${headsetType?.name}")
            Log.d(getTAG(), "firmwareVersion - $firmwareVersion")
        }

    }

    override fun getConfigType(): ConfigType {
        return ConfigType.CAIP_CFG_PARAM_HS_TYPE
    }

    override fun getRecordSize(): Int {
        return 7
    }

    override fun getTAG(): String = "PublicSWVersionParamConfig"
}
