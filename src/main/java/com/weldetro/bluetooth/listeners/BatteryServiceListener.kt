/*
 * Single-method callback that receives a nullable UpdateBatteryService value.
 */
package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService

interface BatteryServiceListener {
    fun onUpdateBatteryService(batteryService: UpdateBatteryService?)
}
