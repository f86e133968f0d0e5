package com.weldetro.bluetooth.utils

/**
 * Frequencies travel as MHz x 100 in two bytes, high byte first.
 */
object FMStationParser {

    /**
     * Each Short is masked to its low byte first. Example: 0x27 and 0x7A make 0x277A = 10106,
     * which gives 101.06.
     */
    fun twoDecToHexAndThenToDouble(high: Short, low: Short): Double =
        hexToInt(String.format("%02x%02x", high.toInt() and 0xFF, low.toInt() and 0xFF), 4).toInt() / 100.0

    /**
     * Reads the first `length` characters of `hex` as a hexadecimal number.
     */
    fun hexToInt(hex: String, length: Int): Number = hex.substring(0, length).toInt(16)
}
