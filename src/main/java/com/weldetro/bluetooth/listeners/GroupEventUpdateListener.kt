/*
 * Single-method callback receiving a nullable UpdateGroupEventService, the same type that
 * CommunicationListener.updateGroupEventService takes.
 */
package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService

interface GroupEventUpdateListener {
    fun onUpdateGroupEventService(updateGroupEventService: UpdateGroupEventService?)
}
