/*
 * Maps integer codes 0 to 5 to group events.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class ActiveGroupEvent(val value: Int){
    IDLE(0),
    START(1),
    PASS(2),
    NEW_MEMBER(3),
    REJECTED(4),
    FULL(5);
    companion object {
        /**
         * Linear search over values(); any other code, such as 6, returns null.
         */
        fun from(s: Int): ActiveGroupEvent? {
            for (element in values()) {
                if (element.value == s) {
                    return element
                }
            }
            return null
        }
    }
}
