/*
 * Models a group name as it is sent to or read from a device. Helper functions read the resulting
 * name, decide whether the device needs a name pushed to it, and move to the next state when a
 * name arrives.
 */
package com.dalvivik.proconnect.device.data_holders.dmc

sealed class GroupNameState {
    abstract val id: String?
    
    object None : GroupNameState() {
        override val id: String = ""
    }
    
    data class Setting(override val id: String?) : GroupNameState()
    data class Set(override val id: String?, val name: String) : GroupNameState()
    
    data class Receiving(override val id: String?) : GroupNameState()
    data class Received(override val id: String?, val name: String) : GroupNameState()
}

/**
 * An empty name counts as absent, so Received(id, "") gives null; only Set or Received can yield a
 * name.
 */
fun GroupNameState.deviceReceivedName(): String? =
    when (this) {
        is GroupNameState.Received -> if (name.isNotEmpty()) name else null
        is GroupNameState.Set -> if (name.isNotEmpty()) name else null
        else -> null
    }

/**
 * True only when the device reported an empty name for this same id; every other state gives
 * false.
 */
fun GroupNameState.shouldUpdateGroupNameOnDevice(id: String): Boolean =
    (
            this is GroupNameState.Received
                    && id == this.id
                    && this.name.isEmpty()
            )

/**
 * The next state keeps the id and the direction: Setting or Set becomes Set(id, name), Receiving
 * or Received becomes Received(id, name), and None stays None.
 */
fun GroupNameState.nextState(name: String): GroupNameState =
    when (this) {
        is GroupNameState.Setting, is GroupNameState.Set -> GroupNameState.Set(
            id,
            name
        )
        is GroupNameState.Receiving, is GroupNameState.Received -> GroupNameState.Received(
            id,
            name
        )
        GroupNameState.None -> GroupNameState.None
    }
