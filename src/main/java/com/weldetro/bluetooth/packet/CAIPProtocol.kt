/*
 * Contract for outbound packets: a one-byte opcode and the complete serialized byte array.
 */
package com.weldetro.bluetooth.packet

interface CAIPProtocol {
    fun getOpcode(): Byte
    fun byteArrayToSend(): ByteArray
}
