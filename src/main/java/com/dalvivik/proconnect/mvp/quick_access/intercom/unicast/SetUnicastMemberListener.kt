/*
 * Activity-side callbacks for when a member is chosen and when that choice has been applied
 * successfully.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import com.weldetro.bluetooth.packet.messeges.services.GroupMember

interface SetUnicastMemberListener {
    fun onSetUnicastMember(unicastMember: GroupMember?)
    fun onUnicastMemberSuccessufullySetted()
}
