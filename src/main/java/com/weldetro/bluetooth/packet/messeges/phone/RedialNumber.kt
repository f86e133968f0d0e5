/*
 * Defines a control packet whose event getter returns
 * CAIPCommands.Event_HFP_Last_Number_Redial.rawFlag each time it is read.
 */
package com.weldetro.bluetooth.packet.messeges.phone

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class RedialNumber: BluetoothPacketControl() {
    override val event: Int
        get() = CAIPCommands.Event_HFP_Last_Number_Redial.rawFlag
}
