/*
 * Defines a control packet whose event getter returns
 * CAIPCommands.EVENT_CONNECTIVITY_PAIR_HFP1.rawFlag each time it is read.
 */
package com.weldetro.bluetooth.packet.messeges.phone

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class PairToHFP1 : BluetoothPacketControl() {
    override val event: Int
        get() = CAIPCommands.EVENT_CONNECTIVITY_PAIR_HFP1.rawFlag
}
