/*
 * Maps a record of FM stations to a list of six frequencies and a station index. The byte-list
 * constructor decodes byte 1's low bits and the byte pairs after it. The list constructor just
 * adopts the caller's stations. dataToSend writes the type id, a zero byte and every station as a
 * 16-bit value, giving 14 bytes for six stations.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log

import com.weldetro.bluetooth.extensions.bitfieldsToByte
import com.weldetro.bluetooth.extensions.getBitBoolMap
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType
import com.weldetro.bluetooth.utils.FMStationParser
import kotlin.math.roundToInt

class FMStationParamConfig : ConfigsParam {

    private val bitfield_offset = 1
    private val station_start_offset = bitfield_offset + 1
    private val station_end_offset = station_start_offset + 11
    /**
     * Bit positions 2 down to 0 of byte 1, packed by the extension functions, become
     * stationToUpdate.
     */
    private val station_to_update_offset = 2 downTo 0

    var stationToUpdate = 0
    /**
     * Six slots. The size checks in both constructors ignore any pair past the sixth.
     */
    var stationList: ArrayList<Double> = arrayListOf(0.0, 0.0, 0.0, 0.0, 0.0, 0.0)

    /**
     * super() leaves payloadData empty, so the decode block below is skipped. The log then shows
     * the six zero defaults before stationList is replaced by stations.
     */
    constructor(stations: ArrayList<Double>) : super() {
        if (payloadData.isNotEmpty()) {
            stationToUpdate = getBitBoolMap(payloadData[bitfield_offset]).bitfieldsToByte(station_to_update_offset).toInt()
            val list = payloadData.subList(station_start_offset, payloadData.size)
            // Each station is stored as a pair of bytes
            list.forEachIndexed { index, _ ->
                if (index % 2 == 0 && index < list.size - 1) {
                    // Both bytes are widened with their sign, so a byte of 0x80 or more reaches
                    // the parser as a negative short.
                    val parse = FMStationParser.twoDecToHexAndThenToDouble(
                        list[index].toShort(),
                        list[index + 1].toShort()
                    )
                    if (stationList.size > index / 2) {
                        stationList[(index / 2)] = parse
                    }
                }
            }
        }
        Log.d(getTAG(), "stationList $stationList")

        stationList = stations
    }

    constructor(data: List<Byte>) : super(data) {
        if (payloadData.isNotEmpty()) {
            stationToUpdate = getBitBoolMap(payloadData[bitfield_offset]).bitfieldsToByte(station_to_update_offset).toInt()
            val list = payloadData.subList(station_start_offset, payloadData.size)
            // Each station is stored as a pair of bytes
            list.forEachIndexed { index, _ ->
                if (index % 2 == 0 && index < list.size - 1) {
                    val parse = FMStationParser.twoDecToHexAndThenToDouble(
                        list[index].toShort(),
                        list[index + 1].toShort()
                    )
                    if (stationList.size > index / 2) {
                        stationList[(index / 2)] = parse
                    }
                }
            }
        }
        Log.d(getTAG(), "stationList $stationList")
    }

    override fun getTAG() = "FMStationParamConfig"

    override fun dataToSend(): MutableList<Byte> {
        val data = mutableListOf<Byte>()
        data.add(getConfigType().id)
        // Zero goes in the bitfield position, so stationToUpdate is not encoded.
        data.add(0.toByte())

        for (item in stationList) {
            // The frequency is scaled by 100 and rounded. For example, 98.5 becomes 9850 = 0x267A,
            // sent as 0x26 then 0x7A.
            val frequency = (item * 100).roundToInt()
            data.add((frequency shr 8).toByte())
            data.add((frequency and 0xff).toByte())
        }

        return data
    }

    override fun getConfigType(): ConfigType {
        return ConfigType.CAIP_CFG_PARAM_FM_SINGLE_STATION
    }

    /**
     * Equality checks only the runtime class, so any two instances compare equal whatever their
     * stations. The constant hashCode below agrees with this.
     */
    override fun equals(other: Any?): Boolean {
        if (javaClass != other?.javaClass) return false

        return true
    }

    override fun hashCode(): Int {
        return bitfield_offset
    }


    override fun getRecordSize(): Int {
        return 14
    }
}
