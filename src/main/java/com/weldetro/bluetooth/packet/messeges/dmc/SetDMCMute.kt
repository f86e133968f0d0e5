/*
 * Control packet for the toggle-mute event whose extra field is exactly one byte, the chosen
 * MuteState value (1 mute, 0 unmute).
 */
package com.weldetro.bluetooth.packet.messeges.dmc

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class SetDMCMute(val state : MuteState) : BluetoothPacketControl() {
    override val event: Int
        get() = CAIPCommands.Event_Other_Toggle_Mute.rawFlag

    override fun getExtraFieldIfApplicable(): List<Byte> {
        val list = ArrayList<Byte>()

        list.add(state.value)

        return list
    }
}
