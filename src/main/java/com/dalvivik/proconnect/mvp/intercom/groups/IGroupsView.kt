/*
 * Screen callbacks for intercom groups: delete progress, which group screen to show, the standby
 * notice, and the start, new member and end of pairing.
 */
package com.dalvivik.proconnect.mvp.intercom.groups

import com.dalvivik.proconnect.base.view.IBaseView

interface IGroupsView : IBaseView {
    fun onMultipleGroupDelete()
    fun onCurrentGroupDelete(name: String)
    fun onEndCurrentGroupDelete()
    fun onNoActiveGroup()
    fun onActiveGroup()
    fun onNoGroupsSaved()
    fun onStartMasterPairing()
    fun onStartMemberPairing()
    fun onNewMemberAdded()
    fun showStandByDialog()
    fun onEndPairing()
}
