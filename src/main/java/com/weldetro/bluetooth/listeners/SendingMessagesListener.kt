/*
 * Outbound sink for raw byte arrays, with an overload that also takes a StateType.
 */
package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.StateType

public interface SendingMessagesListener {
    fun sendMessage(data: ByteArray)
    fun sendMessage(data: ByteArray, sendingType: StateType)
}
