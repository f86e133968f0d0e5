/*
 * Declares callbacks for entering or deleting an IntercomGroupModel, where deletion also flags the
 * last group, and for select mode becoming active or interrupted.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners

import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel

interface IntercomGroupsInteractionListener {

    fun onEnterIntercomGroup(group: IntercomGroupModel)

    fun onDeleteIntercomGroup(group: IntercomGroupModel, isLastGroupRemoved: Boolean)

    fun onIntercomGroupSelectModeActive()

    fun onIntercomGroupSelectModeInterrupt()
}
