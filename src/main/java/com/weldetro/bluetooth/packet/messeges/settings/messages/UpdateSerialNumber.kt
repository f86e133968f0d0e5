/*
 * Parses an incoming CAIP_UPDATE_SERIAL_NUMBER message into serialNumber, without logging.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateSerialNumber(data : List<Byte>): ReceivedMessage(data) {
    private val lenght_offset = 1
    private val number_offset_start = lenght_offset +1
    var serialNumber: String = ""

    init {
        var lenght = payloadData[lenght_offset]
        // The serial is every byte after index 1; payloadData with fewer than two elements throws
        // at the read above.
        serialNumber = String(payloadData.subList(number_offset_start, payloadData.size).toByteArray())
    }
    override val opcode: Opcode
        get() = Opcode.CAIP_UPDATE_SERIAL_NUMBER
}
