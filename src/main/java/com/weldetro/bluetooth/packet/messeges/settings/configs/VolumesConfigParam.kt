/*
 * Parses and builds the volumes config record: a volume id and five bytes that each pack two 4-bit
 * volumes. The constructor unpacks bytes 2 to 6 into ten fields, high nibble first. dataToSend
 * packs the same fields back through the makeBitfieldConfig helpers, in the same order, after the
 * config type id. Plain equals ignores the field values, while deepEquals compares them.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log
import com.weldetro.bluetooth.extensions.bitfieldsToByte
import com.weldetro.bluetooth.extensions.getBitBoolMap
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.structures.VOLUME_ID
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType

class VolumesConfigParam(data: List<Byte>): ConfigsParam(data) {
    private val volume_id_offset = 1 // byte 1 id, byte 2 standByVolume and dmc volume, byte 3 ag1 and ag2 volume, byte 4 fm and a2dp1 volume, byte 5 a2dp2 and level dependent volume, byte 6 self hearing and mix sensitivity volume

    private val volume_config0_offset = 2
    private val volume_config1_offset = 3
    private val volume_config2_offset = 4
    private val volume_config3_offset = 5
    private val volume_config4_offset = 6

    /**
     * Bit positions 7 to 4, highest first, handed to bitfieldsToByte to take the high nibble;
     * volume_config_little takes 3 to 0 the same way.
     */
    private val volume_config_big = 7 downTo 4
    private val volume_config_little = 3 downTo 0

    /**
     * VOLUME_ID is a Byte; every field stays 0 when the record is too short to parse.
     */
    var volumeID: VOLUME_ID = 0
    var standByVolume: VOLUME_ID = 0 // high nibble of byte 2
    var groupingVolume: VOLUME_ID = 0 // low nibble of byte 2
    var ag1Volume: VOLUME_ID = 0 // high nibble of byte 3
    var ag2Volume: VOLUME_ID = 0 // low nibble of byte 3
    var fmVolume: VOLUME_ID = 0 // high nibble of byte 4
    var a2dp1Volume: VOLUME_ID = 0 // low nibble of byte 4
    var a2dp2Volume: VOLUME_ID = 0 // high nibble of byte 5
    var levelDependentVolume: VOLUME_ID = 0 // low nibble of byte 5
    var selfHearingVolume: VOLUME_ID = 0 // high nibble of byte 6
    var mixSensitivityVolume: VOLUME_ID = 0 // low nibble of byte 6

    init {
        // Parses only when data has at least seven bytes (size > 6); a shorter record leaves every
        // field at 0 without error.
        if (data.size > volume_config4_offset) {
            volumeID = payloadData[volume_id_offset]

            // One byte yields two volumes: with the nibble layout above, 0x35 gives standByVolume
            // 3 and groupingVolume 5.
            var bitfield = payloadData[volume_config0_offset].getBitBoolMap()
            standByVolume = bitfield bitfieldsToByte volume_config_big
            groupingVolume = bitfield bitfieldsToByte volume_config_little

            bitfield = payloadData[volume_config1_offset].getBitBoolMap()
            ag1Volume = bitfield bitfieldsToByte volume_config_big
            ag2Volume = bitfield bitfieldsToByte volume_config_little

            bitfield = payloadData[volume_config2_offset].getBitBoolMap()
            fmVolume = bitfield bitfieldsToByte volume_config_big
            a2dp1Volume = bitfield bitfieldsToByte volume_config_little

            bitfield = payloadData[volume_config3_offset].getBitBoolMap()
            a2dp2Volume = bitfield bitfieldsToByte volume_config_big
            levelDependentVolume = bitfield bitfieldsToByte volume_config_little

            bitfield = payloadData[volume_config4_offset].getBitBoolMap()
            selfHearingVolume = bitfield bitfieldsToByte volume_config_big
            mixSensitivityVolume = bitfield bitfieldsToByte volume_config_little

            Log.d(getTAG(), "volumeID - $volumeID")
            Log.d(getTAG(), "standByVolume - $standByVolume")
            Log.d(getTAG(), "groupingVolume - $groupingVolume")
            Log.d(getTAG(), "ag1Volume - $ag1Volume")
            Log.d(getTAG(), "ag2Volume - $ag2Volume")
            Log.d(getTAG(), "fmVolume - $fmVolume")
            Log.d(getTAG(), "a2dp1Volume - $a2dp1Volume")
            Log.d(getTAG(), "a2dp2Volume - $a2dp2Volume")
            Log.d(getTAG(), "levelDependentVolume - $levelDependentVolume")
            Log.d(getTAG(), "selfHearingVolume - $selfHearingVolume")
            Log.d(getTAG(), "mixSensitivityVolume - $mixSensitivityVolume")
        }
    }

    /**
     * Seven matches the offsets 0 to 6 read in init and the seven bytes that dataToSend emits.
     */
    override fun getRecordSize(): Int {
        return 7
    }

    override fun getConfigType(): ConfigType = ConfigType.CAIP_CFG_PARAM_VOLUMES

    /**
     * Emits the type id, a fixed 0 in the id slot, then the five packed bytes in the order init
     * reads them; a change to one order must be mirrored in the other.
     */
    override fun dataToSend(): List<Byte> {
        val data = mutableListOf<Byte>()
        data.add(getConfigType().id)
        data.add(0)
        data.add(makeBitfieldConfig0().toByte())
        data.add(makeBitfieldConfig1().toByte())
        data.add(makeBitfieldConfig2().toByte())
        data.add(makeBitfieldConfig3().toByte())
        data.add(makeBitfieldConfig4().toByte())

        return data
    }

    /**
     * standByVolume 3 and groupingVolume 5 give (3 shl 4) or 5 = 0x35 = 53. Each value must stay
     * within 0..15, since a larger value, or a negative Byte that toInt sign-extends, spills into
     * the other nibble; the four helpers below follow the same rule.
     */
    private fun makeBitfieldConfig0(): Int {
        return (standByVolume.toInt() shl 4) or (groupingVolume.toInt())
    }

    private fun makeBitfieldConfig1(): Int {
        return (ag1Volume.toInt() shl 4) or (ag2Volume.toInt())
    }

    private fun makeBitfieldConfig2(): Int {
        return (fmVolume.toInt() shl 4) or (a2dp1Volume.toInt())
    }

    private fun makeBitfieldConfig3(): Int {
        return (a2dp2Volume.toInt() shl 4) or (levelDependentVolume.toInt())
    }

    private fun makeBitfieldConfig4(): Int {
        return (selfHearingVolume.toInt() shl 4) or (mixSensitivityVolume.toInt())
    }

    /**
     * After an identity check and an exact-class check, compares all eleven volume fields one by
     * one; use this, not equals, to tell whether two records hold different settings.
     */
    fun deepEquals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as VolumesConfigParam

        if (volumeID != other.volumeID) return false
        if (standByVolume != other.standByVolume) return false
        if (groupingVolume != other.groupingVolume) return false
        if (ag1Volume != other.ag1Volume) return false
        if (ag2Volume != other.ag2Volume) return false
        if (fmVolume != other.fmVolume) return false
        if (a2dp1Volume != other.a2dp1Volume) return false
        if (a2dp2Volume != other.a2dp2Volume) return false
        if (levelDependentVolume != other.levelDependentVolume) return false
        if (selfHearingVolume != other.selfHearingVolume) return false
        if (mixSensitivityVolume != other.mixSensitivityVolume) return false

        return true
    }

    /**
     * The hash is the class's, the same for every instance, which keeps it consistent with equals.
     */
    override fun hashCode(): Int {
        return javaClass.hashCode()
    }

    /**
     * Any two VolumesConfigParam instances are equal here, whatever their field values; null or
     * another class gives false.
     */
    override fun equals(other: Any?): Boolean {
        if (javaClass != other?.javaClass) return false

        return true
    }

    override fun getTAG() = "VolumesConfigParam"
}
