/*
 * Maps language bytes 0 to 11 to Java Locale objects.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

import java.util.Locale

enum class Language(val value: Byte, val locale: Locale){
    ENGLISH_US(0, Locale.US),
    ENGLISH_UK(1, Locale.UK),
    SPANISH(2, Locale("es")),
    FRENCH(3, Locale("fr")),
    DEUTSCH(4, Locale("de")),
    ITALIAN(5, Locale("it")),
    PORTUGUESE(6, Locale("pt")),
    DUTCH(7, Locale("nl")),
    RUSSIAN(8, Locale("ru")),
    JAPANESE(9, Locale("ja")),
    CHINESE(10, Locale("zh")),
    /**
     * Hebrew uses the legacy ISO 639 code "iw".
     */
    HEBREW(11, Locale("iw"));

    companion object {
        /**
         * Linear search by byte value: 4 gives DEUTSCH with Locale("de"), and 12 or any negative
         * byte returns null.
         */
        fun from(s: Byte): Language? {
            for (element in values()) {
                if (element.value == s) {
                    return element
                }
            }
            return null
        }
    }
}
