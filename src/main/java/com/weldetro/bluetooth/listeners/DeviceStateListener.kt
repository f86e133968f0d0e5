/*
 * Four parameterless callbacks, one for each device state, including a state that needs a restart.
 */
package com.weldetro.bluetooth.listeners

public interface DeviceStateListener {
    fun stateNeedToRestart()
    fun stateConnected()
    fun stateDisconnected()
    fun stateConnecting()

}
