/*
 * Decodes a three-byte capabilities record into mutable fields and encodes those fields back into
 * three bytes. The constructor masks and shifts the byte at index 2 into two 4-bit values and the
 * byte at index 1 into two flags and two 3-bit counts; the byte at index 0 is not read. dataToSend
 * rebuilds the bytes in index order with zero at index 0, so decoding then encoding reproduces
 * bytes 1 and 2 while each field fits its bit width.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log
import com.weldetro.bluetooth.extensions.toInt
import com.weldetro.bluetooth.packet.messeges.settings.configs.structures.Encodable

class Capabilities(data: List<Byte>) : Encodable {

    private var low_offset: Int = 0
    private val mid_offset: Int = 1
    private val high_offset: Int = 2


    //Bits 0-3
    private val max_number_of_units_mask: Int = 0x0F

    //Bits 4-7
    private val dmc_version_mask: Int = 0xF0

    //Bits 5-7
    private val max_simulteneous_talkers_mask: Int = 0b11100000

    //Bits 2-4
    private val max_mpr_mask: Int = 0b00011100

    //Bit 1
    private val is_unicast_disabled_mask: Int = 2

    //Bit 0
    private val is_bridge_mask: Int = 1

    var maximumNumberOfUnits: Int = 0
    var dmcVersion: Int = 0
    var isBridgeDisabled: Boolean = false
    var isUnicastDisabled: Boolean = false
    var maximumMPRs: Int = 0
    var maximumSimultaneousTalkers: Int = 0

    /**
     * With fewer than three bytes nothing is parsed, and every field keeps its default of zero or
     * false.
     */
    init {
        if (data.size >= 3) {
            val highBitfield = data[high_offset]
            maximumNumberOfUnits = parseMaximumNumberOfUnits(highBitfield)
            dmcVersion = parseDMCVersion(highBitfield)

            // Example: a byte of 0xA5 (binary 10100101) gives bridge flag true, unicast flag
            // false, maximumMPRs 1 and maximumSimultaneousTalkers 5.
            val midBitfield = data[mid_offset]
            isBridgeDisabled = parseIsBridgeDisabled(midBitfield)
            isUnicastDisabled = parseIsUnicastDisabled(midBitfield)
            maximumMPRs = parseMaximumMPRs(midBitfield)
            maximumSimultaneousTalkers = parseMaximumSimultaneousTalkers(midBitfield)

            Log.d(javaClass.name, "maximumNumberOfUnits - $maximumNumberOfUnits")
            Log.d(javaClass.name, "dmcVersion - $dmcVersion")

            Log.d(javaClass.name, "isBridgeDisabled - $isBridgeDisabled")
            Log.d(javaClass.name, "isUnicastDisabled - $isUnicastDisabled")
            Log.d(javaClass.name, "maximumMPRs - $maximumMPRs")
            Log.d(javaClass.name, "maximumSimultaneousTalkers - $maximumSimultaneousTalkers")
        }
    }

    override fun dataToSend(): List<Byte> {
        val data = mutableListOf<Byte>()
        data.add(encodeLowBitfield())
        data.add(encodeMidBitfield())
        data.add(encodeHighBitfield())
        return data
    }


    private fun encodeLowBitfield(): Byte = 0x00
    /**
     * Values are not masked here, so both fields must stay from 0 to 15 to keep to their nibbles;
     * units 3 and version 2 give 0x23.
     */
    private fun encodeHighBitfield() =
        (maximumNumberOfUnits or (dmcVersion shl 4)).toByte()

    /**
     * Each value must fit its width: maximumMPRs 0 to 7 in bits 2-4 and maximumSimultaneousTalkers
     * 0 to 7 in bits 5-7.
     */
    private fun encodeMidBitfield() =
        (isBridgeDisabled.toInt() or (isUnicastDisabled.toInt() shl 1) or (maximumMPRs shl 2) or (maximumSimultaneousTalkers shl 5)).toByte()


    private fun parseMaximumNumberOfUnits(bitfield: Byte) =
        bitfield.toInt().and(max_number_of_units_mask)

    /**
     * toInt sign-extends bytes from 0x80 upward, but the mask drops the extra bits, so 0xA5 still
     * yields version 10.
     */
    private fun parseDMCVersion(bitfield: Byte) =
        bitfield.toInt().and(dmc_version_mask) shr 4

    private fun parseMaximumSimultaneousTalkers(bitfield: Byte) =
        bitfield.toInt().and(max_simulteneous_talkers_mask) shr 5

    private fun parseMaximumMPRs(bitfield: Byte) =
        bitfield.toInt().and(max_mpr_mask) shr 2

    /**
     * shr binds tighter than ==, so the masked bit is moved to position 0 before it is compared
     * with 1.
     */
    private fun parseIsUnicastDisabled(bitfield: Byte) =
        bitfield.toInt().and(is_unicast_disabled_mask) shr 1 == 1

    private fun parseIsBridgeDisabled(bitfield: Byte) =
        bitfield.toInt().and(is_bridge_mask) == 1
}
