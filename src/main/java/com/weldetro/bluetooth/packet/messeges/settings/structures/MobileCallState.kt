/*
 * Pairs each call state with an Int code from 0 to 6. from searches the constants and returns null
 * for any other code, for example from(7).
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class MobileCallState(val value: Int) {
    IDLE(0),ESTABLISHING(1),ACTIVE_SCO(2),HOLD(3),
    WAITING_3_WAY(4),ACTIVE_3_WAY(5),ACTIVE_NO_SCO(6);

    companion object {
        fun from(find: Int): MobileCallState? = values().find { it.value == find }
    }
}
