/*
 * Defines a control packet whose event getter returns CAIPCommands.Event_Avrcp_Play_Pause.rawFlag
 * each time it is read, for the base class.
 */
package com.weldetro.bluetooth.packet.messeges.music

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class PlayPauseMusic: BluetoothPacketControl() {
    override val event: Int
        get() = CAIPCommands.Event_Avrcp_Play_Pause.rawFlag
}
