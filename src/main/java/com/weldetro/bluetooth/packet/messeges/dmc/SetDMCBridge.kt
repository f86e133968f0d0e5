/*
 * Control packet for the bridge event whose extra field is exactly one byte, the chosen
 * BridgeSetState value (1 active, 0 not active).
 */
package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class SetDMCBridge(val setState : BridgeSetState) : BluetoothPacketControl() {
    override val event: Int
        get() = CAIPCommands.Event_Other_Bridge.rawFlag

    override fun getExtraFieldIfApplicable(): List<Byte> {
        val list = ArrayList<Byte>()

        list.add(setState.value)

        return list
    }
}
