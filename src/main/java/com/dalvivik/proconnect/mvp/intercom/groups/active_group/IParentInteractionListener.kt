/*
 * Calls the active-group fragment makes on its parent fragment for pair-more-rider, save, edit
 * mode and back navigation.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

interface IParentInteractionListener {
    fun setPairMoreRiderEnable(enable: Boolean)
    fun setEnableSaveButton(enable: Boolean)
    fun onEnterCurrentGroup()
    fun setPairMoreRiderButtonVisible(enable: Boolean)
    fun setEditModeEnabled(enable: Boolean)
    fun onGroupListBackButtonClick()

}
