/*
 * Maps wire bytes to configuration parameter kinds.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class ConfigParameterType(val value:Int) {
    NONE(-1),
    USER_CONFIG(0),
    HARDWARE_CONFIG(1),
    VOLUMES(2),
    PUBLIC_FIRMWARE_VERSION(3),
    SOFTWARE_VERSION(4),
    LANGUAGE_LIST(5),
    SOFTWARE_VERSION_NEW(6),
    FM_STATION(128),
    ASR_THRESHOLD(129);

    companion object {
        /**
         * Compares after value.toByte(), so byte -128 gives FM_STATION, -127 gives ASR_THRESHOLD,
         * and -1 (0xFF) gives NONE.
         */
        fun from(s: Byte): ConfigParameterType?{
            for (element in values()) {
                if (element.value.toByte() == s) {
                    return element
                }
            }
            return null
        }
    }
}
