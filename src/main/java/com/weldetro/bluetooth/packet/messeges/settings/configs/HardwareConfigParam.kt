/*
 * Decodes byte 1 of a hardware record as bit flags. Bit 0 is the FM flag, bit 1 the battery flag,
 * and bits 5 down to 2 hold a vendor id that VendorType.from maps to an enum value. Encoding uses
 * the base dataToSend, which resends the received bytes.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

import android.util.Log

import com.weldetro.bluetooth.extensions.bitfieldsToByte
import com.weldetro.bluetooth.extensions.getBitBoolMap
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ConfigType

class HardwareConfigParam(data: List<Byte>) : ConfigsParam(data) {

    private var fm_enable_offset:Int = 0

    private val hardware_config1 = 1
    /**
     * This value is used as a bit position within byte 1, not as a byte offset, so it means bit 1.
     */
    private val is_li_ion_offset = hardware_config1
    private val vendor_id_offset = 5 downTo 2

    /**
     * Keeps this default when the payload is shorter than two bytes. VendorType.from may return
     * null for an id it does not map.
     */
    var vendorType: VendorType? = VendorType.CARDO
    var isFMEnabled: Boolean = false
    var isLiIonBattery: Boolean = false

    init {
        // Needs at least 2 bytes, which matches getRecordSize.
        if (payloadData.size > hardware_config1) {
            val bitMap = getBitBoolMap(payloadData[hardware_config1])

            isFMEnabled = bitMap.get(fm_enable_offset)
            isLiIonBattery = bitMap.get(is_li_ion_offset)
            vendorType = VendorType.from(bitMap.bitfieldsToByte(vendor_id_offset))

            Log.d(getTAG(), "isFMEnabled - $isFMEnabled")
            Log.d(getTAG(), "isLiIon - $isLiIonBattery")
            Log.d(getTAG(), "vendorType - ${vendorType?.name}")
        }
    }

    override fun getConfigType(): ConfigType {
        return ConfigType.CAIP_CFG_PARAM_HW_CONFIG
    }

    override fun getRecordSize(): Int {
        return 2
    }

    override fun getTAG() = "HardwareConfigParam"
}
