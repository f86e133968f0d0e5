/*
 * Single-method callback receiving a nullable UpdateGroupTopologyService, the same type that
 * CommunicationListener.updateGroupTopologyService takes.
 */
package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService

interface GroupTopologyUpdateListener {
    fun updateGroupTopology(topologyService: UpdateGroupTopologyService?)
}
