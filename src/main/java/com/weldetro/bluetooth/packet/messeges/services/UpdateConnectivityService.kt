/*
 * Decodes a connectivity update. It holds a module id, three channel bytes and a six-byte
 * Bluetooth address split into NAP, UAP and LAP parts. All fields are read from fixed indices 1
 * through 10, but only when the raw data has more than ten bytes; otherwise every field keeps its
 * default of zero or null. The module byte is mapped through ConnectivityModule.from, and the
 * other bytes are stored as raw signed bytes.
 */
package com.weldetro.bluetooth.packet.messeges.services

import android.util.Log

import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ReceivedMessage
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConnectivityModule

class UpdateConnectivityService(data: List<Byte>) : ReceivedMessage(data) {

    override val TAG: String
        get() = "ConnectivityService"

    private val module_offset = 1
    private val channel_offset = 2
    private val logic_channel_offset = 3
    private val channel_priority_offset = 4
    /**
     * The address uses two NAP bytes (high, low), one UAP byte and three LAP bytes (high, mid,
     * low), in that order.
     */
    private val bt_address_nap_hight_offset = 5
    private val bt_address_nap_low_offset = 6
    private val bt_address_uap_offset = 7
    private val bt_address_lap_hight_offset = 8
    private val bt_address_lap_mid_offset = 9
    private val bt_address_lap_low_offset = 10

    /**
     * Null until a long enough packet is parsed, and also whenever ConnectivityModule.from gives
     * null.
     */
    var connectivityModule: ConnectivityModule? = null
    var channel: Byte = 0
    var logicChannel: Byte = 0
    var channelPriority: Byte = 0
    var btAddressNAPHigh: Byte = 0
    var btAddressNAPLow: Byte = 0
    var btAddressUAP: Byte = 0
    var btAddressLapHigh: Byte = 0
    var btAddressLapMid: Byte = 0
    var btAddressLapLow: Byte = 0

    init {

        // Index 10 is the last one read, so at least eleven bytes are needed.
        if (data.size > bt_address_lap_low_offset) {

            connectivityModule = ConnectivityModule.from(payloadData[module_offset].toInt())
            channel = payloadData[channel_offset]
            logicChannel = payloadData[logic_channel_offset]
            channelPriority = payloadData[channel_priority_offset]
            btAddressNAPHigh = payloadData[bt_address_nap_hight_offset]
            btAddressNAPLow = payloadData[bt_address_nap_low_offset]
            btAddressUAP = payloadData[bt_address_uap_offset]
            btAddressLapHigh = payloadData[bt_address_lap_hight_offset]
            btAddressLapMid = payloadData[bt_address_lap_mid_offset]
            btAddressLapLow = payloadData[bt_address_lap_low_offset]

            // Only the module and the channel fields are logged; the address bytes are not.
            Log.d(TAG, "connectivityModule - ${connectivityModule?.name}")
            Log.d(TAG, "channel - $channel")
            Log.d(TAG, "logicChannel - $logicChannel")
            Log.d(TAG, "channelPriority - $channelPriority")
        }
    }

    override val opcode: Opcode
        get() = Opcode.CAIP_SRVC_CONNECTIVITY

}
