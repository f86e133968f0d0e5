/*
 * Keeps the group list screen in step with the device by observing its standby state, current
 * group info and group list, and sends the list and the active group id to the view. Pair taps
 * become queued device operations only while standby holds; otherwise the view shows its dialog.
 * isStandBy is written only by the state observer and read by both pairing methods, while group
 * info is read on demand from the holder's current value. The observers are fields, so the one
 * instance registered in subscribeToUpdates is the one removed in unsubscribeFromUpdates.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupRole
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.State
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.intercom.DMCDeleteGroupOperation
import com.dalvivik.proconnect.operations.intercom.pairing.DMCPairOperation
import com.dalvivik.proconnect.operations.intercom.pairing.DMCPairType

class IntercomGroupsListPresenter : BasePresenter<IGroupListView>(), Observer<List<IntercomGroupModel>> {

    /**
     * False until the first state update, so a tap made before then shows the standby dialog.
     */
    private var isStandBy = false

    private val stateObserver = Observer<UpdateStateService> {
        // A null update also counts as not standby.
        isStandBy = it?.state == State.STAND_BY
    }

    private val currentGroupObserver = Observer<CurrentDMCGroupInfo> {
        updateCurrentGroupState(it)
    }

    private fun updateCurrentGroupState(currentGroup: CurrentDMCGroupInfo?) {
        // Null info leaves the view as it is; info without a header sends "0" instead of an id.
        currentGroup?.let { group ->
            val groupHeader = group.groupHeader
            if (groupHeader != null) {
                view?.setActiveGroup(groupHeader.groupId)
            } else {
                view?.setActiveGroup("0")
            }
        }
    }

    override fun subscribeToUpdates() {
        Device.stateDataHolder.subscribeToLiveData(stateObserver)
        Device.currentGroupInfoDataHolder.subscribeToLiveData(currentGroupObserver)
        Device.subscribeToGroupListUpdates(this)
    }

    override fun unsubscribeFromUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(stateObserver)
        Device.currentGroupInfoDataHolder.unsubscribeFromLiveData(currentGroupObserver)
        Device.unsubscribeFromGroupListUpdates(this)
    }

    fun requestGroupListUpdate() {
        // When the device has no list, the view is left untouched.
        Device.getListOfGroups()?.let { view?.setIntercomGroupsList(it) }
    }

    fun requestCurrentGroupUpdate() {
        updateCurrentGroupState(Device.currentGroupInfoDataHolder.currentValue)
    }

    fun pairMaster() {
        if (isStandBy) {
            val currentValue = Device.currentGroupInfoDataHolder.currentValue
            // A group created by this device is deleted before pairing as master
            if (isThereActiveGroup() && currentValue?.groupRole == GroupRole.CREATOR) {
                Device.putOperationInQueue(DMCDeleteGroupOperation(null))
            }
            Device.putOperationInQueue(DMCPairOperation(DMCPairType.MASTER, getCurrentGroupId()))
        } else {
            view?.showStandByDialog()
        }
    }

    fun pairMember() {
        if (isStandBy) {
            Device.putOperationInQueue(DMCPairOperation(DMCPairType.MEMBER, getCurrentGroupId()))
        } else {
            view?.showStandByDialog()
        }
    }

    private fun getCurrentGroupId(): String {
        // Gives an empty string when there is no group info or no header.
        return Device.currentGroupInfoDataHolder.currentValue?.groupHeader?.groupId ?: ""
    }

    private fun isThereActiveGroup(): Boolean {
        val currentValue = Device.currentGroupInfoDataHolder.currentValue
        // Null info counts as no active group.
        return currentValue != null && !currentValue.isNoActiveGroupAvailable
    }

    companion object {
        fun createPresenter() = IntercomGroupsListPresenter()
    }

    override fun onChanged(t: List<IntercomGroupModel>?) {
        t?.run {
            view?.setIntercomGroupsList(this)
            // The active id is sent again after every list, so an adapter built from this list
            // also gets it.
            updateCurrentGroupState(Device.currentGroupInfoDataHolder.currentValue)
        }
    }
}
