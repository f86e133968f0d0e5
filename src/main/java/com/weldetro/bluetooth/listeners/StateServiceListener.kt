/*
 * Single-method callback that receives a nullable UpdateStateService value.
 */
package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService

interface StateServiceListener {
    fun onUpdateStateService(serviceState: UpdateStateService?)
}
