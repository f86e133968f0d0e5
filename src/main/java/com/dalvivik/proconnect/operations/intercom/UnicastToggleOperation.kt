/*
 * Starts or stops unicast with a given member. The choice depends on the state the caller
 * supplies, not the device's stored state. It completes on the next unicast update, whatever that
 * update contains.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.dmc.SetToggleGroupUnicast
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastParameter
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class UnicastToggleOperation(private val unicastState: UnicastState?, private val groupMember: GroupMember?) :
    Operation(null), Observer<UpdateUnicastService> {

    override fun subscribeToLiveDataUpdates() {
        Device.groupUnicastDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupUnicastDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(t: UpdateUnicastService?) {
        // The update's state and member lists are not checked. The first unicast notification
        // after subscribing ends the operation, even if it still reflects the previous state.
        onOperationSuccess()
    }

    override fun getPacketToSend(): CAIPProtocol {
        // Only ACTIVE sends STOP. IDLE, any other state, or null sends START.
        return if (unicastState == UnicastState.ACTIVE) {
            SetToggleGroupUnicast(UnicastParameter.STOP, groupMember)
        } else {
            SetToggleGroupUnicast(UnicastParameter.START, groupMember)
        }
    }

}
