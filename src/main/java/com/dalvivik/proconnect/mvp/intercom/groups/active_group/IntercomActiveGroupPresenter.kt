/*
 * Keeps the active intercom group screen in step with the device. Four LiveData observers react to
 * mute state, unicast state, group topology and current group info, and push button states, the
 * member list and the group name to the view. They are registered in subscribeToUpdates and
 * removed in unsubscribeFromUpdates. Button decisions combine each new value with the latest
 * values of the other holders, read through the getters. User actions become operations queued on
 * Device, while group names are read from and saved to the database on IO coroutines and shown on
 * the main thread.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupTopologyService
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.structures.DMCGroupState
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.quick_access.intercom.MuteState
import com.dalvivik.proconnect.mvp.quick_access.intercom.UnicastButtonState
import com.dalvivik.proconnect.operations.intercom.DMCUnicastOperation
import com.dalvivik.proconnect.operations.intercom.MuteGroupToggleOperation
import com.dalvivik.proconnect.operations.intercom.SetDMCGroupNameOperation
import com.dalvivik.proconnect.operations.intercom.SetUnicastMemberOperation
import com.dalvivik.proconnect.services.database.DatabaseManager
import com.dalvivik.proconnect.utils.DeviceGroupUtils
import com.dalvivik.proconnect.utils.DeviceTopologyUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class IntercomActiveGroupPresenter : BasePresenter<IActiveGroupView>() {
    companion object {
        fun createPresenter(): IntercomActiveGroupPresenter {
            return IntercomActiveGroupPresenter()
        }
    }

    var currentGroupName: String? = null
    /**
     * Set once the first member has been auto-picked, so later group info updates don't pick
     * again; nothing here resets it.
     */
    private var isPrivateChatSettedForAFirstTime: Boolean = false

    private val stateObserver = Observer<UpdateStateService>() {
        updateMuteButtonState(it?.dmcGroupState)
    }

    /**
     * On each non-null group info this auto-picks a member, loads the name and fills the list; the
     * private chat button is only refreshed when a unicast member exists.
     */
    private val currentDMCGroupInfoObserver = Observer<CurrentDMCGroupInfo>() {
        if (it != null){
            setUnicastMemberOnStart()
            sendGroupNameFromDBtoUI(it)
            view?.addGroupMembersListToRecyclerView(it)
            if (it.unicastChatMember != null){
                view?.onUnicastSetted(it.unicastChatMember)
                setupUnicastButtonState(unicastStateValue?.state, it, currentTopologyValue)
            }
        }
    }

    /**
     * Returns before touching the view when no active group exists.
     */
    private val groupTopologyObserver = Observer<UpdateGroupTopologyService>() {
        val currentGroupInfo = currentGroupValue

        if (DeviceGroupUtils.isNoActiveGroupAvailable()){
            return@Observer
        }

        val topologyService: UpdateGroupTopologyService? = it

        // More than one member enables the button, e.g. 2 members gives DEFAULT or a state derived
        // from unicast; 1 member or a null list gives DISABLE.
        if (topologyService?.members != null && topologyService.members!!.size > 1){
            if (currentGroupInfo?.unicastChatMember != null){
                setupUnicastButtonState(unicastStateValue?.state, currentGroupInfo, it)
            } else {
                view?.updatePrivateChatButtonState(UnicastButtonState.DEFAULT)
            }
        } else {
            view?.updatePrivateChatButtonState(UnicastButtonState.DISABLE)
        }
    }

    private val unicastStateObserver = Observer<UpdateUnicastService>() {
        setupUnicastButtonState(it?.state, currentGroupValue, currentTopologyValue)
    }

    /**
     * The range check wins: an out-of-range member disables the button whatever the unicast state.
     * In range with a null state, or one that is neither ACTIVE nor IDLE, leaves the button
     * unchanged.
     */
    private fun setupUnicastButtonState(unicastState: UnicastState?, currentGroupInfo: CurrentDMCGroupInfo?, topologyService: UpdateGroupTopologyService?){
        when {
            !DeviceTopologyUtils.checkIfUnicastMemberIsOnRange(topologyService, currentGroupInfo) -> {
                view?.updatePrivateChatButtonState(UnicastButtonState.DISABLE)
            }

            unicastState == UnicastState.ACTIVE -> {
                view?.updatePrivateChatButtonState(UnicastButtonState.STARTED)
            }

            unicastState == UnicastState.IDLE -> {
                view?.updatePrivateChatButtonState(UnicastButtonState.DEFAULT)
            }
        }
    }

    /**
     * A null idMask becomes the string "null" through toString, so the lookup then finds whatever
     * is stored under that key.
     */
    private fun sendGroupNameFromDBtoUI(currentGroip: CurrentDMCGroupInfo) {
        GlobalScope.launch(Dispatchers.IO) {
            kotlinx.coroutines.delay(100)
            val group = DatabaseManager.getGroup(currentGroip.groupHeader?.idMask.toString())
            currentGroupName = group?.groupName
            // View calls are switched to the main thread because this block runs on an IO thread.
            GlobalScope.launch(Dispatchers.Main) {
                view?.updateUiWithGroupName(currentGroupName)
            }
        }
    }

    /**
     * A null state counts as not muted.
     */
    private fun updateMuteButtonState(state: DMCGroupState?) {
        if(state == DMCGroupState.MUTE) {
            view?.updateMuteButtonState(MuteState.ACTIVE)
        } else {
            view?.updateMuteButtonState(MuteState.NOT_ACTIVE)
        }
    }

    /**
     * The getters read the holders on every access, so each call sees the latest value rather than
     * a copy.
     */
    private val unicastStateValue: UpdateUnicastService?
        get() {
            return Device.groupUnicastDataHolder.currentValue
        }

    private val currentGroupValue: CurrentDMCGroupInfo?
        get() {
            return Device.currentGroupInfoDataHolder.currentValue
        }

    private val currentTopologyValue: UpdateGroupTopologyService?
        get() {
            return Device.topologyServiceDataHolder.currentValue
        }

    fun toggleMuteGroup() {
        // The operation is given the group state as it is before the toggle.
        Device.putOperationInQueue(MuteGroupToggleOperation(
                Device.stateDataHolder.deviceStateService?.dmcGroupState
        ))
    }

    private fun updateNewGroupName(name: String) {
        GlobalScope.launch(Dispatchers.IO) {
            // The name is kept in memory and shown even when no stored group is found; only the
            // database write is skipped.
            val group = DatabaseManager.getGroup(currentGroupValue?.groupHeader?.idMask.toString())
            group?.groupName = name
            group?.let { DatabaseManager.upsertGroup(it) }
            currentGroupName = name
            // As on the load path, the view is updated back on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                view?.updateUiWithGroupName(currentGroupName)
            }
        }
    }

    /**
     * The local save runs asynchronously while the device operation is queued at once; neither
     * waits for the other.
     */
    fun saveNewGroupName(name: String) {
        updateNewGroupName(name)
        Device.putOperationInQueue(SetDMCGroupNameOperation(name))
    }

    fun togglePrivateChat() {
        Device.putOperationInQueue(DMCUnicastOperation(UnicastStartOperationCallback()))
    }

    private fun setUnicastMemberOnStart(){
        if (currentGroupValue != null && !currentGroupValue!!.isNoActiveGroupAvailable){
            // The first member of groupMemberListWithoutMe is picked only when no unicast member
            // is set, the list is non-empty and no pick has happened yet.
            if (currentGroupValue?.unicastChatMember == null && currentGroupValue?.groupMemberListWithoutMe != null && !currentGroupValue?.groupMemberListWithoutMe?.isEmpty()!! && !isPrivateChatSettedForAFirstTime){
                setUnicastMember(currentGroupValue?.groupMemberListWithoutMe?.get(0))
                isPrivateChatSettedForAFirstTime = true
            }
        }
    }

    fun setUnicastMember(groupMember: GroupMember?) {
        // A running private chat is toggled first, so its operation is queued ahead of the member
        // change.
        if (unicastStateValue?.state == UnicastState.ACTIVE) {
            togglePrivateChat()
        }

        // Choosing the member already set queues nothing; a null member differs from a set one and
        // is queued.
        if (groupMember != currentGroupValue?.unicastChatMember)
            Device.putOperationInQueue(SetUnicastMemberOperation(groupMember, object :
                    OperationCallback {
                override fun onSuccess() {
                }

                override fun onError() {
                }
            }))

    }

    fun setUnicastAndStart(groupMember: GroupMember?) {
        // With an active chat, setUnicastMember toggles once and this toggles again. With an
        // unchanged member, only the toggle is queued.
        setUnicastMember(groupMember)
        togglePrivateChat()
    }

    inner class UnicastStartOperationCallback : OperationCallback {
        override fun onSuccess() {
        }

        override fun onError() {
        }
    }

    inner class UnicastStopOperationCallback : OperationCallback {
        override fun onSuccess() {
        }

        override fun onError() {

        }
    }

    /**
     * unsubscribeFromUpdates must pass these same observer instances to remove them.
     */
    override fun subscribeToUpdates() {
        Device.stateDataHolder.subscribeToLiveData(stateObserver)
        Device.groupUnicastDataHolder.subscribeToLiveData(unicastStateObserver)
        Device.topologyServiceDataHolder.subscribeToLiveData(groupTopologyObserver)
        Device.currentGroupInfoDataHolder.subscribeToLiveData(currentDMCGroupInfoObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(stateObserver)
        Device.groupUnicastDataHolder.unsubscribeFromLiveData(unicastStateObserver)
        Device.topologyServiceDataHolder.unsubscribeFromLiveData(groupTopologyObserver)
        Device.currentGroupInfoDataHolder.unsubscribeFromLiveData(currentDMCGroupInfoObserver)
    }
}
