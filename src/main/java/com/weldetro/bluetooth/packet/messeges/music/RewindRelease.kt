/*
 * Defines a control packet whose event getter returns
 * CAIPCommands.Event_Avrcp_Rewind_Release.rawFlag each time it is read.
 */
package com.weldetro.bluetooth.packet.messeges.music

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class RewindRelease : BluetoothPacketControl() {
    override val event: Int
        get() = CAIPCommands.Event_Avrcp_Rewind_Release.rawFlag
}
