/*
 * Ends or rejects a phone call, then waits for the device's call state to return to IDLE. The
 * caller's call state and direction are used only to pick the packet. Completion comes from
 * updates on Device.stateDataHolder, observed by this instance.
 */
package com.dalvivik.proconnect.operations.phone

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.phone.PhoneEndCall
import com.weldetro.bluetooth.packet.messeges.phone.PhoneRejectCall
import com.weldetro.bluetooth.packet.messeges.services.UpdateStateService
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallDirection
import com.weldetro.bluetooth.packet.messeges.settings.structures.MobileCallState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class EndCallOperation(private val callState: MobileCallState?,
                       private val callDirection: MobileCallDirection?) : Operation(),
    Observer<UpdateStateService?> {
    override fun subscribeToLiveDataUpdates() {
        Device.stateDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.stateDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateStateService?) {
        t?.callState?.let {
            if (it == MobileCallState.IDLE) {
                onOperationSuccess()
            }
        }
    }

    override fun getPacketToSend(): CAIPProtocol? {
        // Only an incoming call that is still ESTABLISHING is rejected. An outgoing ESTABLISHING
        // call, any other state, or a null state or direction sends the end-call packet.
        return if ( callState == MobileCallState.ESTABLISHING && callDirection ==  MobileCallDirection.INCOMING )
            PhoneRejectCall()
        else
            PhoneEndCall()
    }
}
