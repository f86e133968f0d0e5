/*
 * Save and back button callbacks the fragment uses to end group-name editing.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.active_group

interface ActiveGroupInteractionListener {
    fun onSaveButtonPress()
    fun onBackButtonPress()
}
