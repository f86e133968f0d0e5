/*
 * Bridge on/off states; SetDMCBridge sends the chosen state's byte as its extra field.
 */
package com.weldetro.bluetooth.packet.messeges.dmc

enum class BridgeSetState(val value : Byte) {
    ACTIVE(1),
    NOT_ACTIVE(0)
}
