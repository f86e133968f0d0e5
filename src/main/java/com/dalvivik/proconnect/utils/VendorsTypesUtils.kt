package com.dalvivik.proconnect.utils

import com.weldetro.bluetooth.packet.messeges.settings.configs.VendorType

/**
 * Lookups that decide vendor-specific features and UI layout from a device vendor id.
 */
object VendorsTypesUtils {

    /**
     * Vendor ids of devices that support day-night feature.
     */
    val supportDayNight: List<Int> = arrayListOf(
        VendorType.CARDO.value.toInt(),
        VendorType.SONIS.value.toInt(),
        VendorType.SORDIN.value.toInt(),
        VendorType.MIDLAND.value.toInt()
    )

    /**
     * Methods used to check if the current device supports privacy policy background or not.
     *
     * @param type vendor id used to check device support
     */
    fun addPPBackground(type: Int): Boolean {
        // The id is narrowed to a byte before lookup, so only its low 8 bits count, e.g. 257 is
        // treated as 1; an unknown id gives false.
        return VendorType.from(type.toByte())?.let { type ->
            addPPBackground(type = type)
        } ?: false
    }
    private val supportPrivacyPolicyBackground = arrayListOf(VendorType.SONIS, VendorType.UVEX)

    /**
     * Methods used to check if the current device requires specific interface or not.
     *
     * @param type vendor id used to check interface
     */
    fun setDefaultMobileIconForSpeedDialCall(type: Int) : Boolean {
        // Unknown vendor ids give false, so the default layout is kept.
        return VendorType.from(type.toByte())?.let { type ->
            setMobileIconForSpeedDialCall(type = type)
        } ?: false
    }

    /**
     * Methods used to check if the current device supports centered interface or not.
     *
     * @param type vendor id used to check interface
     */
    fun centerHomeIconForType(type: Int): Boolean {
        return VendorType.from(type.toByte())?.let { type ->
            centerHomeIconForType(type = type)
        } ?: false
    }
    /**
     * Declared after the public methods that use it; object properties are set up in order, but it
     * is only read once a call is made, by which point it is ready.
     */
    private val supportCenteredIcon = arrayListOf(VendorType.MIDLAND)

    /**
     * Vendor ids of devices that support pocket guide feature.
     */
    val supportPocketGuide: List<Int> = arrayListOf(VendorType.SONIS.value.toInt())

    /**
     * Methods used to check if the current vendor supports privacy policy background or not.
     *
     * @param type used to current vendor
     */
    private fun addPPBackground(type: VendorType): Boolean {
        return supportPrivacyPolicyBackground.contains(type)
    }

    /**
     * Methods used to check if the current vendor icon for speed dialling is mobile.
     *
     * @param type used to current vendor
     */
    private fun setMobileIconForSpeedDialCall(type: VendorType): Boolean {
        return supportDefaultMobileIcon.contains(type)
    }
    /**
     * Placed after setMobileIconForSpeedDialCall; still set up before any outside call can reach
     * it.
     */
    private val supportDefaultMobileIcon = arrayListOf(VendorType.MIDLAND)

    /**
     * Methods used to check if the current vendor supports centered interface or not.
     *
     * @param type used to current vendor
     */
    private fun centerHomeIconForType(type: VendorType): Boolean {
        return supportCenteredIcon.contains(type)
    }
}
