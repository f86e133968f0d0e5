/*
 * Drives the intercom quick-access view from four device data holders: device state, current group
 * info, unicast state and group topology. Each holder gets its own observer. The observers are
 * registered in subscribeToUpdates and removed in unsubscribeFromUpdates. Each observer turns the
 * latest value into a MuteState or UnicastButtonState and pushes it to the view, which may be
 * null. The state, topology and unicast observers return early when DeviceGroupUtils reports no
 * active group, while the current-group observer shows the no-group state itself. Observers also
 * read other holders' stored values, and user taps come back through toggleMuteGroup and
 * togglePrivateChat, which queue device operations.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.structures.DMCGroupState
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.intercom.DMCUnicastOperation
import com.dalvivik.proconnect.operations.intercom.MuteGroupToggleOperation
import com.dalvivik.proconnect.utils.DeviceGroupUtils
import com.dalvivik.proconnect.utils.DeviceTopologyUtils

class IntercomPresenter : BasePresenter<IIntercomView>() {
    companion object {
        fun createPresenter(): IntercomPresenter {
            return IntercomPresenter()
        }
    }

    /**
     * Any state update without a MUTE group state, including a null update, leaves the mute button
     * NOT_ACTIVE.
     */
    private val stateObserver = Observer { updateStateService: UpdateStateService? ->
        if (DeviceGroupUtils.isNoActiveGroupAvailable()) return@Observer
        updateMuteButtonState(updateStateService?.dmcGroupState)
    }

    /**
     * Topology decides whether private chat is possible. A null topology or one with at most one
     * member disables the button. If the chosen member is still in range, the button follows the
     * stored unicast state and shows that member, and with no chosen member it goes DEFAULT. For
     * example, a member list of size 1 gives DISABLE even when a member was chosen.
     */
    private val groupTopologyObserver =
        Observer { updateGroupTopologyService: UpdateGroupTopologyService? ->
            val dmcGroupInfo = currentGroupValue
            if (DeviceGroupUtils.isNoActiveGroupAvailable()) return@Observer
            // A private chat needs at least one other member in the group
            if (updateGroupTopologyService == null || updateGroupTopologyService.members == null || updateGroupTopologyService.members.size <= 1) {
                view?.updatePrivateChatButtonState(UnicastButtonState.DISABLE)
            } else {
                if (dmcGroupInfo?.unicastChatMember != null) {
                    // The member counts as lost when checkIfUnicastMemberIsOnRange returns false
                    // for this topology and group.
                    val isMemberLost = !DeviceTopologyUtils.checkIfUnicastMemberIsOnRange(
                        updateGroupTopologyService,
                        dmcGroupInfo
                    )
                    if (isMemberLost) {
                        view?.updatePrivateChatButtonState(UnicastButtonState.DISABLE)
                    } else {
                        // Uses the unicast holder's stored value, so STARTED appears only if the
                        // last unicast update was ACTIVE. The member call then sets the private
                        // icon, the name and the toggle click action.
                        setupUnicastButtonState(unicastStateValue?.state)
                        view?.updatePrivateChatButtonWithMember(dmcGroupInfo.unicastChatMember)
                    }
                } else {
                    view?.updatePrivateChatButtonState(UnicastButtonState.DEFAULT)
                }
            }
        }

    /**
     * A null group update changes nothing. With no active group, the view disables both buttons.
     * Otherwise the mute button is re-derived from the stored device state, and the private button
     * shows the chosen member or reverts to NOT_SETTED.
     */
    private val currentDmcGroupObserver =
        Observer { currentDMCGroupInfo: CurrentDMCGroupInfo? ->
            val deviceState = stateServiceValue
            if (currentDMCGroupInfo != null) {
                if (currentDMCGroupInfo.isNoActiveGroupAvailable) {
                    view?.noAvailableCurrentGroup()
                } else {
                    updateMuteButtonState(deviceState?.dmcGroupState)
                    if (currentDMCGroupInfo.unicastChatMember != null) {
                        view?.updatePrivateChatButtonWithMember(currentDMCGroupInfo.unicastChatMember)
                    } else {
                        view?.updatePrivateChatButtonState(UnicastButtonState.NOT_SETTED)
                    }
                }
            }
        }

    /**
     * Only UnicastState.ACTIVE maps to STARTED; any other value, including null, maps to DEFAULT.
     */
    private fun setupUnicastButtonState(unicastState: UnicastState?) {
        if (unicastState === UnicastState.ACTIVE) view?.updatePrivateChatButtonState(
            UnicastButtonState.STARTED
        ) else view?.updatePrivateChatButtonState(UnicastButtonState.DEFAULT)
    }

    private val unicastStateObserver =
        Observer { unicastService: UpdateUnicastService? ->
            if (DeviceGroupUtils.isNoActiveGroupAvailable()) return@Observer
            setupUnicastButtonState(unicastService?.state)
        }

    /**
     * Only DMCGroupState.MUTE yields MuteState.ACTIVE; null or any other state yields NOT_ACTIVE.
     */
    private fun updateMuteButtonState(dmcGroupState: DMCGroupState?) {
        if (dmcGroupState === DMCGroupState.MUTE) view?.updateMuteButtonState(MuteState.ACTIVE) else view?.updateMuteButtonState(
            MuteState.NOT_ACTIVE
        )
    }

    /**
     * Unsubscribing needs the same observer instances, which is why each observer is held in a
     * field rather than created per call.
     */
    override fun subscribeToUpdates() {
        Device.stateDataHolder.subscribeToLiveData(stateObserver)
        Device.currentGroupInfoDataHolder.subscribeToLiveData(currentDmcGroupObserver)
        Device.groupUnicastDataHolder.subscribeToLiveData(unicastStateObserver)
        Device.topologyServiceDataHolder.subscribeToLiveData(groupTopologyObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(stateObserver)
        Device.currentGroupInfoDataHolder.unsubscribeFromLiveData(currentDmcGroupObserver)
        Device.groupUnicastDataHolder.unsubscribeFromLiveData(unicastStateObserver)
        Device.topologyServiceDataHolder.unsubscribeFromLiveData(groupTopologyObserver)
    }

    /**
     * Queues a toggle built from the group state held when tapped, possibly null. The button is
     * not changed here and changes only when stateObserver receives a new state.
     */
    fun toggleMuteGroup() {
        val deviceState = Device.stateDataHolder.deviceStateService
        Device.putOperationInQueue(MuteGroupToggleOperation(deviceState?.dmcGroupState))
    }

    /**
     * These three properties read the holders' latest values on each access rather than caching
     * them.
     */
    private val unicastStateValue: UpdateUnicastService?
        get() = Device.groupUnicastDataHolder.currentValue

    private val currentGroupValue: CurrentDMCGroupInfo?
        get() = Device.currentGroupInfoDataHolder.currentValue

    private val stateServiceValue: UpdateStateService?
        get() = Device.stateDataHolder.currentValue

    /**
     * Queues a unicast operation; the private button changes only through the unicast, topology
     * and group observers.
     */
    fun togglePrivateChat() {
        Device.putOperationInQueue(DMCUnicastOperation(UnicastStartOperationCallback()))
    }

    inner class UnicastStopOperationCallback : OperationCallback {
        override fun onSuccess() {
        }

        override fun onError() {
        }
    }

    /**
     * Passed to DMCUnicastOperation by togglePrivateChat; neither outcome touches the view.
     */
    inner class UnicastStartOperationCallback : OperationCallback {
        override fun onSuccess() {
        }

        override fun onError() {
        }
    }
}
