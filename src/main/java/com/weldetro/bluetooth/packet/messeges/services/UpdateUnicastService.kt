/*
 * Decodes a unicast event message into a state taken from the low two bits of byte 1 and two lists
 * of device indices. One list comes from the active mask in bytes 2–3 and the other from the
 * configured mask in bytes 4–5. Each mask is assembled big-endian and expanded through
 * get16BitBoolMap, keeping the indices whose entry is true.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.extensions.get16BitBoolMap
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState

class UpdateUnicastService(data: List<Byte>) : ReceivedMessage(data) {

    private val state_offset = 1
    private val active_mask_high_offset = 2
    private val active_mask_low_offset = 3
    private val configured_mask_high_offset = 4
    private val configured_mask_low_offset = 5

    private val state_mask = 0x03
    override val opcode = Opcode.CAIP_SRVC_DMC_EVENT
    override val TAG: String = "UpdateUnicastService"

    var state: UnicastState? = UnicastState.IDLE
    var activeList = arrayListOf<Byte>()
    var configuredList = arrayListOf<Byte>()

    init {
        // Six bytes are needed; shorter data leaves state IDLE and both lists empty.
        if (data.count() > configured_mask_low_offset) {
            state = parseState(data[state_offset].toInt())
            // The low byte is masked with 0xFF, so a low byte of 0x80 adds 128 instead of
            // sign-extending over the high byte.
            val activeDevices =
                data[active_mask_high_offset].toInt().shl(8) or
                        (data[active_mask_low_offset].toInt() and 0xFF)
            activeDevices.get16BitBoolMap().let { map ->
                map.size().let {
                    // Indices are visited in ascending order, so each list comes out sorted.
                    for (i in 0..it) {
                        if (map[i]) {
                            activeList.add(i.toByte())
                        }
                        if (i == it) break
                    }
                }
            }

            val configDevices =
                data[configured_mask_high_offset].toInt().shl(8) or
                        (data[configured_mask_low_offset].toInt() and 0xFF)
            configDevices.get16BitBoolMap().let { map ->
                map.size().let {
                    for (i in 0..it) {
                        if (map[i]) {
                            configuredList.add(i.toByte())
                        }
                        if (i == it) break
                    }
                }
            }
            Log.d(TAG, "UnicastState - ${state?.name}")
            Log.d(TAG, "activeList - $activeList")
            Log.d(TAG, "configuredList - $configuredList")
        }
    }

    private fun parseState(bitField: Int): UnicastState? {
        // Only bits 0 and 1 count, so 0x07 gives state value 3.
        val parsedValue = bitField.and(state_mask)
        return UnicastState.from(parsedValue)
    }
}
