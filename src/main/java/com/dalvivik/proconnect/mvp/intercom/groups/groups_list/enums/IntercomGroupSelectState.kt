package com.dalvivik.proconnect.mvp.intercom.groups.groups_list.enums

/**
 * Selection state of a group position in the intercom list.
 */
enum class IntercomGroupSelectState {
    SELECTED, // when group position is selected

    NOT_SELECTED // no group position is selected
}
