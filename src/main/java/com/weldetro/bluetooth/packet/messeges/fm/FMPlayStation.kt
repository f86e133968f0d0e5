/*
 * Control packet for the FM play-station event, carrying a station index as one extra byte.
 */
package com.weldetro.bluetooth.packet.messeges.fm

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands

class FMPlayStation(val index : Int) : BluetoothPacketControl() {
    override val event: Int
        get() = CAIPCommands.Event_FM_play_station_index.rawFlag

    override fun getExtraFieldIfApplicable(): List<Byte>
    {
        // Only indexes 1 to 6 are sent; 0 or 7, for example, falls back to the base extra field.
        if (index >= 1 && index < 7)
            return arrayListOf(index.toByte())

        return super.getExtraFieldIfApplicable()
    }
}
