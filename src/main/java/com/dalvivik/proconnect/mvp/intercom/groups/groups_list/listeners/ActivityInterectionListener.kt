/*
 * Declares callbacks that switch on select-groups state and toggle pairing-more-riders visibility
 * and enablement, the save button and edit mode.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners

interface ActivityInterectionListener {

    fun onSelectGroupsStateActive()

    fun setVisiblePairMoreRiders(enable: Boolean)

    fun setEnableSaveButton(enable: Boolean)

    fun setEditModeEnabled(enable: Boolean)

    fun setPairMoreRiderEnable(enable: Boolean)
}
