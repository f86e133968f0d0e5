/*
 * Holds the only known protocol version value as a raw byte.
 */
package com.weldetro.bluetooth.packet

enum class ProtocolVersion(val rawVersion: Byte) {
    PRO_MESH_VERSION(0x40)
}
