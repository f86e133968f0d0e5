/*
 * Two-byte counterpart to AgnosticsServiceFlags, with the same offset list, offset map and
 * exact-match lookup, keyed by Short.
 */
package com.weldetro.bluetooth.packet

import java.util.HashMap

/**
 * Service flags at bit offsets 10 to 15. rawFlag is 1 shl offset, kept in 16 bits.
 */
enum class SpecificServiceFlags(val rawFlag: Short, val offset: Byte) {
    CAIP_SRVC_GROUP_NAME((1 shl 14).toShort(), 14),
    CAIP_SRVC_DMC_TOPO((1 shl 13).toShort(), 13),
    CAIP_SRVC_DMC_GROUP_EVENT((1 shl 12).toShort(), 12),
    CAIP_SRVC_UNICAST((1 shl 11).toShort(), 11),
    CAIP_SRVC_BRIDGE((1 shl 10).toShort(), 10),
    /**
     * 1 shl 15 is 32768, which toShort() turns into -32768, so from must be given the signed
     * Short.
     */
    CAIP_SRVC_GROUP_HEADER((1 shl 15).toShort(), 15);

    companion object {
        /**
         * Matches exactly one flag, so a mask with two bits set, such as 0x6000, returns null.
         */
        fun from(value: Short): SpecificServiceFlags? = SpecificServiceFlags.values().find { it.rawFlag == value }

        /**
         * Offsets come out in declaration order (14, 13, 12, 11, 10, 15), not in numeric order.
         */
        fun valuesList(): List<Byte> {
            val list = mutableListOf<Byte>()
            SpecificServiceFlags.values().forEach {
                list.add(it.offset)
            }
            return list
        }

        /**
         * The Int keys are written out by hand and must be updated whenever a constant is added or
         * changed.
         */
        fun map(): HashMap<Int, SpecificServiceFlags> {
            val map = hashMapOf<Int, SpecificServiceFlags>()
            map[10] = CAIP_SRVC_BRIDGE
            map[11] = CAIP_SRVC_UNICAST
            map[14] = CAIP_SRVC_GROUP_NAME
            map[15] = CAIP_SRVC_GROUP_HEADER
            map[13] = CAIP_SRVC_DMC_TOPO
            map[12] = CAIP_SRVC_DMC_GROUP_EVENT
            return map
        }
    }

}
