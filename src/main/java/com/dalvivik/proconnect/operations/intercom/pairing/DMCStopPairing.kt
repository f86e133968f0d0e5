/*
 * Cancels group pairing by sending a cancel-grouping packet, then waits for the device to report
 * that grouping is idle. The class observes group event updates itself. It registers and
 * unregisters this same instance on Device.groupEventDataHolder.
 */
package com.dalvivik.proconnect.operations.intercom.pairing

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.dmc.DMCCancelGrouping
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupEvent
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class DMCStopPairing : Operation(), Observer<UpdateGroupEventService?> {

    override fun getPacketToSend(): CAIPProtocol? {
        return DMCCancelGrouping()
    }

    override fun onChanged(t: UpdateGroupEventService?) {
        // A null update or null event is skipped. Only IDLE completes the operation; any other
        // event leaves it waiting.
        t?.groupEvent?.let {
            if (it == ActiveGroupEvent.IDLE) onOperationSuccess()
        }
    }

    override fun subscribeToLiveDataUpdates() {
        Device.groupEventDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupEventDataHolder.unsubscribeFromLiveData(this)
    }
}
