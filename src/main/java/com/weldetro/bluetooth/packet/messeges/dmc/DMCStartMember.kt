/*
 * Control packet that sends the grouping start-member event flag, inheriting everything else,
 * including the extra field, from BluetoothPacketControl.
 */
package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class DMCStartMember : BluetoothPacketControl() {
    override val event: Int
        get() = CAIPCommands.Event_Grouping_Start_Member.rawFlag
}
