/*
 * Defines single-byte service flags whose rawFlag is 1 shl offset, using bits 7, 6, 5, 4 and 0.
 * The companion object lists the offsets, maps each offset to its constant, and finds a constant
 * by its exact raw byte.
 */
package com.weldetro.bluetooth.packet

import java.util.HashMap

enum class AgnosticsServiceFlags(val rawFlag: Byte, val offset: Byte) {
    /**
     * 1 shl 7 is 128, which toByte() turns into -128, so from must be given the signed byte.
     */
    CAIP_SRVC_STATE((1 shl 7).toByte(), 7),
    CAIP_SRVC_BATTERY((1 shl 6).toByte(), 6),
    CAIP_SRVC_CONNECTIVITY((1 shl 5).toByte(), 5),
    CAIP_SRVC_DISCONNECT((1 shl 4).toByte(), 4),
    CAIP_SRVC_UPDATE((1 shl 0).toByte(), 0);

    companion object {
        fun valuesList(): List<Byte> {
            val list = mutableListOf<Byte>()
            AgnosticsServiceFlags.values().forEach {
                list.add(it.offset)
            }
            return list
        }

        /**
         * The Int keys are written out by hand and must be kept in step with the declared offsets.
         */
        fun map(): HashMap<Int, AgnosticsServiceFlags> {
            val map = hashMapOf<Int, AgnosticsServiceFlags>()
            map[7] = CAIP_SRVC_STATE
            map[6] = CAIP_SRVC_BATTERY
            map[5] = CAIP_SRVC_CONNECTIVITY
            map[4] = CAIP_SRVC_DISCONNECT
            map[0] = CAIP_SRVC_UPDATE
            return map
        }

        /**
         * Matches only a byte equal to one single flag, so a combined mask such as 0xC0 returns
         * null.
         */
        fun from(value: Byte): AgnosticsServiceFlags? = AgnosticsServiceFlags.values().find { it.rawFlag == value }

    }
}
