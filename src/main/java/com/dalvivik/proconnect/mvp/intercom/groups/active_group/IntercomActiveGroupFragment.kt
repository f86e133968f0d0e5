package com.dalvivik.proconnect.mvp.intercom.groups.active_group

/**
 * Upper bounds used by this screen for a group name and a group size.
 */
private const val MAX_LENGTH_GROUP_NAME = 18
private const val MAX_RIDERS_IN_GROUP = 15
