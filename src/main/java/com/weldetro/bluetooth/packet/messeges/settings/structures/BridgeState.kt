/*
 * Maps integer codes 0 to 2 to bridge states.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class BridgeState(val value: Int){
    IDLE(0),
    ACTIVE(1),
    PENDING(2);
    companion object {
        /**
         * Returns null when no constant has the given value.
         */
        fun from(s: Int): BridgeState? {
            for (element in values()) {
                if (element.value == s) {
                    return element
                }
            }
            return null
        }
    }
}
