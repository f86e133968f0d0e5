/*
 * Builds the toggle-group-unicast payload from the member's bdAddresLap bytes, when present,
 * followed by one byte for the unicast parameter.
 */
package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastParameter

class SetToggleGroupUnicast(private val parameter: UnicastParameter, private val groupMember: GroupMember?) : BluetoothPacket() {
    override fun getOpcode() = Opcode.CAIP_TOGGLE_GROUP_UNICAST.rawValue

    override fun getPayloadData(): List<Byte>
    {
        val list = ArrayList<Byte>()

        // With a null member or a null bdAddresLap, the payload is just the single parameter byte.
        groupMember?.bdAddresLap?.let { list.addAll(it) }
        list.add(parameter.value.toByte())

        return list
    }
}
