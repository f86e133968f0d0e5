/*
 * Maps integer codes 0 to 5 to FM radio states.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class FMState(val value: Int){
    IDLE(0),
    ACTIVE(1),
    SCANNING_FORWARD(2),
    SCANNING_BACKWARD(3),
    AUTOTUNE_FORWARD(4),
    AUTOTUNE_BACKWARD(5);
    companion object {
        /**
         * Scans values() in order; any code outside 0 to 5 returns null.
         */
        fun from(s: Int): FMState? {
            for (element in values()) {
                if (element.value == s) {
                    return element
                }
            }
            return null
        }
    }
}
