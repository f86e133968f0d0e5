/*
 * Parses and re-encodes a group header made of the own member id, two unit counts, a two-byte
 * group id mask and two 16-bit bitmaps, one listing member ids and one listing multicast ids.
 * Input shorter than nine bytes keeps the defaults (memberId -1 and empty lists), and isEmptyGroup
 * reports that as empty. The secondary constructor fills the fields directly, and dataToSend
 * writes them back in the order they are parsed.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log
import com.weldetro.bluetooth.extensions.bitfieldsToInt
import com.weldetro.bluetooth.extensions.get16BitBoolMap
import com.weldetro.bluetooth.packet.messeges.settings.configs.structures.Encodable

class GroupHeader(data: List<Byte>) : Encodable {
    private var TAG = GroupHeader::class.java.simpleName
    var memberId: Byte = -1

    var numberOfUnits = 0
    var maximumNumberOfUnits = 0
    var idMask: List<Byte> = mutableListOf()
    var members: ArrayList<Byte> = arrayListOf()
    var multicast: ArrayList<Byte> = arrayListOf()


    private val member_id_offset = 0
    private val number_of_units_offset = 1
    private val max_number_of_units_offset = 2
    private val id_start_offset = 3
    private val id_end_offset = 4
    private val members_start_offset = 5
    private val members_end_offset = 6
    private val multicast_start_offset = 7
    private val multicast_end_offset = 8

    init {
        // Parsing needs at least 9 bytes, because offset 8 is the last one read; any further bytes
        // are ignored.
        if (data.size > multicast_end_offset)  {
            memberId = data[member_id_offset]
            numberOfUnits = data[number_of_units_offset].toInt()
            maximumNumberOfUnits = data[max_number_of_units_offset].toInt()
            // The mask is bytes 3 and 4, taken as a subList view of the input.
            idMask = data.subList(id_start_offset, id_end_offset + 1)

            // The low byte is masked with 0xFF so its sign cannot set the upper bits; for example,
            // bytes 0x01 and 0x82 give 0x0182.
            val membersBitmap =
                (data[members_start_offset].toInt() shl 8) or (data[members_end_offset].toInt() and 0xFF)
            // Each index whose flag is set in the map is added as an id, in ascending index order.
            membersBitmap.get16BitBoolMap().let {
                for (bit in 0..it.size()) {
                    if(it[bit]) {
                        members.add(bit.toByte())
                    }
                }
            }

            ((data[multicast_start_offset].toInt() shl 8) or (data[multicast_end_offset].toInt() and 0xFF)).get16BitBoolMap().let {
                for (bit in 0..it.size()) {
                    if(it[bit]) {
                        multicast.add(bit.toByte())
                    }
                }
            }

            Log.d(TAG, "memberId - $memberId")
            Log.d(TAG, "numberOfUnits - $numberOfUnits")
            Log.d(TAG, "maximumNumberOfUnits - $maximumNumberOfUnits")
            Log.d(TAG, "idMask - $idMask")
            Log.d(TAG, "members - $members")
            Log.d(TAG, "multicast - $multicast")
        }
    }

    /**
     * Passes an empty list to the primary constructor so its init parses nothing, then overwrites
     * every field.
     */
    constructor(
        memberId: Byte,
        numberOfUnits: Int,
        maximumNumberOfUnits: Int,
        idMask: List<Byte>,
        members: ArrayList<Byte>,
        multicast: ArrayList<Byte>
    ) : this(arrayListOf()) {
        this.memberId = memberId
        this.numberOfUnits = numberOfUnits
        this.maximumNumberOfUnits = maximumNumberOfUnits
        this.idMask = idMask
        this.members = members
        this.multicast = multicast
    }

    /**
     * A mask shorter than two bytes counts as empty. Otherwise the group is non-empty when either
     * byte is anything other than 0 or -1 (0xFF), so [0, -1] is empty and [0, 5] is not.
     */
    fun isEmptyGroup(): Boolean {
        if (idMask.size < 2) {
            return true
        }

        val firstByteIsEmpty = !(idMask[0].toInt() == 0 || idMask[0].toInt() == -1)
        val secondByteIsEmpty = !(idMask[1].toInt() == 0 || idMask[1].toInt() == -1)

        if (firstByteIsEmpty || secondByteIsEmpty) {
            return false
        }

        return true
    }

    /**
     * Gives the mask's list text, for example "[0, 5]".
     */
    val groupId: String
        get() = idMask.toString()

    fun getMembers(): String {
        return members.toString()
    }

    fun getMulticast(): String {
        return multicast.toString()
    }

    /**
     * The output has 7 bytes plus the mask's size, which is 9 for a two-byte mask; both counts are
     * truncated to their low 8 bits.
     */
    override fun dataToSend(): List<Byte> {
        val data = mutableListOf<Byte>()

        data.add(memberId)
        data.add(numberOfUnits.toByte())
        data.add(maximumNumberOfUnits.toByte())
        data.addAll(idMask)
        // Each bitmap is written high byte first, then low byte, matching the order the parser
        // reads.
        data.add((members.bitfieldsToInt() shr 8).toByte())
        data.add((members.bitfieldsToInt() and 0xff).toByte())
        data.add((multicast.bitfieldsToInt() shr 8).toByte())
        data.add((multicast.bitfieldsToInt() and 0xff).toByte())

        return data
    }
}
