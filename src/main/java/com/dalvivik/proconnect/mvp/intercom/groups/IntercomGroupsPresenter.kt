/*
 * Presents the intercom groups screen by turning device live data into view callbacks and turning
 * user actions into queued device operations. The header, group-event and member-request
 * observers, plus group-list updates, are attached in subscribeToUpdates and detached in
 * unsubscribeFromUpdates using the same instances, so the two calls must stay paired. Pairing,
 * sending a group, and deleting the group active on the device all go through
 * Device.putOperationInQueue, while saved groups are removed through DatabaseManager. groupToSet
 * and lastActiveGroupId carry state between user actions and later device notifications.
 */
package com.dalvivik.proconnect.mvp.intercom.groups

import android.content.Context

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupHeader
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupEvent
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupRole
import com.weldetro.bluetooth.packet.messeges.settings.structures.State
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.intercom.IntercomSelectedGroupsService
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel
import com.dalvivik.proconnect.operations.intercom.DMCDeleteGroupOperation
import com.dalvivik.proconnect.operations.intercom.DMCSendGroupToDeviceOperation
import com.dalvivik.proconnect.operations.intercom.DMCSendMemberToDeviceOperation
import com.dalvivik.proconnect.operations.intercom.pairing.DMCPairOperation
import com.dalvivik.proconnect.operations.intercom.pairing.DMCPairType
import com.dalvivik.proconnect.operations.intercom.pairing.DMCStopPairing
import com.dalvivik.proconnect.services.database.DatabaseManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.doAsync

class IntercomGroupsPresenter : BasePresenter<IGroupsView>(), Observer<List<IntercomGroupModel>> {
    companion object {
        fun createPresenter() = IntercomGroupsPresenter()
    }

    /**
     * Set by setDMCGroupToDevice so later member-id requests from the device can be answered;
     * while null, member requests are ignored.
     */
    private var groupToSet: IntercomGroupModel? = null
    private var lastActiveGroupId: String? = null
    /**
     * The header payload itself is not used. Current group info is re-read, and lastActiveGroupId
     * is assigned after the view update so updateViewWithGroupState still compares against the
     * previously seen id.
     */
    private val headerObserver = Observer<GroupHeader> {
        it?.let {
            Device.currentGroupInfoDataHolder.currentValue?.let {
                updateViewWithGroupState(it)
                lastActiveGroupId = it.groupHeader?.groupId
            }
        }
    }

    /**
     * A START with a role other than MEMBER or MASTER is shown as pairing ended, and events not
     * listed here leave the view unchanged.
     */
    private val updateGroupServiceObsever = Observer<UpdateGroupEventService> {
        it?.let {
            when (it.groupEvent) {
                ActiveGroupEvent.START ->
                    when (it.groupRole) {
                        ActiveGroupRole.MEMBER -> view?.onStartMemberPairing()
                        ActiveGroupRole.MASTER -> view?.onStartMasterPairing()
                        else -> view?.onEndPairing()
                    }
                ActiveGroupEvent.NEW_MEMBER -> view?.onNewMemberAdded()
                ActiveGroupEvent.PASS, ActiveGroupEvent.IDLE -> view?.onEndPairing()
                else -> {}
            }
        }
    }

    /**
     * The device sends a member id as a byte, and the first matching member of groupToSet is
     * queued for sending. An id with no match queues nothing.
     */
    private val groupMemberObserver = Observer<Byte> {
        it?.let { byteValue ->
            val member = groupToSet?.membersList?.find { it?.memberId == byteValue }
            member?.let { Device.putOperationInQueue(DMCSendMemberToDeviceOperation(it)) }
        }
    }

    override fun subscribeToUpdates() {
        Device.groupHeaderDataHolder.subscribeToLiveData(headerObserver)
        Device.groupEventDataHolder.subscribeToLiveData(updateGroupServiceObsever)
        Device.groupMemberDataHolder.subscribeToLiveData(groupMemberObserver)
        Device.subscribeToGroupListUpdates(this)
    }

    override fun unsubscribeFromUpdates() {
        Device.groupHeaderDataHolder.unsubscribeFromLiveData(headerObserver)
        Device.groupEventDataHolder.unsubscribeFromLiveData(updateGroupServiceObsever)
        Device.groupMemberDataHolder.unsubscribeFromLiveData(groupMemberObserver)
        Device.unsubscribeFromGroupListUpdates(this)
    }

    fun stopPairing() {
        Device.putOperationInQueue(DMCStopPairing())
    }

    /**
     * Master pairing is queued only while the device reports STAND_BY. The group id is empty when
     * no current header exists; otherwise the user is asked to enter stand-by.
     */
    fun pairMaster() {
        if (Device.stateDataHolder.deviceStateService?.state == State.STAND_BY) {
            Device.putOperationInQueue(DMCPairOperation(DMCPairType.MASTER, getCurrentGroupId()))
        } else {
            view?.showStandByDialog()
        }
    }

    /**
     * A null list means no groups are saved. Any other list, even an empty one, re-evaluates the
     * view from the device's current group info.
     */
    override fun onChanged(t: List<IntercomGroupModel>?) {
        if (t == null) {
            view?.onNoGroupsSaved()
        } else {
            getCurrentGroupState()
        }
    }

    fun getCurrentGroupState() {
        val currentValue = Device.currentGroupInfoDataHolder.currentValue
        updateViewWithGroupState(currentValue)
    }

    /**
     * Each listed group is deleted from the database, and one whose id equals the device's current
     * group id first triggers the multi-delete view callback and a queued device delete. With no
     * current header the comparison uses "0".
     */
    fun removeMultipleDMCGroups(context: Context, list: List<IntercomGroupModel>) {
        val currentValue = Device.currentGroupInfoDataHolder.currentValue
        val displayedGroupId = currentValue?.groupHeader?.groupId ?: "0"

        for (groupModel in list) {
            if (groupModel.groupId == displayedGroupId) {
                removeMultipleDMCGroups()
            }
            DatabaseManager.deleteGroup(groupModel)
        }

        if (IntercomSelectedGroupsService.areAllGroupsSelected) {
            IntercomSelectedGroupsService.areAllGroupsSelected = false
        }
    }

    /**
     * If the group is the one active on the device, it is also deleted on the device before the
     * database removal.
     */
    fun removeSingleDMCGroup(context: Context, groupModel: IntercomGroupModel) {
        val currentValue = Device.currentGroupInfoDataHolder.currentValue
        val displayedGroupId = currentValue?.groupHeader?.groupId ?: "0"

        if (groupModel.groupId == displayedGroupId) {
            removeCurrentDMCGroup(displayedGroupId)
        }

        if (IntercomSelectedGroupsService.areAllGroupsSelected) {
            IntercomSelectedGroupsService.areAllGroupsSelected = false
        }

        DatabaseManager.deleteGroup(groupModel)
    }

    /**
     * The device group name is reset before the new group is queued, and the group is kept for
     * answering member requests.
     */
    fun setDMCGroupToDevice(groupModel: IntercomGroupModel) {
        Device.setDeviceGroupName("")
        groupToSet = groupModel
        Device.putOperationInQueue(DMCSendGroupToDeviceOperation(groupModel))
    }

    /**
     * The name lookup runs in the background and reports on the main thread, skipping the callback
     * if the group is not found. The device delete is queued immediately, so the two run
     * independently.
     */
    private fun removeCurrentDMCGroup(groupId: String) {
        doAsync {
            val groupName = DatabaseManager.getGroup(groupId)?.groupName
            GlobalScope.launch(Dispatchers.Main) {
                groupName?.let { view?.onCurrentGroupDelete(it) }
            }
        }
        Device.putOperationInQueue(DMCDeleteGroupOperation(RemoveCurrenteDMCGroupCallback(view)))
    }

    private fun removeMultipleDMCGroups() {
        view?.onMultipleGroupDelete()
        Device.putOperationInQueue(DMCDeleteGroupOperation(RemoveCurrenteDMCGroupCallback(view)))
    }

    /**
     * Example: active group "A" with lastActiveGroupId "A" produces no callback. No active group
     * with two saved groups gives onNoActiveGroup, and no active group with a null or empty list
     * gives onNoGroupsSaved.
     */
    private fun updateViewWithGroupState(currentDMCGroupInfo: CurrentDMCGroupInfo?) {
        val savedGroups = Device.getListOfGroups()
        if (currentDMCGroupInfo != null && !currentDMCGroupInfo.isNoActiveGroupAvailable) {
            // Only notify when the active group differs from the last one seen
            if (lastActiveGroupId != currentDMCGroupInfo.groupHeader?.groupId) {
                view?.onActiveGroup()
            }
        } else if (savedGroups?.isNotEmpty() == true) {
            view?.onNoActiveGroup()
        } else {
            view?.onNoGroupsSaved()
        }
    }

    private fun getCurrentGroupId(): String {
        return Device.currentGroupInfoDataHolder.currentValue?.groupHeader?.groupId ?: ""
    }

    /**
     * Holds the view captured when the delete was queued, and both success and error end the
     * delete state in it.
     */
    private class RemoveCurrenteDMCGroupCallback(val view: IGroupsView?) : OperationCallback {
        override fun onSuccess() {
            view?.onEndCurrentGroupDelete()
        }

        override fun onError() {
            view?.onEndCurrentGroupDelete()
        }
    }
}
