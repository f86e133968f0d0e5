/*
 * Holds one process-wide group selection that callers share and change. Adding or removing a group
 * updates the list and the all-selected flag, then reports the new count to the single registered
 * listener. Clearing the selection empties the list without notifying anyone.
 */
package com.dalvivik.proconnect.mvp.intercom

import android.util.Log

import com.dalvivik.proconnect.mvp.intercom.groups.groups_list.IntercomGroupModel

object IntercomSelectedGroupsService {

    /**
     * Only one listener is kept. Each call to the setter replaces the previous one.
     */
    private var selectedGroupNumbersListener: OnDeleteDMCGroupsStateChangedListener? = null

    var areAllGroupsSelected: Boolean = false

    val selectedGroups: MutableList<IntercomGroupModel> = mutableListOf()


    /**
     * Duplicates are skipped by an equality check. The flag is always overwritten with the
     * caller's value, and the listener is notified even if nothing was added.
     */
    fun addGroupToSelection(group: IntercomGroupModel, areAllGroupsSelected: Boolean) {
        if (!selectedGroups.contains(group)) {
            selectedGroups.add(group)
        }
        this.areAllGroupsSelected = areAllGroupsSelected
        Log.d("IntercomGroupsService", "All groups selected $areAllGroupsSelected")
        updateGroupsNumberListener()
    }

    /**
     * The all-selected flag resets to false even when the group was not in the list.
     */
    fun removeGroupFromSelected(group: IntercomGroupModel) {
        if (selectedGroups.contains(group)) {
            selectedGroups.remove(group)
        }
        areAllGroupsSelected = false
        updateGroupsNumberListener()
    }

    /**
     * This does not notify the listener or reset the all-selected flag.
     */
    fun clearSelectedGroups() {
        selectedGroups.clear()
    }

    fun setGroupCapacityListener(selectedGroupNumbersListener: OnDeleteDMCGroupsStateChangedListener) {
        this.selectedGroupNumbersListener = selectedGroupNumbersListener
    }

    fun isGroupSelected(group: IntercomGroupModel): Boolean {
        return selectedGroups.contains(group)
    }

    /**
     * With three groups selected this calls onGroupsSelected(3), and with none it calls
     * onNoGroupsSelected.
     */
    private fun updateGroupsNumberListener() {
        when {
            selectedGroups.isEmpty() -> {
                selectedGroupNumbersListener?.onNoGroupsSelected()
            }
            else -> {
                selectedGroupNumbersListener?.onGroupsSelected(selectedGroups.size)
            }
        }
    }
}
