/*
 * Callback taking a nullable Byte id, whereas the matching CommunicationListener overload takes a
 * non-null Byte.
 */
package com.weldetro.bluetooth.listeners

interface GroupMemberRequestUpdateListener {
    fun onUpdateGroupMemberService(id: Byte?)
}
