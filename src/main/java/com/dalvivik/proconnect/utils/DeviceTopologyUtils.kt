/*
 * Reports whether the current group's unicast chat member appears in a topology update's member
 * list.
 */
package com.dalvivik.proconnect.utils

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService

object DeviceTopologyUtils {

    fun checkIfUnicastMemberIsOnRange(topologyService: UpdateGroupTopologyService?,
                                      currentGroup: CurrentDMCGroupInfo?): Boolean {
        // A null service or member list gives false rather than null.
        return topologyService?.members?.contains(currentGroup?.unicastChatMember?.memberId) ?: false
    }
}
