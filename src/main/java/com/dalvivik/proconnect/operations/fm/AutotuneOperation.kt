/*
 * Starts FM autotune by sending an FMAutoTune packet, then observes device state updates. It
 * succeeds as soon as the reported FM state is either autotune direction. Null updates and null FM
 * states are ignored.
 */
package com.dalvivik.proconnect.operations.fm

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.fm.FMAutoTune
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.FMState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class AutotuneOperation : Operation(null), Observer<UpdateStateService> {

    override fun onChanged(t: UpdateStateService?) {
        t?.let {
            it.fmState?.let { fmState ->
                when (fmState) {
                    // Success only confirms that autotune is running in either direction. No check
                    // is made on which station is reached.
                    FMState.AUTOTUNE_FORWARD, FMState.AUTOTUNE_BACKWARD -> {
                        onOperationSuccess()
                    }
                    else -> {
                    }
                }
            }
        }
    }

    override fun getPacketToSend(): CAIPProtocol? {
        return FMAutoTune()
    }

    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

}
