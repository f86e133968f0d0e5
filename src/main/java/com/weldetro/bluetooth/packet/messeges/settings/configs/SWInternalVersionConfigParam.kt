/*
 * Decodes a software-version config reply into seven big-endian 16-bit fields, each taken from two
 * consecutive payload bytes starting at offset 1. The first field is stored as a decimal string
 * and the others as Ints. All parsing happens once in init, and only when data is long enough. If
 * data is too short, every field keeps its empty or zero default. Each decoded value is logged
 * under the class's full name.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType

class SWInternalVersionConfigParam(data: List<Byte>) : ConfigsParam(data) {

    /**
     * Each field is two bytes wide, so the offsets are 1, 3, 5, 7, 9, 11 and 13, and byte 0 is
     * never read here.
     */
    private val device_letter_offset = 1
    private val version_offset = device_letter_offset + 2
    private val sub_version_offset = version_offset + 2
    private val software_revision_offset = sub_version_offset + 2
    private val external_flash_version_offset = software_revision_offset + 2
    private val external_flash_sub_version_offset = external_flash_version_offset + 2
    private val external_flash_revision_offset = external_flash_sub_version_offset + 2

    var deviceLetter: String =""
    var version: Int=0
    var subVersion: Int=0
    var softwareRevision: Int=0
    var externalFlashVersion: Int=0
    var externalFlashSubVersion: Int=0
    var externalFlashRevision: Int=0

    init {
        // The last offset is 13 and its low byte is at index 14, so data needs at least 15 bytes
        // before anything is parsed.
        if (data.size > external_flash_revision_offset + 1) {
            // The two bytes are combined like the numeric fields, then written as decimal digits
            // rather than a character. For example, 0x00 and 0x41 give "65".
            deviceLetter =
                (payloadData[device_letter_offset].toInt() shl 8 or (payloadData[device_letter_offset + 1].toInt() and 0xFF)).toString()
            // High byte shifted left by 8, OR the low byte masked to stop sign extension. For
            // example, 0x01 and 0x02 give 258.
            version =
                payloadData[version_offset].toInt() shl 8 or (payloadData[version_offset + 1].toInt() and 0xFF)
            subVersion =
                payloadData[sub_version_offset].toInt() shl 8 or (payloadData[sub_version_offset + 1].toInt() and 0xFF)
            softwareRevision =
                payloadData[software_revision_offset].toInt() shl 8 or (payloadData[software_revision_offset + 1].toInt() and 0xFF)
            externalFlashVersion =
                payloadData[external_flash_version_offset].toInt() shl 8 or (payloadData[external_flash_version_offset + 1].toInt() and 0xFF)
            externalFlashSubVersion =
                payloadData[external_flash_sub_version_offset].toInt() shl 8 or (payloadData[external_flash_sub_version_offset + 1].toInt() and 0xFF)
            externalFlashRevision =
                payloadData[external_flash_revision_offset].toInt() shl 8 or (payloadData[external_flash_revision_offset + 1].toInt() and 0xFF)

            Log.d(getTAG(), "device letter - $deviceLetter")
            Log.d(getTAG(), "version - $version")
            Log.d(getTAG(), "subVersion - $subVersion")
            Log.d(getTAG(), "softwareRevision - $softwareRevision")
            Log.d(getTAG(), "externalFlashVersion - $externalFlashVersion")
            Log.d(getTAG(), "externalFlashSubVersion - $externalFlashSubVersion")
            Log.d(getTAG(), "externalFlashRevision - $externalFlashRevision")
        }
    }

    /**
     * Uses the full class name, whereas the other configs in this package log under the simple
     * name.
     */
    override fun getTAG() = this::class.java.name

    override fun getConfigType() = ConfigType.CAIP_CFG_PARAM_SW_VERSION

    override fun getRecordSize() = 9
}
