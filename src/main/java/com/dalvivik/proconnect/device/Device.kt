/*
 * Acts as the app's single link to the headset: it owns the one CAIPHeadsetHandler, subscribes
 * itself to every listener that handler offers, and forwards each incoming callback into a
 * matching data holder whose LiveData the UI observes. Outgoing traffic takes two routes:
 * sendMessage writes bytes to the handler at once, while putOperationInQueue hands work to
 * DeviceQueueHandler. Group names are tracked with groupNameState, which moves to Receiving when a
 * header arrives, to Setting when a name is written, and advances when the headset reports a name.
 * initDevice must run first; until then every handler call is a silent no-op through the nullable
 * reference. When the connection drops or Bluetooth turns off, the listed holders are cleared so
 * stale values are not shown.
 */
package com.dalvivik.proconnect.device

import android.content.Context

import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

import com.weldetro.bluetooth.CAIPHeadsetHandler
import com.weldetro.bluetooth.listeners.BatteryServiceListener
import com.weldetro.bluetooth.listeners.BridgeUpdateServiceListener
import com.weldetro.bluetooth.listeners.ConnectionState
import com.weldetro.bluetooth.listeners.CurrentGroupInfoUpdateListener
import com.weldetro.bluetooth.listeners.DMCGroupNameListener
import com.weldetro.bluetooth.listeners.DeviceConnectionStateListener
import com.weldetro.bluetooth.listeners.FriendlyNameListener
import com.weldetro.bluetooth.listeners.GetEmergencyDialListener
import com.weldetro.bluetooth.listeners.GetSpeedDialListener
import com.weldetro.bluetooth.listeners.GroupEventUpdateListener
import com.weldetro.bluetooth.listeners.GroupHeaderUpdateListener
import com.weldetro.bluetooth.listeners.GroupMemberRequestUpdateListener
import com.weldetro.bluetooth.listeners.GroupMemberUpdateListener
import com.weldetro.bluetooth.listeners.GroupTopologyUpdateListener
import com.weldetro.bluetooth.listeners.GroupUnicastUpdateListener
import com.weldetro.bluetooth.listeners.SettingsSetListener
import com.weldetro.bluetooth.listeners.StateServiceListener
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupHeader
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateBatteryService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.ASRThresholdConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.FMStationParamConfig
import com.weldetro.bluetooth.packet.messeges.settings.configs.HardwareConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.SupportedLanguageListConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.VolumesConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupEvent
import com.weldetro.bluetooth.packet.messeges.settings.structures.BridgeState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.services.DMCGroupService
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder
import com.dalvivik.proconnect.device.data_holders.connection.BluetoothStateDataHolder
import com.dalvivik.proconnect.device.data_holders.connection.DeviceConnectionStateDataHolder
import com.dalvivik.proconnect.device.data_holders.dmc.BridgeServiceDataHolder
import com.dalvivik.proconnect.device.data_holders.dmc.GroupHeaderDataHolder
import com.dalvivik.proconnect.device.data_holders.dmc.GroupMemberIdDataHolder
import com.dalvivik.proconnect.device.data_holders.dmc.GroupMemberUpdateDataHolder
import com.dalvivik.proconnect.device.data_holders.dmc.GroupNameState
import com.dalvivik.proconnect.device.data_holders.dmc.nextState
import com.dalvivik.proconnect.device.data_holders.dmc.GroupNameUpdateDataHolder
import com.dalvivik.proconnect.device.data_holders.events.CurrentGroupInfoDataHolder
import com.dalvivik.proconnect.device.data_holders.events.GroupEventDataHolder
import com.dalvivik.proconnect.device.data_holders.events.GroupUnicastDataHolder
import com.dalvivik.proconnect.device.data_holders.events.TopolgyServiceDataHolder
import com.dalvivik.proconnect.device.data_holders.settings.ASRThresholdConfigDataHolder
import com.dalvivik.proconnect.device.data_holders.settings.FMStationsDataHolder
import com.dalvivik.proconnect.device.data_holders.settings.FriendlyNameDataHolder
import com.dalvivik.proconnect.device.data_holders.settings.HardwareConfigDataHolder
import com.dalvivik.proconnect.device.data_holders.settings.SupportedLanguagesDataHolder
import com.dalvivik.proconnect.device.data_holders.settings.UserConfigDataHolder
import com.dalvivik.proconnect.device.data_holders.settings.VolumeConfigDataHolder
import com.dalvivik.proconnect.device.data_holders.speed_dial.EmergencyNumberDataHolder
import com.dalvivik.proconnect.device.data_holders.speed_dial.SpeedDialNumberDataHolder
import com.dalvivik.proconnect.device.data_holders.state.BatteryStateHolder
import com.dalvivik.proconnect.device.data_holders.state.StateDataHolder
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel
import com.dalvivik.proconnect.operations.intercom.GetDMCGroupNameOperation
import com.dalvivik.proconnect.operations.intercom.SetDMCGroupNameOperation
import com.dalvivik.proconnect.services.database.DatabaseManager

import java.util.HashSet

/**
 * Implements every listener interface itself, so one object receives all headset callbacks and
 * updates shared state from them.
 */
object Device : SettingsSetListener, StateServiceListener, BatteryServiceListener, GetSpeedDialListener,
    GetEmergencyDialListener, FriendlyNameListener, GroupEventUpdateListener, BridgeUpdateServiceListener,
    CurrentGroupInfoUpdateListener, GroupTopologyUpdateListener, GroupUnicastUpdateListener,
    GroupHeaderUpdateListener, GroupMemberUpdateListener, GroupMemberRequestUpdateListener,
    DeviceConnectionStateListener, DMCGroupNameListener {

    /**
     * Stays null until initDevice runs, and its null check is also the guard that keeps initDevice
     * from running twice; every use goes through a safe call, so methods called earlier do
     * nothing.
     */
    private var caipHeadsetHandler : CAIPHeadsetHandler? = null

    val userConfigDataHolder = UserConfigDataHolder()
    val supportedLanguagesDataHolder = SupportedLanguagesDataHolder()
    val fmStationsDataHolder = FMStationsDataHolder()
    val volumeConfigDataHolder = VolumeConfigDataHolder()
    val stateDataHolder = StateDataHolder()
    val batteryDataHolder = BatteryStateHolder()
    val speedDialDataHolder = SpeedDialNumberDataHolder()
    val emergencyNumberDataHolder = EmergencyNumberDataHolder()
    val friendlyNameDataHolder = FriendlyNameDataHolder()
    val groupEventDataHolder = GroupEventDataHolder()
    val groupUnicastDataHolder = GroupUnicastDataHolder()
    val dmcBridgeDataHolder = BridgeServiceDataHolder()
    val currentGroupInfoDataHolder = CurrentGroupInfoDataHolder()
    val topologyServiceDataHolder = TopolgyServiceDataHolder()
    val groupMemberDataHolder = GroupMemberIdDataHolder()
    val groupHeaderDataHolder = GroupHeaderDataHolder()
    val groupMemberUpdateDataHolder = GroupMemberUpdateDataHolder()
    val groupNameUpdateDataHolder = GroupNameUpdateDataHolder()
    val deviceConnectionStateDataHolder = DeviceConnectionStateDataHolder()
    val hardwareConfigDataHolder = HardwareConfigDataHolder()
    val asrThresholdConfigDataHolder = ASRThresholdConfigDataHolder()
    val bluetoothStateDataHolder = BluetoothStateDataHolder()
    /**
     * Read from DatabaseManager once, when this object is first touched; it may be null, and the
     * group-list helpers below then do nothing or return null.
     */
    val groupsListLiveData: LiveData<List<IntercomGroupModel>>? = DatabaseManager.getGroups()
    /**
     * Holds the group id whose name is being read or written; set in updateGroupHeaderList and
     * setDeviceGroupName, and advanced or nulled in onUpdateGroupName.
     */
    var groupNameState: GroupNameState? = GroupNameState.None

    private val dmcGroupService = DMCGroupService.instance

    /**
     * Only these holders are cleared by clearLiveDataState; groupNameUpdateDataHolder and
     * asrThresholdConfigDataHolder are not listed, so they keep their last value across a
     * disconnect.
     */
    private val liveDataList: List<BaseDataHolder<*>> = mutableListOf(
        userConfigDataHolder,
        supportedLanguagesDataHolder,
        fmStationsDataHolder,
        volumeConfigDataHolder,
        stateDataHolder,
        batteryDataHolder,
        speedDialDataHolder,
        emergencyNumberDataHolder,
        friendlyNameDataHolder,
        groupEventDataHolder,
        groupUnicastDataHolder,
        dmcBridgeDataHolder,
        currentGroupInfoDataHolder,
        topologyServiceDataHolder,
        groupMemberDataHolder,
        groupHeaderDataHolder,
        groupMemberUpdateDataHolder,
        deviceConnectionStateDataHolder,
        bluetoothStateDataHolder,
        hardwareConfigDataHolder
    )


    /**
     * Listeners are subscribed before startBluetoothConnection, so callbacks raised as soon as the
     * connection starts already reach this object; a second call with the handler already set
     * changes nothing, even with a different context.
     */
    fun initDevice(context: Context) {
        if (caipHeadsetHandler == null) {
            caipHeadsetHandler = CAIPHeadsetHandler(context, 0)
            initDeviceListeners()
            caipHeadsetHandler?.startBluetoothConnection()
            dmcGroupService.initView(context)
        }
    }

    /**
     * Safe call: does nothing if initDevice has not created the handler.
     */
    fun stopConnecting() {
        caipHeadsetHandler?.stopBluetoothConnection()
    }

    /**
     * Only forwards to the handler's connectionFinished; the handler stays set, so initDevice will
     * not recreate it.
     */
    fun connectionTimeOut() {
        caipHeadsetHandler?.connectionFinished()
    }

    /**
     * Every subscription passes this object, because it implements each listener interface; this
     * must run after the handler is assigned, or the safe call skips it all.
     */
    private fun initDeviceListeners() {
        caipHeadsetHandler?.run {
            subscribeToSettingsListener(this@Device)
            subscribeToStateListener(this@Device)
            subscribeToBatteryListener(this@Device)
            subscribeToDMCGroupNameUpdateListener(this@Device)
            subscribeToSpeedDialListener(this@Device)
            subscribeToEmergencyDialListener(this@Device)
            subscribeToFriendlyNameListener(this@Device)
            subscribeToGroupEventListener(this@Device)
            subscribeToCurrentGroupInfoUpdateListener(this@Device)
            subscribeToGroupTopologyListener(this@Device)
            subscribeToBridgeServiceListener(this@Device)
            subscribeToUnicastUpdateListener(this@Device)
            subscribeToGroupMemberRequestListener(this@Device)
            subscribeToGroupHeaderListener(this@Device)
            subscribeToGroupMemberListener(this@Device)
            subscribeToDeviceConnectionStateListener(this@Device)
        }
    }


    /**
     * Bypasses the operation queue and writes the serialized packet straight away; with no handler
     * the bytes are dropped.
     */
    fun sendMessage(protocol: CAIPProtocol) {
        caipHeadsetHandler?.sendMessage(protocol.byteArrayToSend())
    }

    /**
     * Queued operations are run by DeviceQueueHandler; this object only forwards them.
     */
    fun putOperationInQueue(operation: Operation) {
        DeviceQueueHandler.putOperationInQueue(operation)
    }

    /**
     * Each config param is routed by its runtime type; types without a branch are ignored, and a
     * null set does nothing.
     */
    override fun onParamsReceived(paramsListConfig: HashSet<ConfigsParam>?) {
        paramsListConfig?.forEach {
            when (it) {
                is UserConfigParam -> userConfigDataHolder.updateLiveData(it)
                is VolumesConfigParam -> volumeConfigDataHolder.updateLiveData(it)
                is FMStationParamConfig -> fmStationsDataHolder.updateLiveData(it)
                is SupportedLanguageListConfigParam -> supportedLanguagesDataHolder.updateLiveData(it)
                is HardwareConfigParam -> hardwareConfigDataHolder.updateLiveData(it)
                is ASRThresholdConfigParam -> asrThresholdConfigDataHolder.updateLiveData(it)
            }
        }
    }

    override fun onUpdateStateService(serviceState: UpdateStateService?) {
        stateDataHolder.updateLiveData(serviceState)
    }

    override fun onUpdateBatteryService(batteryService: UpdateBatteryService?) {
        batteryDataHolder.updateLiveData(batteryService)
    }

    override fun onUpdateSpeedDial(number: String?) {
        speedDialDataHolder.updateLiveData(number)
    }

    override fun onUpdateEmergencyNumber(number: String?) {
        emergencyNumberDataHolder.updateLiveData(number)
    }

    override fun onUpdateFriendlyName(name: String?) {
        friendlyNameDataHolder.updateLiveData(name)
    }

    /**
     * The event holder is updated first; only a START event then also writes an empty group name
     * to the headset.
     */
    override fun onUpdateGroupEventService(updateGroupEventService: UpdateGroupEventService?) {
        groupEventDataHolder.updateLiveData(updateGroupEventService)

        if (updateGroupEventService?.groupEvent == ActiveGroupEvent.START) {
            setDeviceGroupName("")
        }
    }

    override fun onBridgeStateUpdateListener(state: BridgeState?) {
        dmcBridgeDataHolder.updateLiveData(state)
    }

    override fun updateUnicastService(updateUnicastService: UpdateUnicastService?) {
        groupUnicastDataHolder.updateLiveData(updateUnicastService)
    }

    override fun updateCurrentGroupInfo(groupInfo: CurrentDMCGroupInfo?) {
        currentGroupInfoDataHolder.updateLiveData(groupInfo)
    }

    /**
     * Records a Setting state for the current header's group id before queueing the write. If no
     * header has been received, groupId is null and toString() yields the string "null".
     */
    fun setDeviceGroupName(name: String) {
        setSettingDMCGroupNameState(groupHeaderDataHolder.currentValue?.groupId.toString())

        putOperationInQueue(
            SetDMCGroupNameOperation(
                name
            )
        )
    }

    override fun updateGroupTopology(topologyService: UpdateGroupTopologyService?) {
        topologyServiceDataHolder.updateLiveData(topologyService)
    }

    /**
     * Overload of the group-member callback that takes a raw id; the GroupMember overload further
     * down feeds a different holder.
     */
    override fun onUpdateGroupMemberService(id: Byte?) {
        groupMemberDataHolder.updateLiveData(id)
    }

    /**
     * An empty group clears the name; any other header, including null, moves to Receiving with
     * that header's id and queues a name read. The header holder is updated only afterwards, so
     * setDeviceGroupName here still reads the previous header's group id.
     */
    override fun updateGroupHeaderList(groupHeader: GroupHeader?) {
        if (groupHeader?.isEmptyGroup() == true) {
            setDeviceGroupName("")
        } else {
            groupNameState = GroupNameState.Receiving(groupHeader?.groupId)
            putOperationInQueue(GetDMCGroupNameOperation())
        }

        groupHeaderDataHolder.updateLiveData(groupHeader)
    }

    private fun setSettingDMCGroupNameState(groupID: String) {
        groupNameState = GroupNameState.Setting(groupID)
    }

    /**
     * The new state is published before holders are cleared, so observers of the connection holder
     * see DISCONNECTED even though that holder is itself in the clear list.
     */
    override fun connectionState(state: ConnectionState) {
        deviceConnectionStateDataHolder.updateLiveData(state)
        clearLiveDataState(state)
    }

    /**
     * Only DISCONNECTED and TURN_OFF wipe the holders; every other state leaves cached values as
     * they are.
     */
    private fun clearLiveDataState(state: ConnectionState) {
        when (state) {
            ConnectionState.DISCONNECTED,
            ConnectionState.TURN_OFF -> {
                liveDataList.forEach {
                    it.clearLiveData()
                }
            }
            else -> {
                // do nothing
            }
        }
    }

    override fun bluetoothState(isBluetoothTurnedOn: Boolean) {
        bluetoothStateDataHolder.updateLiveData(isBluetoothTurnedOn)
    }

    override fun onUpdateGroupMemberService(groupMember: GroupMember?) {
        groupMemberUpdateDataHolder.updateLiveData(groupMember)
    }

    /**
     * The reported name advances groupNameState only when the state's id equals the current
     * header's group id, e.g. Receiving(5) with header group 5 moves on via nextState(name). A
     * null name in that case sets groupNameState to null. The name is published to its holder in
     * every case.
     */
    override fun onUpdateGroupName(name: String?) {
        if (groupNameState?.id == groupHeaderDataHolder.currentValue?.groupId) {
            groupNameState = name?.let {
                groupNameState?.nextState(it)
            }
        }

        groupNameUpdateDataHolder.updateLiveData(name)
    }

    /**
     * observeForever is not tied to a lifecycle, so each observer stays registered until
     * unsubscribeFromGroupListUpdates is called with the same instance.
     */
    fun subscribeToGroupListUpdates(observer: Observer<List<IntercomGroupModel>>) {
        groupsListLiveData?.observeForever(observer)
    }

    fun unsubscribeFromGroupListUpdates(observer: Observer<List<IntercomGroupModel>>) {
        groupsListLiveData?.removeObserver(observer)
    }

    /**
     * Returns the last value the LiveData holds, which is null before the database has delivered
     * one.
     */
    fun getListOfGroups(): List<IntercomGroupModel>? {
        return groupsListLiveData?.value
    }

    /**
     * With no hardware config received yet, FM is reported as available.
     */
    fun isFmAvailable(): Boolean {
        return hardwareConfigDataHolder.currentValue?.isFMEnabled ?: true
    }
}
