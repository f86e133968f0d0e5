package com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums

/**
 * SELECTED while a group position is chosen for deletion, otherwise IDLE.
 */
enum class GroupDeleteState {
    SELECTED, // when group position is selected
    IDLE // no group position is selected
}
