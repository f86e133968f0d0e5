/*
 * Decodes a device state message into the overall state, mobile call state and direction, FM
 * state, selected station index, station frequency and DMC group state. The constructor reads
 * fixed byte offsets and splits packed bytes with masks and shifts in the private parse helpers.
 * Each helper passes the extracted number to the matching enum's from. When the message is too
 * short, every property keeps its default value.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage
import com.weldetro.bluetooth.packet.messeges.settings.structures.DMCGroupState
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallDirection
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallState
import com.weldetro.bluetooth.packet.messeges.settings.structures.State
import com.weldetro.bluetooth.utils.FMStationParser

class UpdateStateService(data: List<Byte>) : ReceivedMessage(data){

    /**
     * Byte offsets into data; byte 0 is not read here.
     */
    private val state_offset = 1
    private val call_bitfield_offset = 2
    private val fm_offset = 3
    private val current_station_integer_offset = 4
    private val current_stationFractional_offset = 5
    private val group_bitfield_offset = 6

    /**
     * Byte 3 holds the FM state in its high nibble and the station index in its low nibble. Byte 2
     * holds the call state in its low six bits and the direction in its top two. Byte 6 holds the
     * group state in its top two bits.
     */
    private val fm_state_mask = 0xF0
    private val fm_station_index_mask = 0x0F
    private val call_state_mask = 0x3F
    private val call_direction_mask = 0xC0
    private val dmc_group_state_mask = 0xC0


    override val opcode: Opcode = Opcode.CAIP_SRVC_STATE

    var state: State? = State.STAND_BY
    var callState: MobileCallState? = MobileCallState.IDLE
    var callDirection: MobileCallDirection? = MobileCallDirection.UNKNOWN
    var fmState: FMState? = FMState.IDLE
    var currentSelectedIndex: Int? = 0
    var dmcGroupState: DMCGroupState? = DMCGroupState.READY
    var currentStation: Double = 0.0

    init {
        // At least seven bytes are needed, since offset 6 is the last one read; shorter data
        // leaves the defaults above.
        if(data.count() > group_bitfield_offset) {
            state = State.from(data[state_offset].toInt())
            fmState = parseFMStateValue(data[fm_offset].toInt())
            currentSelectedIndex = parseFMStationIndexValue(data[fm_offset].toInt())
            // Bytes 4 and 5 are passed separately as the integer and fractional parts of the
            // station.
            currentStation = FMStationParser.twoDecToHexAndThenToDouble(
                data[current_station_integer_offset].toShort(),
                data[current_stationFractional_offset].toShort()
            )
            callState = parseCallState(data[call_bitfield_offset].toInt())
            callDirection = parseCallDirection(data[call_bitfield_offset].toInt())
            dmcGroupState = parseDMCGroupState(data[group_bitfield_offset].toInt())
            Log.d(TAG, "state - ${state?.name}")
            Log.d(TAG, "fmState - ${fmState?.name}")
            Log.d(TAG, "currentSelectedIndex - $currentSelectedIndex")
            Log.d(TAG, "currentStation - $currentStation")
            Log.d(TAG, "callState - ${callState?.name}")
            Log.d(TAG, "callDirection - ${callDirection?.name}")
            Log.d(TAG, "dmcGroupState - ${dmcGroupState?.name}")
        }
    }

    private fun parseCallState(bitField: Int): MobileCallState? {
        val parsedValue = bitField.and(call_state_mask)
        return MobileCallState.from(parsedValue)
    }

    private fun parseCallDirection(bitField: Int): MobileCallDirection? {
        // Masking before the shift discards sign extension: byte 0x83 becomes -125, masks to 0x80
        // and shifts to direction 2, while its low six bits give call state 3.
        val parsedValue = bitField.and(call_direction_mask).shr(6)
        return MobileCallDirection.from(parsedValue.toByte())
    }

    private fun parseFMStateValue(bitField: Int): FMState? {
        // For byte 0x25 this yields FM state 2, and the station index helper yields 5.
        val parsedValue = bitField.and(fm_state_mask).shr(4)
        return FMState.from(parsedValue)
    }

    private fun parseFMStationIndexValue(bitField: Int): Int? {
        return bitField.and(fm_station_index_mask)
    }

    private fun parseDMCGroupState(bitField: Int) : DMCGroupState? {
        val parsedValue = bitField.and(dmc_group_state_mask).shr(6)
        return DMCGroupState.from(parsedValue.toByte())
    }
}
