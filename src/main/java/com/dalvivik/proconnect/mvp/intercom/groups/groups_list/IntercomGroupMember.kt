/*
 * Value holder for one group member: a one-byte ID, optional capabilities, a display name and
 * Bluetooth address bytes, compared field by field as a data class.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

import com.weldetro.bluetooth.packet.messeges.services.Capabilities

data class IntercomGroupMember(
        val memberId: Byte,
        val capabilities: Capabilities?,
        val name: String,
        val bluetoothAddress: MutableList<Byte>
)
