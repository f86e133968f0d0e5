/*
 * Reports connection changes as a ConnectionState value and Bluetooth on/off as a separate
 * Boolean.
 */
package com.weldetro.bluetooth.listeners

public interface DeviceConnectionStateListener {
    fun connectionState(state: ConnectionState)
    fun bluetoothState(isBluetoothTurnedOn: Boolean)
}
