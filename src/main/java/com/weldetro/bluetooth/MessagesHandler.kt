/*
 * Turns Android Message objects from the headset link into listener callbacks: connection states
 * go to the device state listener, written bytes are logged, and read bytes are split, dispatched
 * by their first byte and parsed into typed records. Each parsed record is kept in a field and
 * usually forwarded to the communication listener. Replies also drive a start-up chain of
 * requests: the version reply asks for the friendly name, then the speed dial, then the emergency
 * dial, then the config parameters. Once parameters show a supported vendor and the device is not
 * shut down, it subscribes to all services once.
 */
package com.weldetro.bluetooth

import android.os.Message
import android.util.Log

import com.weldetro.bluetooth.extensions.toHexString
import com.weldetro.bluetooth.listeners.CommunicationListener
import com.weldetro.bluetooth.listeners.DeviceStateListener
import com.weldetro.bluetooth.listeners.SendingMessagesListener
import com.weldetro.bluetooth.packet.AgnosticsServiceFlags
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.Opcode
import com.weldetro.bluetooth.packet.SpecificServiceFlags
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.SubscribeToServices
import com.weldetro.bluetooth.packet.messeges.services.SubscribeToServicesResponse
import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.weldetro.bluetooth.packet.messeges.services.UpdateBridgeService
import com.weldetro.bluetooth.packet.messeges.services.UpdateConfigParameters
import com.weldetro.bluetooth.packet.messeges.services.UpdateConnectivityService
import com.weldetro.bluetooth.packet.messeges.services.UpdateDisconnectService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupHeaderService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupMemberDataService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupMemberService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.VendorType
import com.weldetro.bluetooth.packet.messeges.settings.messages.GetConfigParams
import com.weldetro.bluetooth.packet.messeges.settings.messages.GetEmergencyDial
import com.weldetro.bluetooth.packet.messeges.settings.messages.GetFriendlyName
import com.weldetro.bluetooth.packet.messeges.settings.messages.GetSpeedDial
import com.weldetro.bluetooth.packet.messeges.settings.messages.GetVersionResponse
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateDMCGroupName
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateEmergencyNumber
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateFriendlyName
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateSerialNumber
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateSpeedDial
import com.weldetro.bluetooth.packet.messeges.settings.structures.Disconnect

/**
 * Holds the last record of each kind plus one-shot flags, so its state lasts for the life of one
 * instance and the start-up requests are sent at most once per instance.
 */
class MessagesHandler(
     private val deviceStateListener: DeviceStateListener,
     private val communicationListener: CommunicationListener,
     private val sendingMessagesListener: SendingMessagesListener,
     private val vendorId: Int
) {

     /**
      * Sends the packet's bytes with MESSAGE_READ as the state type, so the caller needs no type
      * for a plain request.
      */
     fun sendEventToHeadset(bluetoothPacket: CAIPProtocol) {
          sendingMessagesListener.sendMessage(
               bluetoothPacket.byteArrayToSend(),
               StateType.MESSAGE_READ
          )
     }

     /**
      * Same as the one-argument overload, but the caller chooses the state type passed along with
      * the bytes.
      */
     fun sendEventToHeadset(bluetoothPacket: CAIPProtocol, stateType: StateType) {
          sendingMessagesListener.sendMessage(
               bluetoothPacket.byteArrayToSend(),
               stateType
          )
     }

     private val TAG = "MessagesHandler"
     private var versionResponse: GetVersionResponse? = null
     private var subscribeToServiceResponse: SubscribeToServicesResponse? = null
     private var isSubscribedToService = false
     /**
      * Merged set of every config parameter received so far; newer parameters replace equal older
      * ones, and the vendor check reads it.
      */
     var paramsListConfig: HashSet<ConfigsParam> = hashSetOf()
     /**
      * These three flags make the follow-up request in each step of the start-up chain go out only
      * on the first matching reply.
      */
     private var isGetParamsForFirstTime = true
     private var isGetSpeedDialForFirstTime = true
     private var isGetEmergencyDialForFirstTime = true
     private var bridgeService: UpdateBridgeService? = null
     var unicastService: UpdateUnicastService? = null
     var groupEventService: UpdateGroupEventService? = null
     var groupTopologyService: UpdateGroupTopologyService? = null
     private var groupMemberService: UpdateGroupMemberService? = null
     private var groupMemberDataService: UpdateGroupMemberDataService? = null
     private var groupHeaderService: UpdateGroupHeaderService? = null
     var disconnectService: UpdateDisconnectService? = null
     var connectivityService: UpdateConnectivityService? = null
     var batteryService: UpdateBatteryService? = null
     var stateService: UpdateStateService? = null
     var speedDialUpdate: UpdateSpeedDial? = null
     var emergencyDialUpdate: UpdateEmergencyNumber? = null
     var friendlyNameUpdate: UpdateFriendlyName? = null
     var serialNumberUpdate: UpdateSerialNumber? = null
     /**
      * Created fresh by each group header update; unicast, topology and member updates only change
      * it when it is not null.
      */
     var currentDMCGroupInfo: CurrentDMCGroupInfo? = null
     var updateDMCGroupName: UpdateDMCGroupName? = null


     /**
      * Index of the opcode byte in every record; it is 0, so the first byte selects the handler.
      */
     private var OPCODE_OFFSET = 0

     /**
      * The Message must carry a what code known to StateType, and the three byte-carrying types
      * need a ByteArray in obj, or the cast fails.
      */
     fun handleStates(msg: Message?) {

          // An unknown or missing what code throws here instead of being ignored.
          val sendingType = StateType.from(msg?.what) ?: throw NullPointerException("Sending type is null")
          when (sendingType) {
               StateType.STATE_CONNECTING -> {

                    deviceStateListener.stateConnecting()
               }
               StateType.STATE_CONNECTED -> {
                    deviceStateListener.stateConnected()
               }
               StateType.STATE_DISCONNECT -> {
                    deviceStateListener.stateDisconnected()
               }
               StateType.STATE_NEED_RESTART -> {
                    deviceStateListener.stateNeedToRestart()
               }
               StateType.MESSAGE_WRITE -> {

                    handleWriteHandle(msg?.obj as ByteArray)
               }
               StateType.MESSAGE_READ -> {

                    // Read bytes may hold two records back to back, so they are split before
                    // dispatch.
                    handleCombinedMessages((msg?.obj as ByteArray).asList())
               }
               StateType.MESSAGE_GET_VERSION -> {

                    // The version reply starts the start-up request chain.
                    handleGetVersionResponse(msg?.obj as ByteArray)
               }
               else -> {
               }
          }

     }

     // A read may hold two records; an opcode with a known record size marks where the first one ends
     private fun handleCombinedMessages(msgList: List<Byte>) {

          // With the offset at 0, this only rejects an empty read.
          if (msgList.size <= OPCODE_OFFSET) return
          val opcode = Opcode.from(msgList[OPCODE_OFFSET])
          val recordSize: Int? = opcode?.recordSize



          // The split happens once, at the first opcode's record size. For example, size 5 on an
          // 8-byte read gives bytes 0–4 and 5–7. A size equal to the read length leaves an empty
          // second part, which the next method drops. A size larger than the read, or an opcode
          // with no size, sends the whole read as one record.
          if (recordSize != null && recordSize in 0..msgList.size) {
               val dataList1 = msgList.subList(0, recordSize)
               val dataList2 = msgList.subList(recordSize, msgList.size)
               // The second part is dispatched as one record whatever its length, so a third
               // record would not be split off.
               handleReadMessages(dataList1)
               handleReadMessages(dataList2)
          } else {
               handleReadMessages(msgList)
          }


     }

     private fun handleReadMessages(data: List<Byte>) {

          // Guards the empty second half of a split, where reading the opcode would go out of
          // range.
          if (data.isEmpty()) return
          val byteList = data.map { it.toHexString() }
          Log.d(TAG, "MESSAGE_READ - $byteList")

          // Each byte is compared with the raw values in turn; a byte that matches none is logged
          // and otherwise ignored.
          val opcode = data[OPCODE_OFFSET]
          if (opcode == Opcode.CAIP_UPDATE_PARAM.rawValue) {
               handleConfigParamsResponse(data)
          } else if (opcode == Opcode.CAIP_SERVICE_SET.rawValue) {
               handleResponseIfServicesWereSubscribed(data)
          } else if (opcode == Opcode.CAIP_SRVC_STATE.rawValue) {
               handleStateServiceUpdate(data)
          } else if (opcode == Opcode.CAIP_SRVC_BATTERY.rawValue) {
               handleBatteryServiceUpdate(data)
          } else if (opcode == Opcode.CAIP_SRVC_CONNECTIVITY.rawValue) {
               handleConnectivityServiceUpdate(data)
          } else if (opcode == Opcode.CAIP_SRVC_DISCONNECT.rawValue) {
               handleDisconnectServiceUpdate(data)
          } else if (opcode == Opcode.CAIP_SRVC_GROUP_HEADER.rawValue) {
               handleGroupHeaderServiceUpdate(data)
          } else if (opcode == Opcode.CAIP_SRVC_GROUP_NAME.rawValue) {
               // The group name opcode is parsed as group member data.
               handleGroupMemberDataServiceUpdate(data)
          } else if (opcode == Opcode.CAIP_SRVC_GROUP_MEMBER.rawValue) {
               handleGroupMemberServiceUpdate(data)
          } else if (opcode == Opcode.CAIP_GET_GROUP_NAME.rawValue) {
               // The get-group-name opcode is handled as a member request that passes on one byte.
               handleGroupMemberRequest(data)
          } else if (opcode == Opcode.CAIP_SRVC_DMC_TOPOLOGY.rawValue) {
               handleGroupTopologyServiceUpdate(data)
          } else if (opcode == Opcode.CAIP_SRVC_DMC_EVENT.rawValue) {
               handleGroupEventServiceUpdate(data)
          } else if (opcode == Opcode.CAIP_SRVC_UNICAST.rawValue) {
               handleUnicastServiceUpdate(data)
          } else if (opcode == Opcode.CAIP_SRVC_BRIDGE.rawValue) {
               handleBridgeServiceUpdate(data)
          } else if (opcode == Opcode.CAIP_UPDATE_SPEED_DIAL.rawValue) {
               handleSpeedDialUpdate(data)
          } else if (opcode == Opcode.CAIP_UPDATE_EMERGENCY_DIAL.rawValue) {
               handleEmergencyDialUpdate(data)
          } else if(opcode == Opcode.CAIP_UPDATE_FRIENDLY_NAME.rawValue){
               handleFriendlyNameUpdate(data)
          } else if(opcode == Opcode.CAIP_UPDATE_SERIAL_NUMBER.rawValue){
               handleSerialNumberUpdate(data)
          } else if(opcode == Opcode.CAIP_DMC_UPDATE_GROUP_NAME.rawValue){
               handleDMCGroupNameUpdate(data)
          }


     }


     private fun handleSerialNumberUpdate(data: List<Byte>){
          val number = UpdateSerialNumber(data)
          serialNumberUpdate = number
          communicationListener.updateSerialNumber(number)
     }

     /**
      * The name is always stored, but is only forwarded once the vendor is known to be supported.
      * Before any config parameters arrive the check fails, and the stored name is sent later by
      * checkIfSupportVendorsAndUpdateData.
      */
     private fun handleFriendlyNameUpdate(data: List<Byte>){
          friendlyNameUpdate = UpdateFriendlyName(data)
          if(isSupportCurrentVendorType()){
               communicationListener.updateFriendlyName(friendlyNameUpdate)
          }

          // Second step of the start-up chain: the first friendly name reply asks for the speed
          // dial.
          if(isGetSpeedDialForFirstTime){
               val getSpeedDialInfo = GetSpeedDial()
               sendEventToHeadset(getSpeedDialInfo)
               isGetSpeedDialForFirstTime = false
          }


     }

     private fun handleEmergencyDialUpdate(data: List<Byte>){
          val number = UpdateEmergencyNumber(data)
          emergencyDialUpdate = number
          communicationListener.updateEmergencyDialNumber(number)

          // Fourth step of the start-up chain: the first emergency dial reply asks for all needed
          // config parameters.
          if(isGetParamsForFirstTime){
               val paramsList = GetConfigParams.allNeededParams
               val getDeviceParams = GetConfigParams(paramsList)
               sendEventToHeadset(getDeviceParams)
               isGetParamsForFirstTime = false
          }

     }

     private fun handleSpeedDialUpdate(data: List<Byte>){
          val dial = UpdateSpeedDial(data)
          speedDialUpdate = dial
          communicationListener.updateSpeedDialNumber(dial)

          // Third step of the start-up chain: the first speed dial reply asks for the emergency
          // dial.
          if(isGetEmergencyDialForFirstTime){
               val getEmergencyDialInfo = GetEmergencyDial()
               sendEventToHeadset(getEmergencyDialInfo)
               isGetEmergencyDialForFirstTime = false
          }

     }

     private fun handleDMCGroupNameUpdate(data: List<Byte>){
          val name = UpdateDMCGroupName(data)
          updateDMCGroupName = name
          communicationListener.updateDMCGroupName(name)
     }

     /**
      * Writes are only logged as hex.
      */
     private fun handleWriteHandle(data: ByteArray) {

          val byteList = data.map { it.toHexString() }
          Log.d(TAG, "MESSAGE_WRITE - $byteList")
     }

     private fun handleBridgeServiceUpdate(data: List<Byte>) {
          val service = UpdateBridgeService(data)
          bridgeService = service

          communicationListener.updateBridgeService(service)
     }

     private fun handleUnicastServiceUpdate(data: List<Byte>) {
          val service = UpdateUnicastService(data)
          unicastService = service
          // The unicast record also marks the private chat member in the current group, if one
          // exists. The group info is reported even when it is null.
          currentDMCGroupInfo?.updatePrivateChatMember(service)

          communicationListener.updateCurrentDMCGroupInfo(currentDMCGroupInfo)
          communicationListener.updateUnicastService(unicastService)
     }

     private fun handleGroupEventServiceUpdate(data: List<Byte>) {
          val service = UpdateGroupEventService(data)
          groupEventService = service

          communicationListener.updateGroupEventService(service)
     }

     private fun handleGroupTopologyServiceUpdate(data: List<Byte>) {
          val service = UpdateGroupTopologyService(data)
          groupTopologyService = service

          communicationListener.updateGroupTopologyService(service)
          // Range info comes from the topology's member list, applied after the topology itself is
          // reported.
          currentDMCGroupInfo?.updateRidersRangeInfo(groupTopologyService?.members)
          communicationListener.updateCurrentDMCGroupInfo(currentDMCGroupInfo)
     }

     private fun handleGroupMemberServiceUpdate(data: List<Byte>) {
          groupMemberService = UpdateGroupMemberService(data)

          val serviceGroupID = groupMemberService?.groupID
          val groupID = currentDMCGroupInfo?.groupHeader?.idMask
          // Member records for another group are dropped. The values are compared with ==, so two
          // nulls also match; the updates on a null group info then do nothing, but both listeners
          // are still called.
          if (serviceGroupID == groupID) {

               currentDMCGroupInfo?.updateMembersData(
                    groupMemberService?.groupMember,
                    unicastService,
                    groupTopologyService?.members
               )

               communicationListener.updateCurrentDMCGroupInfo(currentDMCGroupInfo)
               communicationListener.updateGroupMemberService(groupMemberService?.groupMember)

          }
     }

     /**
      * Unlike member updates, member data is applied with no group ID check. It uses the latest
      * unicast and topology records, which are null if none has arrived yet.
      */
     private fun handleGroupMemberDataServiceUpdate(data: List<Byte>) {
          val service = UpdateGroupMemberDataService(data)
          groupMemberDataService = service

          currentDMCGroupInfo?.updateMemberList(service.groupMember,
               unicastService, groupTopologyService?.members)

          communicationListener.updateCurrentDMCGroupInfo(currentDMCGroupInfo)
          communicationListener.updateGroupMemberService(groupMemberDataService?.groupMember)
     }

     /**
      * Needs at least the opcode byte and one more; the byte right after the opcode is passed on.
      */
     private fun handleGroupMemberRequest(data: List<Byte>) {
          if (data.size < 2) return
          communicationListener.updateGroupMemberService(data[1])
     }

     private fun handleGroupHeaderServiceUpdate(data: List<Byte>) {

          groupHeaderService = UpdateGroupHeaderService(data)
          // A new header replaces the whole group info object, so member, range and private chat
          // data gathered for the old group are not carried over.
          currentDMCGroupInfo = CurrentDMCGroupInfo(groupHeaderService?.groupHeader, sendingMessagesListener)

          communicationListener.updateCurrentDMCGroupInfo(currentDMCGroupInfo)
          communicationListener.updateGroupHeaderService(groupHeaderService)
     }

     private fun handleDisconnectServiceUpdate(data: List<Byte>) {

          val service = UpdateDisconnectService(data)
          disconnectService = service
          communicationListener.updateDisconnectService(service)
     }

     private fun handleConnectivityServiceUpdate(data: List<Byte>) {

          val service = UpdateConnectivityService(data)
          connectivityService = service
          communicationListener.updateConnectivityService(service)
     }

     /**
      * Like the friendly name, the battery record is stored but only forwarded once the vendor is
      * confirmed; the stored value is sent later with the config parameters.
      */
     private fun handleBatteryServiceUpdate(data: List<Byte>) {
          batteryService = UpdateBatteryService(data)

          if(isSupportCurrentVendorType()){
               communicationListener.updateBatteryService(batteryService)
          }
     }

     private fun handleStateServiceUpdate(data: List<Byte>) {

          val service = UpdateStateService(data)
          stateService = service
          communicationListener.updateStateService(service)
     }

     private fun handleResponseIfServicesWereSubscribed(data: List<Byte>) {

          val response = SubscribeToServicesResponse(data)
          subscribeToServiceResponse = response
          communicationListener.subscribedServices(response)
     }

     /**
      * Merges first, so the vendor check that follows sees the newest hardware parameter.
      */
     private fun handleConfigParamsResponse(data: List<Byte>) {
          val paramsList = UpdateConfigParameters(data)
          replaceItemsInConfigList(paramsList.parametersList)
          checkIfSupportVendorsAndUpdateData()
     }

     private fun checkIfSupportVendorsAndUpdateData(){
          // Runs after every config parameter reply. The friendly name and battery passed on may
          // be null if those records have not arrived yet.
          if(isSupportCurrentVendorType() && !isDeviceIsTurnedOFF()){
               communicationListener.updateFriendlyName(friendlyNameUpdate)
               communicationListener.updateBatteryService(batteryService)
               communicationListener.paramsConfigResponse(paramsListConfig)
               subscribeToAllServices()
          }
     }

     /**
      * Subscribes to every agnostic and specific service flag at once.
      */
     private fun subscribeToAllServices(){
          if(!isSubscribedToService){
               val subscribeToService = SubscribeToServices(
                    AgnosticsServiceFlags.valuesList(),
                    SpecificServiceFlags.valuesList()
               )

               sendEventToHeadset(subscribeToService)

               // The flag is set right after sending and nothing clears it, so no later parameter
               // reply sends the subscription again.
               isSubscribedToService = true
          }
     }

     /**
      * The version reply is stored and reported, then the friendly name request starts the chain.
      */
     private fun handleGetVersionResponse(data: ByteArray) {

          val response = GetVersionResponse(data.toList())
          versionResponse = response
          communicationListener.getVersionNumberResponse(response.caipVersion)
          Log.d(TAG, "VERSION NUMBER RESPONSE - ${data.toList()}")

          val getFriendlyName = GetFriendlyName()
          sendEventToHeadset(getFriendlyName)
     }

     /**
      * Removing equal items first makes the new objects replace old ones; a HashSet add keeps the
      * existing element when an equal one is already present.
      */
     private fun replaceItemsInConfigList(params: Set<ConfigsParam>) {
          for (item in params) {
               if (paramsListConfig.contains(item)) {
                    paramsListConfig.remove(item)
               }
          }
          paramsListConfig.addAll(params)
     }

     // Only the first hardware parameter decides whether the vendor is supported
     private fun isSupportCurrentVendorType(): Boolean {
          // With no hardware parameter received yet, the vendor counts as unsupported, so
          // vendor-gated forwarding waits for the config parameter reply.
          val hardwareParam = paramsListConfig.filterIsInstance<HardwareConfigParam>().firstOrNull() ?: return false
          // The vendor ID is cut to its low 8 bits before lookup, so 0x1A5 is compared as 0xA5.
          return hardwareParam.vendorType == VendorType.from(vendorId.toByte())
     }

     /**
      * True only when the latest disconnect record reports SHUT_DOWN; with no record yet it is
      * false.
      */
     private fun isDeviceIsTurnedOFF(): Boolean{
          return disconnectService?.disconnect == Disconnect.SHUT_DOWN
     }
}
