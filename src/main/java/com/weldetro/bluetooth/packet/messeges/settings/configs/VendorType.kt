/*
 * Maps a raw vendor byte to one of five vendor constants; from returns null for any byte that has
 * no matching value.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs

enum class VendorType(val value: Byte) {
    CARDO (0),
    SONIS(1),
    UVEX(2),
    SORDIN(3),
    MIDLAND(4);

    companion object {
        fun from(s: Byte): VendorType? {
            for (elem in VendorType.values()) {
                if (elem.value == s) {
                    return elem
                }
            }
            return null
        }
    }
}
