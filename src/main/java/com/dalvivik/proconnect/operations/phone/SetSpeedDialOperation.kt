/*
 * Sends phoneNumber as the device's speed-dial number and completes when
 * Device.speedDialDataHolder reports that same string. The callback is passed through to
 * Operation.
 */
package com.dalvivik.proconnect.operations.phone

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.messeges.settings.messages.SetSpeedDial
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.device.Device

class SetSpeedDialOperation(private val phoneNumber: String, callback: OperationCallback) : Operation(callback), Observer<String?> {

    override fun getPacketToSend(): SetSpeedDial? {
        return SetSpeedDial(phoneNumber)
    }

    override fun onChanged(t: String?) {
        // Null values and any other number are ignored. A stale speed-dial value reported before
        // the change therefore does not end the operation early.
        t?.let {
            if (it == phoneNumber) {
                onOperationSuccess()
            }
        }
    }

    override fun subscribeToLiveDataUpdates() {
        Device.speedDialDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.speedDialDataHolder.unsubscribeFromLiveData(this)
    }
}
