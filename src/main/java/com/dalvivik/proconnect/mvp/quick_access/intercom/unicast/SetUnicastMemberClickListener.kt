/*
 * Callback through which the adapter reports a tapped in-range member.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import com.weldetro.bluetooth.packet.messeges.services.GroupMember

interface SetUnicastMemberClickListener {
    fun setUnicastMember(unicastMember: GroupMember)
}
