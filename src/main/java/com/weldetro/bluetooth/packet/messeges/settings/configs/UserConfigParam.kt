/*
 * Decodes and encodes the user configuration record: three config bytes that pack a DMC group
 * channel, a language, two sensitivity levels, an FM region and a set of on/off flags. The
 * constructor reads payload bytes 1 to 3 into typed, nullable properties, and callers may then
 * change them. dataToSend packs the properties back using the same bit positions and puts the
 * config type id first, which gives the four bytes that getRecordSize reports. Sensetivity and
 * FMRegion turn raw field values into enum constants and return null for values they do not know.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log
import com.weldetro.bluetooth.extensions.bitfieldsToByte
import com.weldetro.bluetooth.extensions.getBitBoolMap
import com.weldetro.bluetooth.extensions.toInt
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType
import com.weldetro.bluetooth.packet.messeges.settings.structures.Language

class UserConfigParam(data: List<Byte>) : ConfigsParam(data) {
    /**
     * Payload index of the first config byte; in dataToSend the config type id fills slot 0, ahead
     * of the three config bytes.
     */
    private val user_config0 = 1
    /**
     * A mask rather than a bit position: it keeps the upper nibble, which parseDMCChannel then
     * shifts down.
     */
    private val dmc_group_channel_offset       = 0xF0
    private val selected_language_offset       = 3 downTo  0
    private val user_config1 = 2
    /**
     * Two-bit ranges written high to low; these positions match the shl 6 and shl 4 in
     * makeBitfieldConfig1.
     */
    private val voice_activity_offset          = 7 downTo 6
    private val microphone_sensetivty_offset   = 5 downTo 4
    private val asr_offset                     = 3
    private val voice_prompts_offset           = 2
    private val fm_radio_region_offset         = 1
    private var fm_rds_enabled_offset          = 0
    private val user_config2 = 3
    private val dmc_audio_mixing_offset        = 7
    private val two_way_radio_offset           = 6
    private val level_depend_offset            = 5
    private val self_hearing_offset            = 4
    private val two_way_saring_offset          = 3

    /**
     * Starts at 0 rather than null, so makeBitfieldConfig0 still has a channel if parsing is
     * skipped; the other nullable fields stay null in that case.
     */
    var dmcGroupChannel: Int?                  = 0
    var selectedLanguage:        Language? = null
    var voiceActivitySensetivity: Sensetivity? = null
    var microphoneSensetivity:   Sensetivity? = null
    var isASREnable                      = false
    var isVoicePromptsEnabled            = false
    var fmRegion:                FMRegion? = null
    var isFMRDSEnabled                   = false
    var isDMCAudioMixEnable              = false
    var is2WayRadioEnable                = false
    var isLevelDependEnable              = false
    var isSelfHearingEnable              = false
    var is2WayRadioSharingEnable         = false

    init {
        // Parsing runs only when data has at least four bytes; otherwise every property keeps its
        // default and nothing is logged.
        if (data.size > user_config2) {
            val config0 = payloadData[user_config0]
            val config1 = payloadData[user_config1]
            val config2 = payloadData[user_config2]

            val configBitMap0 = getBitBoolMap(config0)
            // Takes the raw byte rather than configBitMap0, because the channel is found by
            // masking the upper nibble, while the language comes from the low four bits.
            dmcGroupChannel = parseDMCChannel(payloadData[user_config0])
            selectedLanguage = Language.from(configBitMap0.bitfieldsToByte(selected_language_offset))

            val configBitMap1 = getBitBoolMap(config1)
            // A two-bit field can read 3, and Sensetivity.from turns that into null.
            voiceActivitySensetivity = Sensetivity.from(configBitMap1.bitfieldsToByte(voice_activity_offset))
            microphoneSensetivity    = Sensetivity.from(configBitMap1.bitfieldsToByte(microphone_sensetivty_offset))

            isASREnable              = configBitMap1[asr_offset]
            isVoicePromptsEnabled    = configBitMap1[voice_prompts_offset]
            // The single region bit becomes 0 or 1, and each of those values matches an FMRegion
            // constant.
            fmRegion                 = FMRegion.from(configBitMap1[fm_radio_region_offset].toInt())
            isFMRDSEnabled           = configBitMap1[fm_rds_enabled_offset]

            val configBitMap2 = getBitBoolMap(config2)
            isDMCAudioMixEnable      = configBitMap2[dmc_audio_mixing_offset]
            is2WayRadioEnable        = configBitMap2[two_way_radio_offset]
            isLevelDependEnable      = configBitMap2[level_depend_offset]
            isSelfHearingEnable      = configBitMap2[self_hearing_offset]
            is2WayRadioSharingEnable = configBitMap2[two_way_saring_offset]

            Log.d(getTAG(), "dmcGroupChannel - $dmcGroupChannel")
            Log.d(getTAG(), "selectedLanguage - ${selectedLanguage?.name}")
            Log.d(getTAG(), "voiceActivitySensetivity - ${voiceActivitySensetivity?.name}")
            Log.d(getTAG(), "microphoneSensetivity - ${microphoneSensetivity?.name}")
            Log.d(getTAG(), "isASREnable - $isASREnable")
            Log.d(getTAG(), "isVoicePromptsEnabled - $isVoicePromptsEnabled")
            Log.d(getTAG(), "isFMRDSEnabled - $isFMRDSEnabled")
            Log.d(getTAG(), "fmRegion - $fmRegion")
            Log.d(getTAG(), "isDMCAudioMixEnable - $isDMCAudioMixEnable")
            Log.d(getTAG(), "is2WayRadioEnable - $is2WayRadioEnable")
            Log.d(getTAG(), "isLevelDependEnable - $isLevelDependEnable")
            Log.d(getTAG(), "isSelfHearingEnable - $isSelfHearingEnable")
            Log.d(getTAG(), "is2WayRadioSharingEnable - $is2WayRadioSharingEnable")
        }
    }

    /**
     * Throws NullPointerException through !! if selectedLanguage, fmRegion or either sensitivity
     * is null, for example after a short record or an unknown field value, so set these before
     * sending.
     */
    override fun dataToSend(): List<Byte> {
        return arrayListOf<Byte>().apply {
            add(getConfigType().id)
            add(makeBitfieldConfig0().toByte())
            add(makeBitfieldConfig1().toByte())
            add(makeBitfieldConfig2().toByte())
        }
    }

    /**
     * Example: language value 2 and channel 5 give 2 or 0x50 = 0x52; toByte in dataToSend keeps
     * only the low eight bits.
     */
    private fun makeBitfieldConfig0(): Int {
        return selectedLanguage!!.value.toInt() or (dmcGroupChannel!! shl 4)
    }

    /**
     * Bit layout: 0 RDS, 1 region, 2 voice prompts, 3 ASR, 4-5 microphone sensitivity, 6-7 voice
     * activity sensitivity. For example, voice activity HIGH, microphone LOW, ASR on and
     * everything else off gives 0x80 or 0x08 = 0x88.
     */
    private fun makeBitfieldConfig1(): Int {
        return isFMRDSEnabled.toInt() or
               (fmRegion!!.value shl 1) or
               (isVoicePromptsEnabled.toInt() shl 2) or
               (isASREnable.toInt() shl 3) or
               (microphoneSensetivity!!.value.toInt() shl 4) or
               (voiceActivitySensetivity!!.value.toInt() shl 6)
    }

    /**
     * Infix shl and or have the same precedence and group left to right, so the first term is
     * (sharing shl 3); bits 0 to 2 are always written as zero.
     */
    private fun makeBitfieldConfig2(): Int {
        return is2WayRadioSharingEnable.toInt() shl 3 or
               (isSelfHearingEnable.toInt() shl 4) or
               (isLevelDependEnable.toInt() shl 5) or
               (is2WayRadioEnable.toInt() shl 6) or
               (isDMCAudioMixEnable.toInt() shl 7)
    }

    override fun getConfigType() = ConfigType.CAIP_CFG_PARAM_USER_CONFIG

    // The DMC group channel sits in the upper nibble of the config byte
    private fun parseDMCChannel(bitfield: Byte): Int? {
        // Masking after toInt removes the sign extension of a negative byte: 0xA3 becomes
        // 0xFFFFFFA3, is masked to 0xA0 and shifted to 10, so the result always lies in 0 to 15.
        return (bitfield.toInt() and dmc_group_channel_offset) shr 4
    }

    /**
     * Matches the four bytes that dataToSend builds.
     */
    override fun getRecordSize(): Int {
        return 4
    }

    override fun getTAG() = "UserConfigParam"

    enum class Sensetivity(val value: Byte) {
        LOW(0),
        MEDIUM(1),
        HIGH(2);

        companion object {
            /**
             * Scans the three constants in order and returns null for any byte that has no
             * matching value, such as 3.
             */
            fun from(s: Byte): Sensetivity? {
                for (elem in Sensetivity.values()) {
                    if (elem.value == s) {
                        return elem
                    }
                }
                return null
            }
        }
    }

    enum class FMRegion(val value: Int) {
        WORLDWIDE(0),
        JAPAN(1);

        companion object {
            /**
             * Returns null for any value other than 0 and 1.
             */
            fun from(s: Int): FMRegion? {
                for (elem in FMRegion.values()) {
                    if (elem.value == s) {
                        return elem
                    }
                }
                return null
            }
        }
    }

    /**
     * Every instance hashes to the same value, 1, which agrees with equals below, where any two
     * UserConfigParam objects compare equal whatever their fields hold.
     */
    override fun hashCode(): Int = user_config0

    override fun equals(other: Any?): Boolean {
        if (this.javaClass == other?.javaClass)
            return true
        return false
    }

    /**
     * Compares every decoded setting field by field; the enum fields are compared by reference,
     * which for enum constants gives the same result as equality.
     */
    fun deepEquals(other: Any?): Boolean {
        if (this === other) return true
        if (this.javaClass != other?.javaClass) return false

        other as UserConfigParam

        if (dmcGroupChannel != other.dmcGroupChannel) return false
        if (selectedLanguage !== other.selectedLanguage) return false
        if (voiceActivitySensetivity !== other.voiceActivitySensetivity) return false
        if (microphoneSensetivity !== other.microphoneSensetivity) return false
        if (isASREnable != other.isASREnable) return false
        if (isVoicePromptsEnabled != other.isVoicePromptsEnabled) return false
        if (isFMRDSEnabled != other.isFMRDSEnabled) return false
        if (fmRegion !== other.fmRegion) return false
        if (isDMCAudioMixEnable != other.isDMCAudioMixEnable) return false
        if (is2WayRadioEnable != other.is2WayRadioEnable) return false
        if (is2WayRadioSharingEnable != other.is2WayRadioSharingEnable) return false
        if (isLevelDependEnable != other.isLevelDependEnable) return false
        if (isSelfHearingEnable != other.isSelfHearingEnable) return false

        return true
    }
}
