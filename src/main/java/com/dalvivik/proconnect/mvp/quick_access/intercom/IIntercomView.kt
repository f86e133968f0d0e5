/*
 * Declares the callbacks the intercom presenter uses to set the mute and private-chat buttons,
 * show a chosen member, or report no current group.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom

import com.weldetro.bluetooth.packet.messeges.services.GroupMember
import com.dalvivik.proconnect.base.view.IBaseView

interface IIntercomView : IBaseView {
    fun updateMuteButtonState(state: MuteState)
    fun updatePrivateChatButtonState(buttonState: UnicastButtonState)
    fun updatePrivateChatButtonWithMember(groupMember: GroupMember?)
    fun noAvailableCurrentGroup()
}
