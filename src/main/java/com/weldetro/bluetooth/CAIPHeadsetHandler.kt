/*
 * Connects the app to one Bluetooth headset and relays what the headset reports to app-level
 * listeners. DeviceConnection reports nearby devices here, and the first device whose address
 * starts with a fixed three-octet prefix is chosen. reconnect then opens a BluetoothService link
 * to it and creates a fresh MessagesHandler. Incoming messages travel from BluetoothService
 * through the Android Handler to that MessagesHandler, which parses them and calls back into this
 * class. Outgoing bytes go back the other way through sendMessage to BluetoothService. The shared
 * state is the link (chatService), the chosen device, the current MessagesHandler and two state
 * markers that decide which connection states listeners receive and in what order.
 */
package com.weldetro.bluetooth

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Message

import com.weldetro.bluetooth.listeners.BatteryServiceListener
import com.weldetro.bluetooth.listeners.BridgeUpdateServiceListener
import com.weldetro.bluetooth.listeners.CommunicationListener
import com.weldetro.bluetooth.listeners.ConnectionState
import com.weldetro.bluetooth.listeners.CurrentGroupInfoUpdateListener
import com.weldetro.bluetooth.listeners.DMCGroupNameListener
import com.weldetro.bluetooth.listeners.DeviceConnectionListener
import com.weldetro.bluetooth.listeners.DeviceConnectionStateListener
import com.weldetro.bluetooth.listeners.DeviceStateListener
import com.weldetro.bluetooth.listeners.FriendlyNameListener
import com.weldetro.bluetooth.listeners.GetEmergencyDialListener
import com.weldetro.bluetooth.listeners.GetSpeedDialListener
import com.weldetro.bluetooth.listeners.GroupEventUpdateListener
import com.weldetro.bluetooth.listeners.GroupHeaderUpdateListener
import com.weldetro.bluetooth.listeners.GroupMemberRequestUpdateListener
import com.weldetro.bluetooth.listeners.GroupMemberUpdateListener
import com.weldetro.bluetooth.listeners.GroupTopologyUpdateListener
import com.weldetro.bluetooth.listeners.GroupUnicastUpdateListener
import com.weldetro.bluetooth.listeners.SendingMessagesListener
import com.weldetro.bluetooth.listeners.SettingsSetListener
import com.weldetro.bluetooth.listeners.StateServiceListener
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
import com.weldetro.bluetooth.packet.messeges.settings.messages.GetVersion
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateDMCGroupName
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateEmergencyNumber
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateFriendlyName
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateSerialNumber
import com.weldetro.bluetooth.packet.messeges.settings.messages.UpdateSpeedDial
import com.weldetro.bluetooth.packet.messeges.settings.structures.Disconnect

import java.util.HashSet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * vendorsID is not used here directly; it is passed unchanged to every MessagesHandler that
 * reconnect creates.
 */
class CAIPHeadsetHandler(
    val context: Context, val vendorsID: Int
) : DeviceConnectionListener, DeviceStateListener, CommunicationListener,
    SendingMessagesListener {
    /**
     * These three octets form the address prefix that isMatchedMACAddress checks. They are
     * compared as exact strings, so a lower-case form such as "0a" would not match "0A".
     */
    private val MAC_ADDRESS_FIRST = "00"
    private val MAC_ADDRESS_SECOND = "0A"
    private val MAC_ADDRESS_THIRD = "9B"

    /**
     * This class is passed as the listener, so DeviceConnection's callbacks
     * (onConnectedDeviceListeners, deviceWasDisconnected, bluetoothStateChangedLister and the
     * connection start/finish calls) arrive here.
     */
    private val deviceConnection = DeviceConnection(context, this)
    /**
     * Null until the first onConnectedDeviceListeners call, and set back to null by stopService.
     * Every write, stop and connect uses a safe call, so each one does nothing while no service
     * exists.
     */
    private var chatService: BluetoothService? = null
    /**
     * Holds the device matched on the last device report, which stateNeedToRestart reuses. It
     * becomes null when a report has no matching device.
     */
    private var proDevice: BluetoothDevice? = null
    /**
     * Starts as null. The delayed job in stateConnected sets it to STATE_CONNECTED, and
     * deviceWasDisconnected sets it to STATE_DISCONNECT.
     */
    var deviceStateType: StateType? = null
    /**
     * Replaced by a new instance on every reconnect with a non-null device. While it is null,
     * messages posted to the handler are dropped.
     */
    var messagesHandler: MessagesHandler? = null
    /**
     * Only ever TURN_OFF or null in this class. It records that the headset itself announced a
     * shutdown, so the following link drop does not also report DISCONNECTED.
     */
    private var currentState: ConnectionState? = null
    /**
     * Keeps the delayed job from stateConnected so deviceWasDisconnected can cancel it.
     */
    private var connectedJob: Job? = null

    /**
     * Each slot holds at most one listener. A slot left unset means that kind of update is
     * silently ignored.
     */
    private var deviceConnectionStateListener: DeviceConnectionStateListener? = null
    private var settingsSetListener: SettingsSetListener? = null
    private var stateServiceListener: StateServiceListener? = null
    private var batteryServiceListener: BatteryServiceListener? = null
    private var dmcGroupNameListener: DMCGroupNameListener? = null
    private var speedDialListener: GetSpeedDialListener? = null
    private var emergencyDialListener: GetEmergencyDialListener? = null
    private var friendlyNameListener: FriendlyNameListener? = null
    private var groupEventUpdateListener: GroupEventUpdateListener? = null
    private var groupMemberRequestListener: GroupMemberRequestUpdateListener? = null
    private var groupMemberUpdateListener: GroupMemberUpdateListener? = null
    private var groupHeaderUpdateListener: GroupHeaderUpdateListener? = null
    private var groupTopologyUpdateListener: GroupTopologyUpdateListener? = null
    private var groupUnicastUpdateListener: GroupUnicastUpdateListener? = null
    private var currentGroupInfoUpdateListener: CurrentGroupInfoUpdateListener? = null
    private var bridgeServiceListener: BridgeUpdateServiceListener? = null

    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this class, so
     * construction needs a thread with a Looper, normally the main thread. BluetoothService
     * receives this handler and posts its messages to it.
     */
    private val handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            messagesHandler?.handleStates(msg)
        }
    }

    fun startBluetoothConnection() {
        deviceConnection.startBluetoothConnection()
    }

    fun stopBluetoothConnection() {
        deviceConnection.stopBluetoothConnection()
    }

    fun isBluetoothTurnedOn() = deviceConnection.isBluetoothAvailable()

    /**
     * Each subscribe method overwrites its slot, so subscribing a second listener of the same kind
     * replaces the first.
     */
    fun subscribeToSettingsListener(listener: SettingsSetListener) {
        this.settingsSetListener = listener
    }

    fun subscribeToStateListener(listener: StateServiceListener) {
        this.stateServiceListener = listener
    }

    fun subscribeToBatteryListener(listener: BatteryServiceListener) {
        this.batteryServiceListener = listener
    }

    fun subscribeToDMCGroupNameUpdateListener(listener: DMCGroupNameListener) {
        this.dmcGroupNameListener = listener
    }

    fun subscribeToSpeedDialListener(listener: GetSpeedDialListener) {
        this.speedDialListener = listener
    }

    fun subscribeToEmergencyDialListener(listener: GetEmergencyDialListener) {
        this.emergencyDialListener = listener
    }

    fun subscribeToFriendlyNameListener(listener: FriendlyNameListener) {
        this.friendlyNameListener = listener
    }

    fun subscribeToDeviceConnectionStateListener(listener: DeviceConnectionStateListener) {
        this.deviceConnectionStateListener = listener
    }

    fun subscribeToGroupEventListener(listener: GroupEventUpdateListener) {
        this.groupEventUpdateListener = listener
    }

    fun subscribeToGroupMemberRequestListener(listener: GroupMemberRequestUpdateListener) {
        this.groupMemberRequestListener = listener
    }

    fun subscribeToGroupMemberListener(listener: GroupMemberUpdateListener) {
        this.groupMemberUpdateListener = listener
    }

    fun subscribeToGroupHeaderListener(listener: GroupHeaderUpdateListener) {
        this.groupHeaderUpdateListener = listener
    }

    fun subscribeToGroupTopologyListener(listener: GroupTopologyUpdateListener) {
        this.groupTopologyUpdateListener = listener
    }

    fun subscribeToUnicastUpdateListener(listener: GroupUnicastUpdateListener) {
        this.groupUnicastUpdateListener = listener
    }

    fun subscribeToCurrentGroupInfoUpdateListener(listener: CurrentGroupInfoUpdateListener) {
        this.currentGroupInfoUpdateListener = listener
    }

    fun subscribeToBridgeServiceListener(listener: BridgeUpdateServiceListener) {
        this.bridgeServiceListener = listener
    }

    /**
     * These methods receive from DeviceConnection
     */
    override fun onConnectedDeviceListeners(bluetoothDevicesList: List<BluetoothDevice>?) {
        // An existing service is reused and only restarted. A new one is created on the first
        // report or after stopService has cleared it.
        if (chatService == null) {
            chatService = BluetoothService(handler)
        }
        chatService?.reStart()

        // If no listed device matches the prefix, proDevice becomes null and no reconnect or
        // CONNECTING report happens.
        proDevice = getProBluetoothDevice(bluetoothDevicesList)
        proDevice?.let {
            reconnect(it)
            deviceConnectionStateListener?.connectionState(ConnectionState.CONNECTING)
        }
    }

    override fun bluetoothStateChangedLister(isBluetoothTurned: Boolean) {
        deviceConnectionStateListener?.bluetoothState(isBluetoothTurned)
    }

    override fun deviceWasDisconnected() {
        // Cancelling here stops the 2 s job from stateConnected from marking a dropped link as
        // connected.
        connectedJob?.cancel()
        deviceStateType = StateType.STATE_DISCONNECT
        chatService?.stop()
        // After an ordinary drop, listeners see DISCONNECTED and then NOT_CONNECTED. After a
        // headset shutdown, updateDisconnectService has already reported TURN_OFF and stopped the
        // service, so only NOT_CONNECTED follows.
        if (currentState != ConnectionState.TURN_OFF) {
            deviceConnectionStateListener?.connectionState(ConnectionState.DISCONNECTED)
            stopService()
        }
        // Reset so that the next link drop is reported as an ordinary disconnect again.
        currentState = null
        deviceConnectionStateListener?.connectionState(ConnectionState.NOT_CONNECTED)
    }

    override fun connectionStarted() {

    }

    override fun connectionFinished() {
        deviceConnectionStateListener?.connectionState(ConnectionState.NOT_CONNECTED)
    }

    /**
     * These method receive from MessageHandler implements
     */
    override fun stateConnected() {
        // The state becomes connected only after a 2 s pause, and then the version request is
        // sent. Messages sent before this still see the earlier state. A link drop during the
        // pause cancels it in deviceWasDisconnected.
        connectedJob = GlobalScope.launch {
            delay(2000)
            deviceStateType = StateType.STATE_CONNECTED
            messagesHandler?.sendEventToHeadset(GetVersion(), StateType.MESSAGE_GET_VERSION)
        }
    }

    override fun stateConnecting() {

    }

    override fun stateDisconnected() {

    }

    override fun stateNeedToRestart() {
        // Reconnects to the remembered device. Nothing happens if the last device report had no
        // matching address.
        reconnect(proDevice)
    }

    override fun sendMessage(data: ByteArray) {
        sendDataToDevice(data)
    }

    override fun sendMessage(data: ByteArray, sendingType: StateType) {
        sendDataToDevice(data, sendingType)
    }

    override fun paramsConfigResponse(paramsListConfig: HashSet<ConfigsParam>?) {
        // The settings listener receives the parameters at once. CONNECTED is reported about 1 s
        // later on the main thread, so listeners see the parameters before the CONNECTED state.
        CoroutineScope(Dispatchers.Main).launch {
            delay(1000)
            deviceConnectionStateListener?.connectionState(ConnectionState.CONNECTED)
        }
        settingsSetListener?.onParamsReceived(paramsListConfig)
    }

    override fun updateStateService(stateService: UpdateStateService?) {
        stateServiceListener?.onUpdateStateService(stateService)
    }

    override fun updateBatteryService(batteryService: UpdateBatteryService?) {
        batteryServiceListener?.onUpdateBatteryService(batteryService)
    }

    /**
     * This method receive from MessagesHandler implements
     */
    override fun subscribedServices(subscribedServicesResponse: SubscribeToServicesResponse?) {

    }

    override fun updateCurrentDMCGroupInfo(currentDMCGroupInfo: CurrentDMCGroupInfo?) {
        currentGroupInfoUpdateListener?.updateCurrentGroupInfo(currentDMCGroupInfo)
    }

    /**
     * This and several handlers below pass on only one field of the update (group name, group
     * header, bridge state, phone number, friendly name). They pass null when the update itself is
     * null.
     */
    override fun updateDMCGroupName(dmcGroupName: UpdateDMCGroupName?) {
        dmcGroupNameListener?.onUpdateGroupName(dmcGroupName?.dmcGroupName)
    }

    override fun updateGroupEventService(groupEventService: UpdateGroupEventService?) {
        groupEventUpdateListener?.onUpdateGroupEventService(groupEventService)
    }

    /**
     * This overload carries only a member id and goes to the member-request listener. The
     * GroupMember overload goes to a separate member-update listener.
     */
    override fun updateGroupMemberService(id: Byte) {
        groupMemberRequestListener?.onUpdateGroupMemberService(id)
    }

    override fun updateGroupMemberService(groupMember: GroupMember?) {
        groupMemberUpdateListener?.onUpdateGroupMemberService(groupMember)
    }

    override fun updateGroupHeaderService(groupHeaderService: UpdateGroupHeaderService?) {
        groupHeaderUpdateListener?.updateGroupHeaderList(groupHeaderService?.groupHeader)
    }

    override fun updateGroupTopologyService(groupTopologyService: UpdateGroupTopologyService?) {
        groupTopologyUpdateListener?.updateGroupTopology(groupTopologyService)
    }

    override fun updateUnicastService(unicastService: UpdateUnicastService?) {
        groupUnicastUpdateListener?.updateUnicastService(unicastService)
    }

    override fun updateConnectivityService(connectivityService: UpdateConnectivityService?) {

    }

    override fun updateDisconnectService(disconnectService: UpdateDisconnectService?) {
        // Only REGULAR and SHUT_DOWN trigger the shutdown path. A null update or any other
        // disconnect kind is ignored.
        if (disconnectService?.disconnect == Disconnect.REGULAR
            || disconnectService?.disconnect == Disconnect.SHUT_DOWN
        ) {
            deviceConnectionStateListener?.connectionState(ConnectionState.TURN_OFF)
            // Set so that the link drop which follows skips the DISCONNECTED report in
            // deviceWasDisconnected.
            currentState = ConnectionState.TURN_OFF
            stopService()
        }
    }

    override fun updateBridgeService(bridgeService: UpdateBridgeService?) {
        bridgeServiceListener?.onBridgeStateUpdateListener(bridgeService?.state)
    }

    override fun updateSerialNumber(serialNumberUpdate: UpdateSerialNumber?) {

    }

    override fun getVersionNumberResponse(version: Int?) {

    }

    override fun updateSpeedDialNumber(speedDialUpdate: UpdateSpeedDial?) {
        speedDialListener?.onUpdateSpeedDial(speedDialUpdate?.phoneNumber)
    }

    override fun updateEmergencyDialNumber(emergencyDialUpdate: UpdateEmergencyNumber?) {
        emergencyDialListener?.onUpdateEmergencyNumber(emergencyDialUpdate?.phoneNumber)
    }

    override fun updateFriendlyName(friendlyNameUpdate: UpdateFriendlyName?) {
        friendlyNameListener?.onUpdateFriendlyName(friendlyNameUpdate?.friendlyName)
    }

    /**
     * private methods
     */
    private fun stopService() {
        // Clearing the reference makes the next onConnectedDeviceListeners build a new
        // BluetoothService with the same handler.
        chatService?.stop()
        chatService = null
    }

    /**
     * The first matching device in list order wins. A null or empty list, or one without a match,
     * gives null.
     */
    private fun getProBluetoothDevice(devicesList: List<BluetoothDevice>?): BluetoothDevice? {
        if (devicesList != null) {
            for (currentDevice in devicesList) {
                val mac = currentDevice.address

                if (isMatchedMACAddress(mac)) {
                    return currentDevice
                }
            }
        }

        return null
    }

    // Compares the first three octets of the address with the headset's vendor prefix
    private fun isMatchedMACAddress(macAddress: String): Boolean {
        // The length check keeps substring(6, 8) in range, and the offsets expect colon-separated
        // octets. For example, "00:0A:9B:12:34:56" yields "00", "0A" and "9B" and matches, while
        // "000A9B123456" yields "00", "9B" and "23" and does not.
        if (macAddress.length >= 9) {
            val firstKey = macAddress.substring(0, 2)
            val secondKey = macAddress.substring(3, 5)
            val thirdKey = macAddress.substring(6, 8)
            if (firstKey == MAC_ADDRESS_FIRST && secondKey == MAC_ADDRESS_SECOND && thirdKey == MAC_ADDRESS_THIRD) {
                return true
            }
        }

        return false
    }

    /**
     * Bytes sent while no service exists are discarded without any error.
     */
    private fun sendDataToDevice(data: ByteArray) {
        chatService?.write(data)
    }

    /**
     * The state type travels with the bytes to the service. stateConnected uses it, for example,
     * to tag the version request as MESSAGE_GET_VERSION.
     */
    private fun sendDataToDevice(sendingData: ByteArray, stateType: StateType) {
        chatService?.write(sendingData, stateType)
    }

    private fun reconnect(device: BluetoothDevice?) {
        // A null device skips everything: the link is not stopped and the MessagesHandler is not
        // replaced.
        device?.let {
            // The service is stopped first, and the connect runs on GlobalScope after a 300 ms
            // pause. If stopService clears chatService during that pause, the safe call skips the
            // connect.
            chatService?.stop()
            GlobalScope.launch {
                delay(300)
                chatService?.connect(it)
            }

            // Assigned immediately, before the delayed connect runs, so messages from the new link
            // reach this fresh handler. This object fills all three listener roles. The previous
            // MessagesHandler is dropped.
            messagesHandler = MessagesHandler(this, this, this, vendorsID)
        }
    }
}
