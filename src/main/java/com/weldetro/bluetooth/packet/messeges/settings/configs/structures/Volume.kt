/*
 * Defines Byte aliases for volume values and an enum of ten volume channels with ids 0x1 to 0xA.
 */
package com.weldetro.bluetooth.packet.messeges.settings.configs.structures

//for volumes
typealias VOLUME_ID = Byte
typealias VOLUME_VALUE = Byte

enum class Volume(val id: Int) {
    STAND_BY(0x1),
    DMC(0x2),
    AG1(0x3),
    AG2(0x4),
    FM(0x5),
    LEVEL_DEPENDENT(0x6),
    SELF_HEARING(0x7),
    A2DP1(0x8),
    A2DP2(0x9),
    MIX_SENSITIVITY(0xA)
}
