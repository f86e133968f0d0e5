/*
 * Gathers every inbound callback in one interface: parameter sets, version number, settings
 * updates, the subscription response, and each kind of service update. Every payload parameter
 * except one is nullable, so implementations must handle null for each. Two overloads share the
 * name updateGroupMemberService, one taking a Byte id and one taking a GroupMember, and Kotlin
 * picks between them by argument type. Narrower listener interfaces elsewhere mirror single
 * members of this one.
 */
package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.SubscribeToServicesResponse
import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.weldetro.bluetooth.packet.messeges.services.UpdateBridgeService
import com.weldetro.bluetooth.packet.messeges.services.UpdateConnectivityService
import com.weldetro.bluetooth.packet.messeges.services.UpdateDisconnectService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupHeaderService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateDMCGroupName
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateEmergencyNumber
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateFriendlyName
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateSerialNumber
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateSpeedDial

import java.util.HashSet

public interface CommunicationListener {
    /**
     * Receives the parameter set as a java.util.HashSet, so implementers must handle both a null
     * set and an empty set.
     */
    fun paramsConfigResponse(paramsListConfig: HashSet<ConfigsParam>?)

    /**
     * The version arrives as a bare nullable Int, not as a typed message object.
     */
    fun getVersionNumberResponse(version: Int?)
    fun updateSerialNumber(serialNumberUpdate: UpdateSerialNumber?)
    fun updateFriendlyName(friendlyNameUpdate: UpdateFriendlyName?)
    fun updateSpeedDialNumber(speedDialUpdate: UpdateSpeedDial?)
    fun updateEmergencyDialNumber(emergencyDialUpdate: UpdateEmergencyNumber?)
    fun updateDMCGroupName(dmcGroupName: UpdateDMCGroupName?)

    /**
     * Carries the response to a subscription request, separate from the per-service update
     * callbacks that follow.
     */
    fun subscribedServices(subscribedServicesResponse: SubscribeToServicesResponse?)

    fun updateConnectivityService(connectivityService: UpdateConnectivityService?)
    fun updateBatteryService(batteryService: UpdateBatteryService?)
    fun updateStateService(stateService: UpdateStateService?)
    fun updateDisconnectService(disconnectService: UpdateDisconnectService?)

    fun updateUnicastService(unicastService: UpdateUnicastService?)
    fun updateGroupHeaderService(groupHeaderService: UpdateGroupHeaderService?)
    fun updateGroupTopologyService(groupTopologyService: UpdateGroupTopologyService?)
    fun updateGroupEventService(groupEventService: UpdateGroupEventService?)
    fun updateBridgeService(bridgeService: UpdateBridgeService?)
    /**
     * This is the only callback with a non-null parameter, so a literal null argument can only
     * resolve to the GroupMember overload.
     */
    fun updateGroupMemberService(id: Byte)

    fun updateCurrentDMCGroupInfo(currentDMCGroupInfo: CurrentDMCGroupInfo?)

    /**
     * Overload of updateGroupMemberService that takes a nullable GroupMember record instead of a
     * Byte id.
     */
    fun updateGroupMemberService(groupMember: GroupMember?)

}
