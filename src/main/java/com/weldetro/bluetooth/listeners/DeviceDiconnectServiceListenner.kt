/*
 * Callback taking a non-null Disconnect structure, unlike most listeners here, which accept null.
 */
package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.settings.structures.Disconnect

interface DeviceDiconnectServiceListenner {
    fun updateDeviceDisconnectService(disconnect: Disconnect)
}
