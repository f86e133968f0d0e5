/*
 * Control packet that sends the grouping delete event flag, inheriting everything else, including
 * the extra field, from BluetoothPacketControl.
 */
package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class DMCDeleteGroup : BluetoothPacketControl() {
    override val event: Int
        get() = CAIPCommands.Event_Grouping_Delete.rawFlag
}
