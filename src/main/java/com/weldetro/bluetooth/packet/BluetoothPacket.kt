package com.weldetro.bluetooth.packet

/**
 * Base packet: one opcode byte followed by the payload. The default has no payload.
 */
open class BluetoothPacket : CAIPProtocol {

    open fun getPayloadData(): List<Byte> = mutableListOf()

    /**
     * Wire layout is [opcode][payload bytes] with no length field.
     */
    override fun byteArrayToSend(): ByteArray {
        val array = mutableListOf<Byte>()
        array.add(getOpcode())
        array.addAll(getPayloadData())
        return array.toByteArray()
    }

    override fun getOpcode() = 0.toByte()

}
