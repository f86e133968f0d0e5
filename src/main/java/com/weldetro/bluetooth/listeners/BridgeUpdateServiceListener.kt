/*
 * Single-method callback that receives a nullable BridgeState value.
 */
package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.settings.structures.BridgeState

interface BridgeUpdateServiceListener {
    fun onBridgeStateUpdateListener(state: BridgeState?)
}
