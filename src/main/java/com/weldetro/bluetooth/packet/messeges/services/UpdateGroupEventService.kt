/*
 * Decodes a group event update from a single bitfield byte at index 1 of the raw data. The top two
 * bits give the role and the low six bits give the event, and each is mapped through its enum's
 * from. Both values are set once at construction.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupEvent
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupRole

class UpdateGroupEventService(data: List<Byte>) : ReceivedMessage(data) {

    override val TAG = "UpdateGroupEventService"

    private val bitfield_offset = 1

    /**
     * Bits 7 and 6 hold the role, and bits 5 to 0 hold the event: e.g. 0b10000101 gives role 2 and
     * event 5.
     */
    private val role_mask = 0b11000000
    private val event_mask = 0b00111111

    val groupRole: ActiveGroupRole?
    val groupEvent: ActiveGroupEvent?

    init {

        // Byte.toInt sign-extends, but both masks clear the extra high bits before anything is
        // mapped.
        val bitfield = data[bitfield_offset].toInt()

        groupRole = bitfield.parseRole()
        groupEvent = bitfield.parseEvent()

        Log.d(TAG, "groupRole - ${groupRole?.name}")
        Log.d(TAG, "groupEvent - ${groupEvent?.name}")
    }

    override val opcode: Opcode
        get() = Opcode.CAIP_SRVC_DMC_EVENT

    private fun Int.parseRole(): ActiveGroupRole? {
        // The shift moves the role bits down so the value passed to from is 0 to 3.
        val selectedBits = ((this and role_mask) shr 6)
        return ActiveGroupRole.from(selectedBits)
    }

    private fun Int.parseEvent(): ActiveGroupEvent? {
        val selectedBits = this and event_mask
        return ActiveGroupEvent.from(selectedBits)
    }

}
