/*
 * Requests the group name from the device and completes on the next value from the group name
 * holder. The name itself is not inspected here, so readers take it from the holder.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.services.GetDMCGroupName
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class GetDMCGroupNameOperation : Operation(null), Observer<String> {

    /**
     * Any update, including null, ends the operation.
     */
    override fun onChanged(t: String?) {
        onOperationSuccess()
    }

    override fun getPacketToSend(): CAIPProtocol = GetDMCGroupName()

    override fun subscribeToLiveDataUpdates() {
        Device.groupNameUpdateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupNameUpdateDataHolder.unsubscribeFromLiveData(this)
    }

}
