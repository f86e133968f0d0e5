/*
 * Sends number as the device's emergency dial number and waits until
 * Device.emergencyNumberDataHolder reports that same value. The callback is handed to the
 * Operation base class.
 */
package com.dalvivik.proconnect.operations.phone

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetEmergancyDial
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.device.Device

class SetEmergencyNumberOperation(val number: String, callback: OperationCallback) : Operation(callback), Observer<String?> {

    override fun getPacketToSend(): CAIPProtocol? {
        return SetEmergancyDial(number)
    }

    override fun subscribeToLiveDataUpdates() {
        Device.emergencyNumberDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.emergencyNumberDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: String?) {
        t?.let {
            // The match is exact string equality. A reported value with different formatting, such
            // as added spaces, does not complete the operation, and null is ignored.
            if (it == number) {
                onOperationSuccess()
            }
        }
    }
}
