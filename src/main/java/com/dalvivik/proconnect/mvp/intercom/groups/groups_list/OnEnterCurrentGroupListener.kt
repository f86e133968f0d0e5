/*
 * Callback with a single event for entering the current group.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

interface OnEnterCurrentGroupListener {
    fun onEnterCurrentGroup()
}
