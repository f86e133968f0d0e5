/*
 * Holds the codes 0 to 2 for IDLE, ACTIVE and PENDING; from returns null when no constant matches.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class UnicastState(val value: Int) {
    IDLE(0), ACTIVE(1), PENDING(2);

    companion object {
        fun from(find: Int): UnicastState? = values().find { it.value == find }
    }
}
