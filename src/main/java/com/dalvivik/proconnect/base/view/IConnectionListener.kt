/*
 * Callbacks for device connection progress, Bluetooth on/off changes and a request to show the
 * disconnected state.
 */
package com.dalvivik.proconnect.base.view

interface IConnectionListener {
    fun onDeviceConnecting()
    fun onDeviceConnected()
    fun onDeviceDisconnected()
    fun onDeviceTurnedOff()
    fun bluetoothState(isTurnedOn: Boolean)
    fun updateUIWithDisconnectedState()
}
