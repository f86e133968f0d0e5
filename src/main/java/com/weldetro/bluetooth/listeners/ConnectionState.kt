/*
 * Enumerates the five connection states passed to DeviceConnectionStateListener.connectionState.
 */
package com.weldetro.bluetooth.listeners

enum class ConnectionState {
    CONNECTING,
    DISCONNECTED,
    CONNECTED,
    TURN_OFF,
    NOT_CONNECTED
}
