/*
 * Pushes a locally held group header to the device and finishes on the next value from the group
 * member holder. That value is not checked against the group that was sent. The header fields are
 * taken from the model at the moment the packet is built.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.dmc.SendGroupHeader
import com.weldetro.bluetooth.packet.messeges.services.GroupHeader
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel

import java.util.ArrayList

class DMCSendGroupToDeviceOperation(val group: IntercomGroupModel) : Operation(null), Observer<Byte> {

    /**
     * Any update, including null, completes the operation. The byte is never compared with the
     * sent group.
     */
    override fun onChanged(t: Byte?) {
        onOperationSuccess()
    }

    override fun subscribeToLiveDataUpdates() {
        Device.groupMemberDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupMemberDataHolder.unsubscribeFromLiveData(this)
    }

    override fun getPacketToSend(): CAIPProtocol {
        // The members and multicast lists are copied into new ArrayLists, so later changes to the
        // model's lists do not alter a header that is already built.
        val header = GroupHeader(
            group.memberId,
            group.numberOfUnits,
            group.maxNumberOfUnits,
            group.groupIdBytes,
            ArrayList(group.membersBt),
            ArrayList(group.multicast)
        )
        return SendGroupHeader(header)
    }

}
