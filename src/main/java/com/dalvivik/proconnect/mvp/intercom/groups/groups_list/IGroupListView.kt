/*
 * Contract the screen implements so it can be given intercom groups to list, told which group is
 * active by ID, and asked to show a standby dialog.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

import com.dalvivik.proconnect.base.view.IBaseView

interface IGroupListView : IBaseView {
    fun setIntercomGroupsList(groups: List<IntercomGroupModel>)
    fun showStandByDialog()
    fun setActiveGroup(groupId: String)
}
