/*
 * Callback receiving a nullable GroupHeader rather than the UpdateGroupHeaderService wrapper.
 */
package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.GroupHeader

interface GroupHeaderUpdateListener {
    fun updateGroupHeaderList(groupHeader: GroupHeader?)
}
