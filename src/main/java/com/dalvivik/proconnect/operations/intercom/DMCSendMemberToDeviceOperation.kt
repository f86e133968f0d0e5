/*
 * Sends one group member's address, id, capabilities and name to the device. It completes on the
 * next value from the group member holder, which is the same holder the group header send listens
 * to.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.CAIPProtocol
import com.weldetro.bluetooth.packet.messeges.dmc.SendGroupMember
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupMember

class DMCSendMemberToDeviceOperation(val member: IntercomGroupMember) : Operation(null), Observer<Byte> {

    /**
     * Any update, even null, counts as success. The value is not checked against the member that
     * was sent, so an unrelated update that arrives first also ends the wait.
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
        return SendGroupMember(
            GroupMember(
                member.bluetoothAddress,
                member.memberId,
                member.capabilities,
                member.name
            )
        )
    }

}
