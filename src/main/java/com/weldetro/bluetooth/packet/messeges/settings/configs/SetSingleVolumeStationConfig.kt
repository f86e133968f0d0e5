/*
 * Builds the three-byte command that sets one volume: the config id, the Volume's id, then the
 * level. Both are narrowed with toByte, so only their low 8 bits are sent.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.structures.Volume
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType

class SetSingleVolumeStationConfig(val volume: Volume, val value: Int) : ConfigsParam() {

    override fun getConfigType(): ConfigType {
        return ConfigType.CAIP_CFG_PARAM_VOLUMES
    }

    override fun dataToSend(): MutableList<Byte> {
        return mutableListOf<Byte>().apply {
            add(getConfigType().id)
            add(volume.id.toByte())
            add(value.toByte())
        }
    }

    override fun getRecordSize() = 3

    override fun getTAG() = this::class.java.simpleName
}
