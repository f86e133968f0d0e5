/*
 * Receives the chosen member when the activity's Set action is tapped.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import com.weldetro.bluetooth.packet.messeges.services.GroupMember

interface SendUnicastMemberToDevice {
    fun onSendUnicastMemberToDevice(unicastMember: GroupMember?)
}
