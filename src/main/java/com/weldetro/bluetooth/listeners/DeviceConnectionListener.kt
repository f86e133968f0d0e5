/*
 * Callbacks for connection progress: a nullable list of connected Android BluetoothDevice objects,
 * a disconnect, connection start and finish, and Bluetooth on/off changes.
 */
package com.weldetro.bluetooth.listeners

import android.bluetooth.BluetoothDevice

interface DeviceConnectionListener {
    fun onConnectedDeviceListeners(bluetoothDevicesList: List<BluetoothDevice>?)
    fun deviceWasDisconnected()
    fun connectionStarted()
    fun connectionFinished()
    fun bluetoothStateChangedLister(isBluetoothTurned: Boolean)
}
