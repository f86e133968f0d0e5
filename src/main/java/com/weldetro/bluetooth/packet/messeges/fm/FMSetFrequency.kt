/*
 * Control packet for the FM set-frequency event, with the frequency encoded in two extra bytes.
 */
package com.weldetro.bluetooth.packet.messeges.fm

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands
import kotlin.math.roundToInt

class FMSetFrequency(val frequency : Double) : BluetoothPacketControl() {
    override val event: Int
        get() = CAIPCommands.Event_FM_set_freq.rawFlag

    override fun getExtraFieldIfApplicable(): List<Byte> {


        // The value is scaled by 100, rounded and sent high byte first: 98.5 becomes 9850, giving
        // bytes 0x26 then 0x7A.
        val list = ArrayList<Byte>()

        (frequency*100).roundToInt().let {
            list.add((it shr 8).toByte())
            list.add((it and 0x00ff).toByte())
        }

        return list
    }
}
