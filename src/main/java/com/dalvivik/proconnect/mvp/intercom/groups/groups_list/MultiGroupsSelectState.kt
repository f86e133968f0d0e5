/*
 * Two modes of the group list: selecting groups or idle.
 */
package com.dalvivik.proconnect.mvp.intercom.groups.groups_list

enum class MultiGroupsSelectState {
    SELECT,
    IDLE
}
