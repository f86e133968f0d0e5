/*
 * Control packet for the FM on event that may carry a preset station index or a frequency as its
 * extra field; each constructor sets at most one of them, and the no-argument form falls back to
 * the base extra field.
 */
package com.weldetro.bluetooth.packet.messeges.fm

import com.weldetro.bluetooth.packet.BluetoothPacketControl
import com.weldetro.bluetooth.packet.CAIPCommands
import kotlin.math.roundToInt

class FMTurnOn : BluetoothPacketControl {
    override val event: Int
        get() = CAIPCommands.Event_Fm_On.rawFlag

    private var stationIndex : Int? = null
    private var stationFrequency : Double? = null

    constructor() {}
    constructor(stationIndex: Int) {
        this.stationIndex = stationIndex
    }
    constructor(stationFrequency : Double) {
        this.stationFrequency = stationFrequency
    }

    override fun getExtraFieldIfApplicable(): List<Byte> {
        // The index is checked first and sent as a single byte; a frequency goes out as two bytes,
        // high first, of its value times 100, as in FMSetFrequency.
        if (stationIndex != null)
            return arrayListOf<Byte>(stationIndex!!.toByte())

        if (stationFrequency != null)
        {
            val list = ArrayList<Byte>()

            (stationFrequency!!*100).roundToInt().let {
                list.add((it shr 8).toByte())
                list.add((it and 0x00ff).toByte())
            }

            return list
        }

        return super.getExtraFieldIfApplicable()
    }
}
