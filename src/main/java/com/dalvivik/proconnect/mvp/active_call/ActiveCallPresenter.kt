/*
 * Drives the active-call screen from four live data holders on Device: current group info, group
 * topology, unicast state and bridge state. Each observer re-reads the holders' current values
 * through the private getters and pushes the button states, group name and member count to the
 * attached view. Observers are only attached between subscribeToUpdates and
 * unsubscribeFromUpdates. User actions queue bridge, unicast or end-call operations on Device.
 * Their callbacks only report errors, because a successful change comes back through the same live
 * data and refreshes the UI.
 */
package com.dalvivik.proconnect.mvp.active_call

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.dmc.BridgeSetState
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.structures.BridgeState
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.intercom.DMCBridgeOperation
import com.dalvivik.proconnect.operations.intercom.DMCUnicastOperation
import com.dalvivik.proconnect.operations.phone.EndCallOperation
import com.dalvivik.proconnect.services.database.DatabaseManager
import com.dalvivik.proconnect.utils.DeviceGroupUtils
import com.dalvivik.proconnect.utils.DeviceTopologyUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.doAsync

class ActiveCallPresenter : BasePresenter<IActiveCallView>() {

    /**
     * Written on the doAsync background thread in sendGroupNameFromDBtoUI and then read on the
     * main thread, so it holds the name from the latest finished lookup.
     */
    var currentGroupName: String? = null

    private val bridgeStateObserver = Observer<BridgeState> {
        updateUIWithStates()
    }

    private val unicastObserver = Observer<UpdateUnicastService> {
        updateUIWithStates()
    }

    private val currentGroupObserver = Observer<CurrentDMCGroupInfo> {
        checkAndUpdateButtonsWithNotActiveStates(it)
    }

    /**
     * A topology with zero or one member leaves no one to talk to. For example, members.size 1
     * reports no active group, while 3 runs the full button refresh.
     */
    private val groupTopologyObserver = Observer<UpdateGroupTopologyService> {

        it?.let {

            val notActiveGroupAvailable = it.members.size <= 1
            if (notActiveGroupAvailable) {
                view?.noActiveGroupAvailable()
            } else {
                updateUIWithStates()
            }
        }
    }

    /**
     * The private chat member and unicast button are only updated when the group has a unicast
     * chat member. Name lookup still runs when currentGroup is null, but capacity is then skipped.
     */
    private fun checkAndUpdateButtonsWithNotActiveStates(currentGroup: CurrentDMCGroupInfo?) {
        if (isNoActiveGroupAvailable()) {
            view?.noActiveGroupAvailable()
        } else {
            currentGroup?.let {
                it.unicastChatMember?.let {
                    view?.updateUiWithPrivateChat(it)
                    showUnicastRangeAvailability()
                }
            }
            sendGroupNameFromDBtoUI(currentGroup)
            currentGroup?.groupMembersList?.let { view?.updateUIWithCurrentGroupCapacity(it.size) }
        }
    }

    // Looks the group name up in the database off the main thread, then shows it on the main thread
    private fun sendGroupNameFromDBtoUI(currentGroup: CurrentDMCGroupInfo?) {
        doAsync {
            // When currentGroup or its header is null, Kotlin's nullable toString gives the text
            // "null", so the lookup still runs with that key.
            val id = (currentGroup?.groupHeader?.idMask).toString()
            val group = DatabaseManager.getGroup(id)
            currentGroupName = group?.groupName
            GlobalScope.launch(Dispatchers.Main) {
                view?.updateUiWithGroupName(currentGroupName)
                // The active group name is only shown while the bridge is active and unicast is
                // not, the same case in which updateUIWithStates marks the bridge button active.
                if (isDMCBridgeActive() && isUnicastActive().not())
                    view?.updateUIWithActiveGroupName(currentGroupName)
            }
        }
    }


    fun isNoActiveGroupAvailable(): Boolean = DeviceGroupUtils.isNoActiveGroupAvailable()

    /**
     * The same observer instances are held in fields, so unsubscribeFromUpdates can detach exactly
     * what was attached here.
     */
    override fun subscribeToUpdates() {
        Device.currentGroupInfoDataHolder.subscribeToLiveData(currentGroupObserver)
        Device.topologyServiceDataHolder.subscribeToLiveData(groupTopologyObserver)
        Device.groupUnicastDataHolder.subscribeToLiveData(unicastObserver)
        Device.dmcBridgeDataHolder.subscribeToLiveData(bridgeStateObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.currentGroupInfoDataHolder.unsubscribeFromLiveData(currentGroupObserver)
        Device.topologyServiceDataHolder.unsubscribeFromLiveData(groupTopologyObserver)
        Device.groupUnicastDataHolder.unsubscribeFromLiveData(unicastObserver)
        Device.dmcBridgeDataHolder.unsubscribeFromLiveData(bridgeStateObserver)
    }

    /**
     * Needs both a chosen unicast chat member and that member being in range according to the
     * current topology.
     */
    fun isUnicastEnabled(): Boolean {
        val groupTopologyStateValue = getGroupTopologyStateValue()
        val currentGroupValue = getCurrentGroupValue()
        return currentGroupValue?.unicastChatMember != null &&
                DeviceTopologyUtils.checkIfUnicastMemberIsOnRange(groupTopologyStateValue, currentGroupValue)
    }

    fun unicastMember(): GroupMember? {
        getCurrentGroupValue()?.let {
            return it.unicastChatMember
        }
        return null
    }


    fun isDMCBridgeActive(): Boolean {
        return getBridgeStateValue() == BridgeState.ACTIVE

    }

    /**
     * Unicast only counts as active when the bridge is also ACTIVE. A null unicast state gives
     * false.
     */
    fun isUnicastActive(): Boolean {
        getUnicastStateValue()?.let {
            val isUnicastActive = it.state == UnicastState.ACTIVE
            val isBridgeActive = getBridgeStateValue() == BridgeState.ACTIVE
            return isUnicastActive && isBridgeActive
        }
        return false
    }

    fun endMobileCall() {
        // Call state and direction both come from the latest state service value, and both are
        // null if none has arrived yet.
        Device.putOperationInQueue(EndCallOperation(getStateServiceValue()?.callState, getStateServiceValue()?.callDirection))
    }

    /**
     * No target state is passed; the queued DMCUnicastOperation itself decides whether the private
     * chat starts or stops.
     */
    private fun togglePrivateChat() {
        Device.putOperationInQueue(DMCUnicastOperation(UnicastStartOperationCallback()))
    }

    /**
     * The target is chosen from the cached bridge state. A null value counts as not active, so it
     * queues activation.
     */
    private fun toggleDMCBridge() {
        if (getBridgeStateValue() != BridgeState.ACTIVE) {
            Device.putOperationInQueue(DMCBridgeOperation(BridgeSetState.ACTIVE, BridgeActiveOperationCallback()))
        } else {
            Device.putOperationInQueue(DMCBridgeOperation(BridgeSetState.NOT_ACTIVE, BridgeNotActiveOperationCallback()))
        }
    }

    /**
     * Range takes priority: an out-of-range member disables the button whatever the states are. In
     * range, both ACTIVE shows the member's name; anything else gives the default button.
     */
    private fun showUnicastRangeAvailability() {
        val currentGroup = getCurrentGroupValue()
        val unicastService = getUnicastStateValue()
        val isUnicastActive = unicastService?.state == UnicastState.ACTIVE
        val isBridgeActive = getBridgeStateValue() == BridgeState.ACTIVE
        val isDeviceOnRange = DeviceTopologyUtils.checkIfUnicastMemberIsOnRange(getGroupTopologyStateValue(), currentGroup)

        if (!isDeviceOnRange) {
            view?.setDisableUnicastButton()
        } else if (isUnicastActive && isBridgeActive) {
            view?.setActiveUnicastButton(currentGroup?.unicastChatMember?.name)
        } else {
            view?.setDefaultUnicastButton()
        }
    }

    /**
     * Operations go into the queue in the order called. Both active: the bridge is toggled first,
     * then the private chat. Both inactive: the private chat first, then the bridge. For example,
     * bridge ACTIVE with unicast IDLE queues only the private chat toggle.
     */
    fun addPrivateChatToCall() {
        val isBridgeActive = getBridgeStateValue() == BridgeState.ACTIVE
        val isUnicastActive = getUnicastStateValue()?.state == UnicastState.ACTIVE
        if (isBridgeActive && isUnicastActive) {
            toggleDMCBridge()
            togglePrivateChat()
        } else if (!isBridgeActive && !isUnicastActive) {
            togglePrivateChat()
            toggleDMCBridge()
        } else if (!isBridgeActive && isUnicastActive) {
            toggleDMCBridge()
        } else if (isBridgeActive && !isUnicastActive) {
            togglePrivateChat()
        }
    }

    /**
     * With unicast active, the private chat is toggled and the bridge is only ever switched on,
     * never off. Otherwise the bridge is toggled in whichever direction its state gives.
     */
    fun addDMCGroupToCall() {
        if (getUnicastStateValue()?.state == UnicastState.ACTIVE) {
            togglePrivateChat()
            startBridgeIfNotActive()
        } else {
            toggleDMCBridge()
        }

    }

    /**
     * The guard keeps an already active bridge from being deactivated, which a plain
     * toggleDMCBridge would do.
     */
    private fun startBridgeIfNotActive() {
        if (getBridgeStateValue() != BridgeState.ACTIVE) {
            Device.putOperationInQueue(DMCBridgeOperation(BridgeSetState.ACTIVE, BridgeActiveOperationCallback()))
        }
    }

    /**
     * The bridge button is only marked active when the bridge is active without unicast. When
     * neither is active and no group is available, the bridge button is left as
     * noActiveGroupAvailable set it. The unicast button is refreshed in every case.
     */
    private fun updateUIWithStates() {
        val isBridgeActive = getBridgeStateValue() == BridgeState.ACTIVE
        val isUnicastActive = getUnicastStateValue()?.state == UnicastState.ACTIVE
        if (isBridgeActive && isUnicastActive) {
            view?.setDefaultBridgeButton()
        } else if (isBridgeActive && !isUnicastActive) {
            view?.setActiveBridgeButton()
        } else {
            if (!isNoActiveGroupAvailable())
                view?.setDefaultBridgeButton()
        }
        showUnicastRangeAvailability()

    }

    /**
     * Queues bridge deactivation only when the bridge is ACTIVE and unicast is IDLE.
     */
    private fun finishBridgeIfWeHaveUnActiveUnicast() {
        val isBridgeActive = getBridgeStateValue() == BridgeState.ACTIVE
        val isUnicastIdle = getUnicastStateValue()?.state == UnicastState.IDLE
        if (isBridgeActive && isUnicastIdle) {
            toggleDMCBridge()
        }
    }

    /**
     * The bridge check is against IDLE, so any other bridge value, including null, together with
     * active unicast queues a private chat toggle.
     */
    private fun finishUnicastIfWeHaveUnActiveBridge() {
        val isBridgeIdle = getBridgeStateValue() == BridgeState.IDLE
        val isUnicastActive = getUnicastStateValue()?.state == UnicastState.ACTIVE
        if (!isBridgeIdle && isUnicastActive) {
            togglePrivateChat()
        }
    }


    /**
     * Each getter returns the holder's latest cached value, which can be null before the first
     * emission.
     */
    private fun getCurrentGroupValue(): CurrentDMCGroupInfo? {
        return Device.currentGroupInfoDataHolder.currentValue
    }

    private fun getBridgeStateValue(): BridgeState? {
        return Device.dmcBridgeDataHolder.currentValue
    }

    private fun getUnicastStateValue(): UpdateUnicastService? {
        return Device.groupUnicastDataHolder.currentValue
    }

    private fun getGroupTopologyStateValue(): UpdateGroupTopologyService? {
        return Device.topologyServiceDataHolder.currentValue
    }

    private fun getStateServiceValue(): UpdateStateService? {
        return Device.stateDataHolder.currentValue
    }


    /**
     * groupInfo is captured when the callback is built, so the error dialog names the member
     * chosen when the operation was queued, even if the group changes later.
     */
    inner class UnicastStartOperationCallback : OperationCallback {
        private val groupInfo = getCurrentGroupValue()

        override fun onSuccess() {
//          nothing is happen here because we currently use live data value when response comes it emits new value and ui will be update
        }

        override fun onError() {
            view?.showUnicastErrorDialog(groupInfo?.unicastChatMember?.name)
        }
    }

    /**
     * Reports failed bridge activation; success is shown through the bridge live data.
     */
    inner class BridgeActiveOperationCallback : OperationCallback {
        override fun onSuccess() {
//          nothing is happen here because we currently use live data value when response comes it emits new value and ui will be update
        }

        override fun onError() {
            view?.showBridgeErrorDialog()
        }
    }

    inner class BridgeNotActiveOperationCallback : OperationCallback {
        override fun onSuccess() {
//          nothing is happen here because we currently use live data value when response comes it emits new value and ui will be update
        }

        override fun onError() {
            view?.showBridgeErrorDialog()
        }
    }

    /**
     * Like the start callback, it captures the group at construction and only reacts to errors.
     */
    inner class UnicastStopOperationCallback : OperationCallback {
        private val groupInfo = getCurrentGroupValue()

        override fun onSuccess() {
//          nothing is happen here because we currently use live data value when response comes it emits new value and ui will be update
        }

        override fun onError() {
            view?.showUnicastErrorDialog(groupInfo?.unicastChatMember?.name)
        }
    }

}
