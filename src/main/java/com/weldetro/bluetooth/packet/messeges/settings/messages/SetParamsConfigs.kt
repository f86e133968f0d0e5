/*
 * Builds the outgoing CAIP_SET_PARAM packet. Each constructor fills only one of the two fields.
 * The payload is a one-byte length followed by dataToSend bytes, taken from the single param if it
 * is set, otherwise from every entry of the set.
 */
package com.weldetro.bluetooth.packet.messeges.settings.messages

import com.weldetro.bluetooth.packet.BluetoothPacket
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam

class SetParamsConfigs: BluetoothPacket {

    private var paramsConfigSet: HashSet<ConfigsParam>? = null
    private var param: ConfigsParam? = null

    constructor(paramsConfigList: HashSet<ConfigsParam>?){
        this.paramsConfigSet = paramsConfigList
    }

    constructor(param: ConfigsParam?){
        this.param = param
    }

    override fun getOpcode(): Byte {
        return Opcode.CAIP_SET_PARAM.rawValue
    }

    override fun getPayloadData(): List<Byte> {
        val data: MutableList<Byte> = ArrayList()
        val hashSetData: MutableList<Byte> = ArrayList()

        // The single param takes priority; if neither field is set, the payload is empty.
        if(param != null){
            data.add(param!!.dataToSend().size.toByte())
            data.addAll(param!!.dataToSend())
        }else if(paramsConfigSet != null){
            if(paramsConfigSet!!.isNotEmpty()) {
                for (conf in paramsConfigSet!!) {
                    hashSetData.addAll(conf.dataToSend())
                }
                // The length covers all entries together and is cut to one byte, so 300 bytes of
                // data give a length of 44; entries follow HashSet iteration order.
                data.add(hashSetData.size.toByte())
                data.addAll(hashSetData)
            }
        }


        return data
    }
}
