package com.weldetro.bluetooth

/**
 * Handler `what` codes for the messages BluetoothService posts.
 */
enum class StateType(val what: Int) {
    STATE_CONNECTING(1),
    STATE_CONNECTED(2),
    STATE_DISCONNECT(3),
    STATE_NEED_RESTART(4),
    MESSAGE_WRITE(5),
    MESSAGE_READ(6),
    MESSAGE_GET_VERSION(7);

    companion object {
        /**
         * A null or unknown code gives null rather than throwing.
         */
        fun from(what: Int?): StateType? = values().find { it.what == what }
    }
}
