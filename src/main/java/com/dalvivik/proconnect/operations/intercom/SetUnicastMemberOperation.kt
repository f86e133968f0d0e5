/*
 * Selects the member for unicast chat with a SET command. It completes when the unicast holder
 * lists that member's id as either configured or active.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.dmc.SetToggleGroupUnicast
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastParameter
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.device.Device

class SetUnicastMemberOperation(
    private val groupMember: GroupMember?,
    callback: OperationCallback
) : Operation(callback), Observer<UpdateUnicastService> {

    override fun onChanged(t: UpdateUnicastService?) {
        // orEmpty turns missing lists into empty ones, so a null update fails the check instead of
        // throwing. Either list is enough, so a member that is already active also completes the
        // operation.
        if (groupMember?.memberId in t?.configuredList.orEmpty() ||
            groupMember?.memberId in t?.activeList.orEmpty()) {
            onOperationSuccess()
        }
    }

    override fun subscribeToLiveDataUpdates() {
        Device.groupUnicastDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupUnicastDataHolder.unsubscribeFromLiveData(this)
    }

    /**
     * The member is passed as given and may be null.
     */
    override fun getPacketToSend() = SetToggleGroupUnicast(UnicastParameter.SET, groupMember)
}
