/*
 * Starts group pairing in the role chosen by pairType and succeeds once the device confirms that
 * role. getPacketToSend yields a start-master or start-member packet. The observer on
 * Device.groupEventDataHolder waits for a START event with the matching role. Subscribe and
 * unsubscribe pass the same observer instance, so removal matches the earlier registration.
 */
package com.dalvivik.proconnect.operations.intercom.pairing

import androidx.lifecycle.Observer
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.dmc.DMCStartMaster
import com.weldetro.bluetooth.packet.messeges.dmc.DMCStartMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateGroupEventService
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupEvent
import com.weldetro.bluetooth.packet.messeges.settings.structures.ActiveGroupRole
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device

class DMCPairOperation(private val pairType: DMCPairType, private val currentGroupId: String) :
    Operation() {

    /**
     * Null updates and events other than START are ignored. A START with the other role, such as
     * MEMBER while pairing as MASTER, does not complete the operation.
     */
    private val groupEventObserver = Observer<UpdateGroupEventService?> {
        it?.let {
            when {
                it.groupEvent == ActiveGroupEvent.START ->
                    when (pairType) {
                        DMCPairType.MEMBER -> if (it.groupRole == ActiveGroupRole.MEMBER) onOperationSuccess()
                        DMCPairType.MASTER -> if (it.groupRole == ActiveGroupRole.MASTER) onOperationSuccess()
                        else -> {
                            //do nothing
                        }
                    }
            }
        }
    }

    override fun subscribeToLiveDataUpdates() {
        Device.groupEventDataHolder.subscribeToLiveData(groupEventObserver)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupEventDataHolder.unsubscribeFromLiveData(groupEventObserver)
    }

    override fun getPacketToSend(): CAIPProtocol? {
        // MEMBER falls to the else branch, so any type other than MASTER sends the member start
        // packet.
        return when (pairType) {
            DMCPairType.MASTER -> DMCStartMaster()
            else -> DMCStartMember()
        }
    }
}
