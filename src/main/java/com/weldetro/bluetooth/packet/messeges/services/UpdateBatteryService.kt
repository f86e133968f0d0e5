/*
 * Decodes a battery update from payload byte 1, which is turned into a bit map. Bit 7 of that byte
 * gives the charging flag, and bits 6 down to 0 are combined into the charge value.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.extensions.bitfieldsToByte
import com.weldetro.bluetooth.extensions.getBitBoolMap
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage

class UpdateBatteryService(data: List<Byte>) : ReceivedMessage(data) {

    override val TAG: String
        get() = "BatteryService"

    private val battery_offset = 1

    /**
     * The top bit of the byte holds the charging flag.
     */
    private val is_charging_offset = 7
    /**
     * Bits 6 down to 0 hold the charge, so bit 7 never affects it.
     */
    private val charge_offset = 6 downTo 0

    var isCharging = false
    var batteryCharge = 0

    init {

        // Payload byte 1 is read without a length check, so the payload must have at least two
        // bytes.
        payloadData[battery_offset].getBitBoolMap().apply {
            isCharging = this[is_charging_offset]
            batteryCharge = this.bitfieldsToByte(charge_offset).toInt()
        }

        Log.d(TAG, "isCharging - $isCharging")
        Log.d(TAG, "batteryCharge - $batteryCharge")
    }

    override val opcode: Opcode
        get() = Opcode.CAIP_SRVC_BATTERY

}
