/*
 * Connects the private-chat view to the device. While subscribed, each new group info from the
 * device's data holder is passed to the view's list. setUnicastMember queues an operation that
 * tells the view when the member has been set. The same observer instance is used to subscribe and
 * to unsubscribe, so unsubscribing removes exactly the listener that was added.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.intercom.SetUnicastMemberOperation

class SetUnicastChatPresenter: BasePresenter<ISetUnicastChatView>() {

    private val currentDMCGroupInfoObserver = Observer<CurrentDMCGroupInfo> { newDMCGroupInfo ->
        view?.addGroupMembersListToRecyclerView(newDMCGroupInfo)
    }

    private fun getCurrentGroupValue(): CurrentDMCGroupInfo? {
        return Device.currentGroupInfoDataHolder.currentValue
    }

    override fun subscribeToUpdates() {
        Device.currentGroupInfoDataHolder.subscribeToLiveData(currentDMCGroupInfoObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.currentGroupInfoDataHolder.unsubscribeFromLiveData(currentDMCGroupInfoObserver)
    }

    fun setUnicastMember(groupMember: GroupMember?) {
        // The result arrives through this callback after the queued operation runs. If the view is
        // null at that point, the success notice is dropped.
        val operation = SetUnicastMemberOperation(groupMember, object: OperationCallback {
            override fun onSuccess() {
                view?.onUnicastSetted()
            }
            // TODO handle error (nu pot seta member)
            override fun onError() {}
        })
        Device.putOperationInQueue(operation)
    }

}
