/*
 * Serializes a control packet as the opcode, a 16-bit event split high byte first, one length
 * byte, and then the extra bytes. Subclasses supply the content by overriding event and
 * getExtraFieldIfApplicable.
 */
package com.weldetro.bluetooth.packet

/**
 * Control packet layout: [opcode 0x30][event high][event low][extra length][extra bytes].
 */
open class BluetoothPacketControl : BluetoothPacket(), CAIPProtocol {
    override fun byteArrayToSend(): ByteArray {
        val list = mutableListOf<Byte>()
        list.add(getOpcode())
        // For event 16386 (0x4002), high is 0x40 and low is 0x02; any bits above 16 are dropped by
        // toByte().
        val high = (event.shr(8)).toByte()
        val low = (event.and(0x00ff)).toByte()
        list.add(high)
        list.add(low)
        // getExtraFieldIfApplicable is called twice, so an override must return the same bytes
        // each time or the length byte will not match. Sizes above 255 wrap when converted by
        // toByte().
        val sizeOfField = getExtraFieldIfApplicable().size.toByte()
        list.add(sizeOfField)
        list.addAll(getExtraFieldIfApplicable())

        return list.toByteArray()
    }

    override fun getOpcode() = Opcode.CAIP_CONTROL.rawValue

    open fun getExtraFieldIfApplicable(): List<Byte> = mutableListOf()

    open val event: Int = 0

}
