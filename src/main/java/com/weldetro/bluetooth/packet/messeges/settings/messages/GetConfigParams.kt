/*
 * Builds the request packet that asks for a set of config parameters, using opcode CAIP_GET_PARAM.
 * The payload is a count byte followed by one byte per requested type. allNeededParams gives a
 * ready set of eight types.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigParameterType

class GetConfigParams(private val paramsConfigList: HashSet<ConfigParameterType>): BluetoothPacket() {

    companion object {
        val allNeededParams: HashSet<ConfigParameterType> = hashSetOf(
            ConfigParameterType.USER_CONFIG,
            ConfigParameterType.HARDWARE_CONFIG,
            ConfigParameterType.PUBLIC_FIRMWARE_VERSION,
            ConfigParameterType.FM_STATION,
            ConfigParameterType.VOLUMES,
            ConfigParameterType.SOFTWARE_VERSION,
            ConfigParameterType.LANGUAGE_LIST,
            ConfigParameterType.ASR_THRESHOLD
        )
    }

    override fun getOpcode(): Byte {
        return Opcode.CAIP_GET_PARAM.rawValue
    }

    override fun getPayloadData(): List<Byte> {
        val data = mutableListOf<Byte>()
        // An empty set sends no payload at all, not a zero count; for {VOLUMES, FM_STATION} the
        // payload is [2, one value, the other].
        if (paramsConfigList.isNotEmpty()) {
            data.add(paramsConfigList.size.toByte())
            // HashSet iteration order is unspecified, so the type bytes may come in any order.
            paramsConfigList.forEach {
                data.add(it.value.toByte())
            }
        }

        return data
    }
}
