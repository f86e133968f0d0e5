/*
 * Pairs a headset type byte with a display name in hsName.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class HeadsetType(val value: Byte, val hsName: String){
    PRO1(0x40, "PRO1 Board");

    companion object {
        /**
         * Only 0x40 matches (PRO1); every other byte returns null.
         */
        fun from(s: Byte): HeadsetType? {
            for (element in values()) {
                if (element.value == s) {
                    return element
                }
            }
            return null
        }
    }
}
