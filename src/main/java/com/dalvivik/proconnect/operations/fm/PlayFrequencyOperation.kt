/*
 * Tunes FM to one frequency with FMSetFrequency and observes device state. It succeeds when a
 * reported current station equals the requested value.
 */
package com.dalvivik.proconnect.operations.fm

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMSetFrequency
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class PlayFrequencyOperation(val value: Double) : Operation(null), Observer<UpdateStateService> {

    override fun onChanged(t: UpdateStateService?) {
        t?.let {
            // Uses exact Double equality, so a reported frequency that differs only by rounding
            // does not match. Null updates are skipped.
            if (value == it.currentStation) {
                onOperationSuccess()
            }
        }
    }

    override fun getPacketToSend(): CAIPProtocol? {
        return FMSetFrequency(value)
    }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

}
