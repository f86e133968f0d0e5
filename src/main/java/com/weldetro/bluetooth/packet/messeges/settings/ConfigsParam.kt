/*
 * Holds the raw bytes of one config record, with the record's type id at index 0. Subclasses
 * decode their fields from payloadData in their own init blocks, supply the type id and record
 * size, and may override how the record is encoded back.
 */
package com.weldetro.bluetooth.packet.messeges.settings

import com.weldetro.bluetooth.packet.messeges.settings.configs.structures.Encodable
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType

abstract class ConfigsParam : Encodable {

    private val TAG: String = "HeadsetConfigs"

    var payloadData = listOf<Byte>()

    /**
     * With no bytes, payloadData stays empty and the base dataToSend emits only the type id.
     */
    constructor()

    constructor(data: List<Byte>) {
        payloadData = getSettingsPayload(data)
    }

    open fun getTAG() = TAG

    abstract fun getConfigType(): ConfigType

    abstract fun getRecordSize(): Int

    /**
     * Sends the type id followed by the stored payload after its own type id at index 0.
     */
    override fun dataToSend(): List<Byte> {
        val data = mutableListOf<Byte>()
        data.add(getConfigType().id)
        data.addAll(payloadData.drop(1))
        return data
    }

    private fun getSettingsPayload(data: List<Byte>) = data
}
