/*
 * The three child screens the groups fragment swaps into its container.
 */
package com.dalvivik.proconnect.mvp.intercom.groups

enum class IntercomGroupsFragmentState {
    GROUP_LIST,
    ACTIVE_GROUP,
    NO_GROUPS
}
