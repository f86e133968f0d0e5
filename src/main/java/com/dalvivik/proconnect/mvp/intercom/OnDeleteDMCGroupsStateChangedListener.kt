/*
 * Callback for changes in how many groups are selected, either a positive count or none.
 */
package com.dalvivik.proconnect.mvp.intercom

interface OnDeleteDMCGroupsStateChangedListener {

    fun onGroupsSelected(num: Int)

    fun onNoGroupsSelected()
}
