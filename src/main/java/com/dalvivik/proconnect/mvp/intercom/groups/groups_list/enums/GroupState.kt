package com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums

/**
 * Tracks whether the user is currently inside any group or none.
 */
enum class GroupState {
    ACTIVE, // when user is inside a group
    IDLE // when user is not in any group
}
