/*
 * Maps integer codes 0 to 2 to a device's group role.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class ActiveGroupRole(val value: Int){
    IDLE(0),
    MEMBER(1),
    MASTER(2);
    companion object {
        /**
         * Scans values() in order and returns null for unknown codes such as 3.
         */
        fun from(s: Int): ActiveGroupRole? {
            for (element in values()) {
                if (element.value == s) {
                    return element
                }
            }
            return null
        }
    }

}
