/*
 * Maps integer codes to connectivity modules; the codes skip 8.
 */
package com.weldetro.bluetooth.packet.messeges.settings.structures

enum class ConnectivityModule(val value: Int){
    HFP(1),
    GPS(2),
    IC(3),
    A2DP(4),
    AUX(5),
    MUSIC_SHARING(6),
    FM(7),
    DMC_UNICAST(9),
    BRIDGE(10),
    FM_SHARING(11),
    GROUPING_ACTIVE(12),
    EQUALIZER(13);

    companion object {
        /**
         * Linear lookup that returns null for 0, 8 or anything above 13.
         */
        fun from(s: Int): ConnectivityModule? {
            for (element in values()) {
                if (element.value == s) {
                    return element
                }
            }
            return null
        }
    }
}
