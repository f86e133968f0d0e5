/*
 * Toggles a unicast chat with the member stored in the current group info. Building the packet
 * reads the device's current unicast state, chooses start or stop, and records that choice.
 * Updates from the unicast holder are then judged against the recorded choice, so getPacketToSend
 * must run before updates can be matched correctly.
 */
package com.dalvivik.proconnect.operations.intercom

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.dmc.SetToggleGroupUnicast
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.weldetro.bluetooth.packet.messeges.services.UpdateUnicastService
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastParameter
import com.weldetro.bluetooth.packet.messeges.settings.structures.UnicastState
import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.device.Device

class DMCUnicastOperation(callback: OperationCallback) :
    Operation(callback), Observer<UpdateUnicastService> {

    /**
     * Holds START until getPacketToSend sets it, and is overwritten on each packet build.
     */
    var unicastParameter: UnicastParameter = UnicastParameter.START
    var unicastMember: GroupMember? = null

    override fun onChanged(t: UpdateUnicastService?) {
        when(unicastParameter) {
            UnicastParameter.START -> {
                // A start counts only when the state is ACTIVE and the recorded member's id is in
                // the active list. An ACTIVE update for some other member keeps the operation
                // waiting.
                if (t != null && t.state == UnicastState.ACTIVE && unicastMember?.memberId in t.activeList) {
                    onOperationSuccess()
                }
            }
            UnicastParameter.STOP -> {
                // A stop succeeds on any IDLE state, whichever member was involved.
                if (t?.state == UnicastState.IDLE) {
                    onOperationSuccess()
                }
            }
            else -> {
                // Don't do anything
            }
        }
    }

    override fun subscribeToLiveDataUpdates() {
        Device.groupUnicastDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromLiveDataUpdates() {
        Device.groupUnicastDataHolder.unsubscribeFromLiveData(this)
    }

    override fun getPacketToSend(): SetToggleGroupUnicast {
        val currentGroupInfo = Device.currentGroupInfoDataHolder.currentValue
        unicastMember = currentGroupInfo?.unicastChatMember
        val currentUnicast = Device.groupUnicastDataHolder.currentValue
        // A missing unicast value, or any state other than ACTIVE, selects START; only ACTIVE
        // selects STOP. For example, an IDLE state leads to START, and success then needs an
        // ACTIVE update that lists the member.
        unicastParameter = if (currentUnicast?.state != UnicastState.ACTIVE) UnicastParameter.START else UnicastParameter.STOP
        return SetToggleGroupUnicast(unicastParameter, unicastMember)
    }

}
