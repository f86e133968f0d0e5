/*
 * Lets a member list pick a unicast member, with or without starting, or start unicast.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

import com.weldetro.bluetooth.packet.messeges.services.GroupMember

interface SetUnicastMemberClickListener {
    fun setUnicastMemberAndStart(unicastMember: GroupMember?)
    fun setUnicastMember(unicastMember: GroupMember?)
    fun onStartUnicastClick()
}
