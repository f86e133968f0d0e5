package com.weldetro.bluetooth.extensions

import java.util.BitSet

/**
 * Always two uppercase digits; a negative byte prints its low eight bits, so -1 gives "FF".
 */
fun Byte.toHexString(): String = String.format("%02X", this)

fun Boolean.toInt(): Int = if (this) 1 else 0

/**
 * Bit n of the map is bit n of the value.
 */
private fun bitMap(value: Int, bits: Int) = BitSet(bits).apply {
    // Bits at or above `bits` are never read.
    for (i in 0 until bits) set(i, (value shr i) and 1 == 1)
}

/**
 * toInt() sign-extends, but only the low 8 bits are read, so -1 sets all eight.
 */
fun Byte.getBitBoolMap(): BitSet = bitMap(toInt(), 8)

@JvmName("bitBoolMapOf")
fun getBitBoolMap(value: Byte): BitSet = value.getBitBoolMap()

fun Int.getBitBoolMap(): BitSet = bitMap(this, 32)

fun Int.get16BitBoolMap(): BitSet = bitMap(this, 16)

@JvmName("bitBoolMap16Of")
fun get16BitBoolMap(value: Int): BitSet = value.get16BitBoolMap()

/**
 * Reads the bits of the range as one number, first bit highest: 7 downTo 4 is the high nibble.
 */
infix fun BitSet.bitfieldsToByte(bits: IntProgression): Byte =
    bits.fold(0) { value, bit -> (value shl 1) or get(bit).toInt() }.toByte()

/**
 * Each element is a bit offset; the result has those bits set.
 */
fun List<Byte>.bitfieldsToInt(): Int = fold(0) { value, offset -> value or (1 shl offset.toInt()) }
