/*
 * Asks the device to delete its current group. The operation counts as done once the current group
 * info holder reports a group header that is empty. The delete packet carries no parameters.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.dmc.DMCDeleteGroup
import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.device.Device

class DMCDeleteGroupOperation(callback: OperationCallback?) : Operation(callback), Observer<CurrentDMCGroupInfo> {

    override fun getPacketToSend(): CAIPProtocol = DMCDeleteGroup()

    override fun subscribeToLiveDataUpdates() {
        Device.currentGroupInfoDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.currentGroupInfoDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: CurrentDMCGroupInfo?) {
        // The == true check treats a null update or a null header as no match. Only a reported
        // empty group finishes the operation.
        if (t?.groupHeader?.isEmptyGroup() == true) {
            onOperationSuccess()
        }
    }

}
