/*
 * Contract the presenter uses to push group info to the list screen and to report a successful
 * private-chat setup.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom.unicast

import com.weldetro.bluetooth.packet.messeges.services.CurrentDMCGroupInfo
import com.dalvivik.proconnect.base.view.IBaseView

interface ISetUnicastChatView: IBaseView {
    fun addGroupMembersListToRecyclerView(currentGroupInfo: CurrentDMCGroupInfo?)
    fun onUnicastSetted()
}
