/*
 * Maps integer codes to disconnect reasons, with NONE at -1.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class Disconnect(val value: Int){
    REGULAR(0),
    PAIRING(1),
    CONFERENCE(2),
    VOICE_MENU(3),
    SHUT_DOWN(4),
    RESET_PAIRING(5),
    NONE(-1);

    companion object {
        /**
         * from(-1) returns NONE, while codes such as 6 return null.
         */
        fun from(s: Int): Disconnect? {
            for (element in values()) {
                if (element.value == s) {
                    return element
                }
            }
            return null
        }
    }
}
