/*
 * Declares one callback, onBackButtonPressed, for reacting to a back-button press.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list.listeners

interface ActivityBackButtonPressedListener {

    fun onBackButtonPressed()
}
