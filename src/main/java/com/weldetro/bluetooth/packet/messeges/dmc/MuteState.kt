/*
 * Mute states; SetDMCMute sends the chosen state's byte, 1 or 0, as its extra field.
 */
package com.weldetro.bluetooth.packet.messeges.dmc

enum class MuteState(val value : Byte) {
    MUTE(1),
    UN_MUTE(0);
}
