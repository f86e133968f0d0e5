/*
 * Names each one-byte protocol opcode. Only CAIP_SRVC_STATE (7) and CAIP_SRVC_DMC_EVENT (2) set
 * recordSize. Codes of 0x80 and above need toByte() and become negative signed bytes. from does a
 * reverse lookup by exact byte and returns null for unknown codes.
 */
package com.weldetro.bluetooth.packet

/**
 * recordSize is null for every constant that doesn't pass a value.
 */
enum class Opcode(val rawValue: Byte, val recordSize: Int? = null) {
    CAIP_GET_PARAM(0x00),
    CAIP_GET_SPEED_DIAL(0x01),
    CAIP_GET_SN(0x02),
    CAIP_GET_VER(0x03),
    CAIP_GET_FRIENDLY_NAME(0x04),

    CAIP_SET_PARAM(0x10),
    CAIP_SET_SPEED_DIAL(0x11),
    CAIP_SET_FRIENDLY_NAME(0x12),

    CAIP_GET_PSKEY(0x20),
    CAIP_SET_PSKEY(0x21),

    CAIP_SERVICE_SET(0x22),
    CAIP_CONTROL(0x30),
    CAIP_CONNECTIVITY_ACK_REQ(0x31),
    CAIP_UPDATE_PARAM(0x40),
    CAIP_UPDATE_SPEED_DIAL(0x41),
    CAIP_UPDATE_FRIENDLY_NAME(0x42),
    CAIP_UPDATE_SERIAL_NUMBER(0x43),

    // Agnostics Service
    CAIP_SRVC_STATE(0x50, 7),
    CAIP_SRVC_BATTERY(0x51),
    CAIP_SRVC_CONNECTIVITY(0x52),
    CAIP_SRVC_DISCONNECT(0x53),

    // SS CAIP Payload
    CAIP_SRVC_GROUP_HEADER(0x60),
    CAIP_SRVC_GROUP_NAME(0x61),
    CAIP_SRVC_DMC_TOPOLOGY(0x62),
    CAIP_SRVC_DMC_EVENT(0x63, 2),
    CAIP_SRVC_UNICAST(0x64),
    CAIP_SRVC_BRIDGE(0x65),
    CAIP_SRVC_GROUP_MEMBER(0x66),

    /**
     * 0x80.toByte() is -128, so a signed byte read from the wire compares equal in from without
     * any masking.
     */
    CAIP_GET_GROUP_HEADER((0x80).toByte()),
    CAIP_GET_GROUP_NAME((0x81).toByte()),
    CAIP_GET_EMERGENCY_DIAL((0x82).toByte()),

    CAIP_SET_EMERGENCY_DIAL((0x90).toByte()),
    CAIP_SEND_GROUP_HEADER((0x91).toByte()),
    CAIP_SEND_GROUP_NAME((0x92).toByte()),
    CAIP_TOGGLE_GROUP_UNICAST((0x93).toByte()),

    CAIP_DMC_GET_GROUP_NAME((0x94).toByte()),
    CAIP_DMC_SET_GROUP_NAME((0x95).toByte()),
    CAIP_DMC_UPDATE_GROUP_NAME((0x96).toByte()),
    CAIP_UPDATE_EMERGENCY_DIAL((0xa0).toByte());

    companion object {
        /**
         * A linear scan over values(); all rawValue entries are distinct, so at most one constant
         * can match.
         */
        fun from(value: Byte): Opcode? = Opcode.values().find { it.rawValue == value }
    }
}
