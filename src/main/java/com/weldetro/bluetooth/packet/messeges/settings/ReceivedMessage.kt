/*
 * Base for incoming messages: it keeps the raw bytes it was built with and makes each subclass
 * name its opcode.
 */
package com.weldetro.bluetooth.packet.messeges.settings

import com.weldetro.bluetooth.packet.Opcode

abstract class ReceivedMessage {

    open val TAG: String = "ReceivedMessage"

    var payloadData = listOf<Byte>()

    constructor()

    constructor(data: List<Byte>) {
        payloadData = data
    }

    abstract val opcode: Opcode
}
