/*
 * Supplies the base control packet with its event value by reading the enum entry's rawFlag
 * through a getter, so nothing is stored per instance.
 */
package com.weldetro.bluetooth.packet.messeges.phone

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

/**
 * Control packet whose event is EVENT_CONNECTIVITY_PAIR_HFP2.
 */
class PairToHFP2 : BluetoothPacketControl() {
    override val event: Int
        get() = CAIPCommands.EVENT_CONNECTIVITY_PAIR_HFP2.rawFlag
}
