/*
 * Gives each configuration parameter its byte id on the wire; unlike the other enums, this one has
 * no lookup function.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class ConfigType(val id: Byte) {
    CAIP_CFG_PARAM_USER_CONFIG(0x00),
    CAIP_CFG_PARAM_HW_CONFIG(0x01),
    CAIP_CFG_PARAM_VOLUMES(0x02),
    CAIP_CFG_PARAM_HS_TYPE(0x03),
    CAIP_CFG_PARAM_SW_VERSION(0x04),
    CAIP_CFG_PARAM_REGION_LANGUAGE_LIST(0x05),
    CAIP_CFG_PARAM_SW_VER_NEW_SIZE(0x06),
    /**
     * 0x80 is an Int literal above Byte's range, so toByte is needed and the id is stored as -128.
     */
    CAIP_CFG_PARAM_FM_SINGLE_STATION(0x80.toByte()),
    CAIP_CFG_PARAM_ASR_THRESHOLD(0x81.toByte())
}
