/*
 * Decodes a bridge state update. Byte 1 of the raw data is masked to its two low bits and passed
 * to BridgeState.from. The nullable result replaces the IDLE default.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage
import com.weldetro.bluetooth.packet.messeges.settings.structures.BridgeState

class UpdateBridgeService(data: List<Byte>) : ReceivedMessage(data) {

    override val TAG: String
        get() = "BridgeService"

    private val state_offset = 1
    /**
     * Only bits 1 and 0 survive, so BridgeState.from sees 0 to 3: e.g. 0x06 gives 2.
     */
    private val state_mask = 0b00000011

    var state: BridgeState? = BridgeState.IDLE

    init {

        data[state_offset].toInt().apply {
            state = this.parseState()
        }

        Log.d(TAG, "state - $state")
    }

    private fun Int.parseState(): BridgeState? {
        val bitfield = this and state_mask

        return BridgeState.from(bitfield)
    }

    override val opcode: Opcode
        get() = Opcode.CAIP_SRVC_BRIDGE

}
