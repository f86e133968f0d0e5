/*
 * Declares the single method that turns a value into the bytes it sends.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs.structures

interface Encodable {
    fun dataToSend(): List<Byte>
}
