/*
 * Parses a config-parameter update that holds several typed records back to back after a length
 * byte. Starting at index 2, the byte at the cursor picks a record type. The matching config class
 * is built from the data from the cursor to the end, and its getRecordSize() moves the cursor to
 * the next type byte. Parsing stops at the end of the data or at the first type with no matching
 * class. The records read up to that point become parametersList.
 */
package com.weldetro.bluetooth.packet.messeges.services

import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage
import com.weldetro.bluetooth.packet.messeges.settings.configs.ASRThresholdConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.FMStationParamConfig
import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.PublicSWVersionParamConfig
import com.weldetro.bluetooth.packet.messeges.settings.configs.SWConfigParamNew
import com.weldetro.bluetooth.packet.messeges.settings.configs.SWInternalVersionConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.SupportedLanguageListConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.VolumesConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigParameterType

class UpdateConfigParameters(data: List<Byte>) : ReceivedMessage(data) {

    /**
     * The byte at this index is never read; records start right after it.
     */
    private val lenght_offset = 1
    private val first_parameter_offset = lenght_offset + 1

    /**
     * Records are kept in a hash set, so their order is not kept and records that compare equal
     * are merged into one.
     */
    var parametersList: Set<ConfigsParam> = hashSetOf()

    init {

        // With exactly two bytes, the loop below does not run and the set stays empty.
        if (data.size >= 2) {

            val list = hashSetOf<ConfigsParam>()

            var nextPosition = first_parameter_offset
            while (data.size > nextPosition) {

                val parameterType = ConfigParameterType.from(data[nextPosition])

                var config = when (parameterType) {
                    // Each record gets a view running from its own type byte to the end of the
                    // data, and the record class decides how much of that view it uses.
                    ConfigParameterType.USER_CONFIG -> UserConfigParam(data.subList(nextPosition, data.lastIndex + 1))
                    ConfigParameterType.HARDWARE_CONFIG -> HardwareConfigParam(data.subList(nextPosition, data.lastIndex + 1))
                    ConfigParameterType.VOLUMES -> VolumesConfigParam(data.subList(nextPosition, data.lastIndex + 1))
                    ConfigParameterType.PUBLIC_FIRMWARE_VERSION -> PublicSWVersionParamConfig(data.subList(nextPosition, data.lastIndex + 1))
                    ConfigParameterType.SOFTWARE_VERSION -> SWInternalVersionConfigParam(data.subList(nextPosition, data.lastIndex + 1))
                    ConfigParameterType.LANGUAGE_LIST -> SupportedLanguageListConfigParam(data.subList(nextPosition, data.lastIndex + 1))
                    ConfigParameterType.SOFTWARE_VERSION_NEW -> SWConfigParamNew(data.subList(nextPosition, data.lastIndex + 1))
                    ConfigParameterType.FM_STATION -> FMStationParamConfig(data.subList(nextPosition, data.lastIndex + 1))
                    ConfigParameterType.ASR_THRESHOLD -> ASRThresholdConfigParam(data.subList(nextPosition, data.lastIndex + 1))
                    else -> null
                }

                // A type with no class gives no record size, so the next record cannot be located
                // and parsing stops here.
                if (config == null)
                    break

                list.add(config)
                // E.g. a record at index 2 that reports size 5 moves the cursor to index 7, the
                // next type byte.
                nextPosition += config.getRecordSize()
            }

            parametersList = list
        }
    }

    override val opcode: Opcode
        get() = Opcode.CAIP_UPDATE_PARAM

}
