/*
 * Control packet that only sends the FM stop-scan event flag, inheriting the base extra field.
 */
package com.weldetro.bluetooth.packet.messeges.fm

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class FMStopScan : BluetoothPacketControl() {
    override val event: Int
        get() = CAIPCommands.Event_Fm_Stop_Scan.rawFlag
}
