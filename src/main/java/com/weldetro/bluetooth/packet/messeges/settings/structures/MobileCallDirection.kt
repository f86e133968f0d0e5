/*
 * Maps byte codes for call direction to constants. NONE is stored as 0xFF.toByte(), which is -1,
 * so from(-1) gives NONE; from returns null for any other unmatched byte.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class MobileCallDirection(val value: Byte) {
	NONE(0xFF.toByte()),
    UNKNOWN(0),OUTGOING(1),INCOMING(2);

    companion object {
        fun from(find: Byte): MobileCallDirection? = values().find { it.value == find }
    }
}
