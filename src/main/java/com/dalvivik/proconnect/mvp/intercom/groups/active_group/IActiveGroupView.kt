/*
 * Contract the presenter uses to push active-group state into the screen: member list and group
 * info, group name, the member picked for private chat, and the mute and private-chat button
 * states.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.mvp.quick_access.intercom.MuteState
import com.dalvivik.proconnect.mvp.quick_access.intercom.UnicastButtonState

interface IActiveGroupView: IBaseView {
    fun addGroupMembersListToRecyclerView(currentGroupInfo: CurrentDMCGroupInfo?)
    fun updateUiWithGroupName(name: String?)
    fun onUnicastSetted(unicastMember: GroupMember?)
    fun updateMuteButtonState(state: MuteState)
    fun updatePrivateChatButtonState(buttonState: UnicastButtonState)
}
