/*
 * Defines a control packet whose event getter returns
 * CAIPCommands.Event_Avrcp_Skip_Backward.rawFlag each time it is read.
 */
package com.weldetro.bluetooth.packet.messeges.music

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class SkipBackwardMusic: BluetoothPacketControl() {
    override val event: Int
        get() = CAIPCommands.Event_Avrcp_Skip_Backward.rawFlag
}
