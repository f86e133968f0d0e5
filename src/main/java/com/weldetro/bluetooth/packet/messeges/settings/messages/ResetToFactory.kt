/*
 * Control packet whose event is the EVENT_RESET_FACTORY flag from CAIPCommands; it adds no other
 * fields.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class ResetToFactory: BluetoothPacketControl() {
    override val event: Int
        get() = CAIPCommands.EVENT_RESET_FACTORY.rawFlag
}
