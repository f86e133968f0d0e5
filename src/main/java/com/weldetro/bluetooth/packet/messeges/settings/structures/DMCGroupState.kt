/*
 * Maps single-byte codes 0 to 2 to states of a DMC group.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class DMCGroupState(val value: Byte){
    READY(0),
    TALK(1),
    MUTE(2);

    companion object {
        /**
         * Returns null for any byte outside 0 to 2.
         */
        fun from(s: Byte): DMCGroupState? {
            for (element in values()) {
                if (element.value == s) {
                    return element
                }
            }
            return null
        }
    }
}
