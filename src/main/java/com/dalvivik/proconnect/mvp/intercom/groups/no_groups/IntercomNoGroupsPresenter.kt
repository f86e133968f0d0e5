/*
 * Decides whether a pairing request from the no-groups screen may go ahead, based on the device
 * state it observes. stateObserver keeps isStandBy current while it is registered through
 * subscribeToUpdates and removed through unsubscribeFromUpdates. pairMaster and pairMember queue a
 * DMCPairOperation with the current group id only in stand-by, and otherwise ask the view to show
 * the stand-by dialog.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.no_groups

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.State
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.intercom.pairing.DMCPairOperation
import com.dalvivik.proconnect.operations.intercom.pairing.DMCPairType
import com.dalvivik.proconnect.utils.IntercomUtils

class IntercomNoGroupsPresenter(
) : BasePresenter<INoIntercomGroupsView>()  {

    /**
     * Starts false, so a pairing request made before the first state update shows the dialog
     * instead of pairing.
     */
    private var isStandBy = false

    /**
     * A null update also sets the flag to false.
     */
    private val stateObserver: Observer<UpdateStateService> = Observer { state ->
        isStandBy = state?.state == State.STAND_BY
    }

    override fun subscribeToUpdates() {
        Device.stateDataHolder.subscribeToLiveData(stateObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(stateObserver)
    }

    fun pairMaster() {
        if (isStandBy) {
            Device.putOperationInQueue(DMCPairOperation(DMCPairType.MASTER, IntercomUtils.getCurrentGroupId()))
        } else {
            view?.showStandByDialog()
        }
    }

    fun pairMember() {
        if (isStandBy) {
            Device.putOperationInQueue(DMCPairOperation(DMCPairType.MEMBER, IntercomUtils.getCurrentGroupId()))
        } else {
            view?.showStandByDialog()
        }
    }

    companion object {
        fun createPresenter(): IntercomNoGroupsPresenter {
            return IntercomNoGroupsPresenter()
        }
    }
}
