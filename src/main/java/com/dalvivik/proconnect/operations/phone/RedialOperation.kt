/*
 * Asks the device to redial and treats the call state reaching ESTABLISHING as success. This
 * instance observes Device.stateDataHolder between subscribe and unsubscribe.
 */
package com.dalvivik.proconnect.operations.phone

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.phone.RedialNumber
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class RedialOperation : Operation(), Observer<UpdateStateService?> {

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        // Null updates, null states and any state other than ESTABLISHING leave the operation
        // waiting.
        t?.callState?.let {
            if (it == MobileCallState.ESTABLISHING) {
                onOperationSuccess()
            } else {
                //do nothing
            }
        }
    }

    override fun getPacketToSend(): RedialNumber? {
        return RedialNumber()
    }
}
