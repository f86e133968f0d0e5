/*
 * Gives the device state constants the Int codes 0 to 6. from returns the match or null, so
 * from(3) gives MOBILE_CALL.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class State(val value: Int) {

    START(0),STAND_BY(1),PAIRING(2),MOBILE_CALL(3),MUSIC_ACTIVE(4),FM_ACTIVE(5),EMERGENCY(6);

    companion object {
        fun from(find: Int): State? = values().find { it.value == find }
    }
}
