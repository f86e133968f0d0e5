/*
 * Turns FM on at a given frequency with one FMTurnOn packet and observes device state. It succeeds
 * only when a reported station equals the value and the overall state is FM_ACTIVE.
 */
package com.dalvivik.proconnect.operations.fm

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMTurnOn
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.State
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class StartFmWithFrequencyOperation(val value: Double) : Operation(null), Observer<UpdateStateService> {

    override fun onChanged(t: UpdateStateService?) {
        t?.let {
            // Both conditions must hold in the same update. A matching frequency reported
            // alongside any other state is ignored, as are null updates.
            if (value == it.currentStation && it.state == State.FM_ACTIVE) {
                onOperationSuccess()
            }
        }
    }

    override fun getPacketToSend(): CAIPProtocol? {
        return FMTurnOn(value)
    }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

}
