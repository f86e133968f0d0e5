/*
 * Holds the codes 0 to 2 for SET, START and STOP; from returns null for any other Int.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class UnicastParameter(val value: Int) {
    SET(0),START(1),STOP(2);

    companion object {
        fun from(find: Int): UnicastParameter? = values().find { it.value == find }
    }
}
