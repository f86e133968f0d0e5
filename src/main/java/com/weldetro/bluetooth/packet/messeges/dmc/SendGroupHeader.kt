/*
 * Sends an optional GroupHeader's bytes under the group-header opcode as a payload of at least
 * nine bytes.
 */
package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.services.GroupHeader

class SendGroupHeader(private val groupHeader: GroupHeader?) : BluetoothPacket() {
    override fun getOpcode() = Opcode.CAIP_SEND_GROUP_HEADER.rawValue

    override fun getPayloadData(): List<Byte>
    {
        val list = ArrayList<Byte>()

        groupHeader?.let {list.addAll(it.dataToSend())}

        // A null header yields nine zero bytes, and longer header data is sent untrimmed.
        while (list.size < 9)
            list.add(0x00)

        return list
    }
}
