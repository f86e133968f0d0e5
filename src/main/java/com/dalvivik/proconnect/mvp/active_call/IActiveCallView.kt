/*
 * Screen contract the active-call presenter drives: group name and capacity, the private chat
 * member, bridge and unicast buttons in default, active or disabled states, plus error dialogs for
 * failed bridge or unicast operations.
 */
package com.dalvivik.proconnect.mvp.active_call

import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.base.view.IBaseView

interface IActiveCallView : IBaseView {

    fun updateUiWithGroupName(groupName: String?)

    fun updateUIWithActiveGroupName(groupName: String?)

    fun updateUiWithPrivateChat(member: GroupMember?)

    fun updateUIWithCurrentGroupCapacity(capacity: Int?)

    fun noActiveGroupAvailable()

    fun setDefaultBridgeButton()

    fun setActiveBridgeButton()

    fun setDisableBridgeButton()

    fun setDefaultUnicastButton()

    fun setActiveUnicastButton(unicastName:String?)

    fun setDisableUnicastButton()

    fun showUnicastErrorDialog(unicastName:String?)

    fun showBridgeErrorDialog()

}
