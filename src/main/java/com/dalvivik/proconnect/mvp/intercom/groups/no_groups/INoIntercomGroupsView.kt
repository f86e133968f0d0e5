/*
 * View contract for the no-groups screen that adds a request to show a stand-by dialog.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.no_groups

import com.dalvivik.proconnect.base.view.IBaseView

interface INoIntercomGroupsView : IBaseView {

    fun showStandByDialog()
}
