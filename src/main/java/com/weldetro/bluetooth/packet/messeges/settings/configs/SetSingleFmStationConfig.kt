/*
 * Builds the four-byte command that sets one stored FM station: the config id, the slot index
 * shifted into the upper bits, then the frequency in hundredths split into a high byte and a low
 * byte. The frequency passes through a hex string before being parsed back into bytes.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType
import com.weldetro.bluetooth.utils.FMStationParser
import kotlin.math.roundToInt

class SetSingleFmStationConfig(val indexValue: Int, val station: Double) : ConfigsParam() {
    override fun getConfigType(): ConfigType = ConfigType.CAIP_CFG_PARAM_FM_SINGLE_STATION

    override fun dataToSend(): MutableList<Byte> {

        // Example: 98.7 becomes 9870, which is "268e" in hex, so the halves "26" and "8e" yield
        // the bytes 0x26 and 0x8E.
        var stationToConvert = (station * 100).roundToInt()

        // Zero would give "0", which is too short for substring(0,2), so it is padded to four
        // digits.
        val hexStation = if (stationToConvert == 0) {
            "0000"
        } else {
            Integer.toHexString(stationToConvert)
        }

        val frequencyBytes = mutableListOf<Byte>()
        val firstParam = hexStation.substring(0,2)
        val secondParam = hexStation.substring(2)
        val frequencyValue = FMStationParser.hexToInt(firstParam, firstParam.length).toInt()
        val secondFrequencyValue = FMStationParser.hexToInt(secondParam, secondParam.length).toInt()

        frequencyBytes.add(getConfigType().id)
        // The shift moves the index above the low five bits. For example, index 3 gives 0x60.
        frequencyBytes.add((indexValue shl 5).toByte())
        frequencyBytes.add(frequencyValue.toByte())
        frequencyBytes.add(secondFrequencyValue.toByte())

        return frequencyBytes
    }

    override fun getRecordSize() = 4
    override fun getTAG() = this::class.java.simpleName
}
