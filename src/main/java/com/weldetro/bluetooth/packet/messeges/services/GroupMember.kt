/*
 * Decodes a member record: a 3-byte address part, the member id, 3 capability bytes, a length
 * byte, then the name as UTF-8. dataToSend writes the same layout back. Input shorter than 8 bytes
 * keeps the defaults, and isOnRange is set only by the group code that holds the member.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log
import com.weldetro.bluetooth.packet.messeges.settings.configs.structures.Encodable

class GroupMember(data: List<Byte>) : Encodable {

    private val bd_address_lap_start_offset = 0
    private val bd_address_lap_end_offset = 2
    private val member_id_offset = 3
    private val capabilities_hight_offset = 4
    private val capabilities_mid_offset = 5
    private val capabilities_low_offset = 6
    private val name_lenght_offset = 7
    private val name_offset = 8

    var bdAddresLap: List<Byte> = mutableListOf()
    var memberId: Byte = 0
    var capabilities: Capabilities? = null
    var name: String = ""
    var isOnRange: Boolean = false
    private val expected_name_lenght: Int = 8

    init {
        when {
            // The name runs from byte 8 to the end of data whatever the length byte says, so
            // exactly 8 bytes give an empty name.
            data.size >=  8 -> {
                bdAddresLap = data.subList(bd_address_lap_start_offset, bd_address_lap_end_offset + 1)
                memberId = data[member_id_offset]
                capabilities = Capabilities(data.subList(capabilities_hight_offset,capabilities_low_offset + 1))
                val nameLenght = data[name_lenght_offset]
                name = data.subList(name_offset, data.size).toByteArray().toString(Charsets.UTF_8)

                Log.d(javaClass.name, "bdAddresLap - $bdAddresLap")
                Log.d(javaClass.name, "memberId - $memberId")
                Log.d(javaClass.name, "name - $name")
            }
        }

    }

    /**
     * Passes an empty list so init parses nothing; isOnRange stays false.
     */
    constructor(bdAddresLap: List<Byte>,
                memberId: Byte,
                capabilities: Capabilities?,
                name: String
    ) : this(listOf()) {
        this.bdAddresLap = bdAddresLap
        this.memberId = memberId
        this.capabilities = capabilities
        this.name = name
    }

    fun updateGroupMemberName(name: String) {
        this.name = name
    }

    override fun dataToSend(): List<Byte> {
        val data = mutableListOf<Byte>()

        data.addAll(bdAddresLap)
        data.add(memberId)
        // Null capabilities write no capability bytes, which moves the length byte up to offset 4.
        capabilities?.let {
            data.addAll(it.dataToSend())
        }
        // The length byte counts the name's UTF-8 bytes.
        data.add(name.toByteArray().size.toByte())
        data.addAll(name.toByteArray().toMutableList())
        return data
    }

    /**
     * Returns the address bytes as list text, for example "[1, 2, 3]".
     */
    fun getBluetootAddress(): String {
        return bdAddresLap.toString()
    }
}
