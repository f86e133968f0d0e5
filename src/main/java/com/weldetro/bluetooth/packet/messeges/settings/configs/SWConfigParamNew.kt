/*
 * Decodes a 17-byte software version record into a one-character device letter and six 16-bit
 * big-endian numbers. The letter comes from byte 1. Version, sub-version and revision come from
 * bytes 3–4, 5–6 and 7–8. The external flash version, sub-version and revision come from bytes
 * 11–12, 13–14 and 15–16. There is no dataToSend override, so the base class resends bytes 1
 * onward as received after the type id, and edits to the decoded fields are not encoded.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType

class SWConfigParamNew(data: List<Byte>) : ConfigsParam(data) {

    /**
     * Offsets chain from here: 1, 3, 5, 7, then 11, 13, 15. Byte 2 and bytes 9–10 are never read.
     */
    private val device_letter_offset = 1
    private val version_offset = device_letter_offset + 2
    private val sub_version_offset = version_offset + 2
    private val software_revision_offset = sub_version_offset + 2
    /**
     * Skips 4 bytes past the revision's start, so the external flash fields begin at byte 11.
     */
    private val external_flash_version_offset = software_revision_offset + 4
    private val external_flash_sub_version_offset =
        external_flash_version_offset + 2
    private val external_flash_revision_offset =
        external_flash_sub_version_offset + 2

    var deviceLetter: String = ""
    var version: Int = 0
    var subVersion: Int = 0
    var softwareRevision: Int = 0
    var externalFlashVersion: Int = 0
    var externalFlashSubVersion: Int = 0
    var externalFlashRevision: Int = 0

    init {
        // Needs more than 16 bytes, so at least 17, which matches getRecordSize. Shorter payloads
        // leave every field at its default.
        if (payloadData.size > external_flash_revision_offset + 1) {
            // Only the single byte at offset 1 is decoded, as US-ASCII.
            deviceLetter =
                String(payloadData.subList(device_letter_offset, device_letter_offset + 1).toByteArray(), Charsets.US_ASCII)
            // Bytes are signed, so each low byte is masked to keep a value of 0x80 or more from
            // sign-extending into the high byte.
            version =
                payloadData[version_offset].toInt() shl 8 or (payloadData[version_offset + 1].toInt() and 0xFF)
            // For example, bytes 0x00, 0x05 give 5.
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
        }
    }

    override fun getConfigType(): ConfigType {
        return ConfigType.CAIP_CFG_PARAM_SW_VER_NEW_SIZE
    }

    override fun getRecordSize(): Int {
        return 17
    }

    override fun getTAG(): String = "SWConfigParamNew"
}
