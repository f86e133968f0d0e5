/*
 * Answers questions about device groups from the device's current group info holder and from the
 * database.
 */
package com.dalvivik.proconnect.utils

import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.services.database.DatabaseManager

object DeviceGroupUtils {

    fun isNoActiveGroupAvailable(): Boolean {
        // When no group info is held yet, this is treated as no active group being available.
        return Device.currentGroupInfoDataHolder.currentValue?.isNoActiveGroupAvailable ?: true
    }

    fun isGroupActive(groupId: String): Boolean {
        // With no group info the active id falls back to "0", so a groupId of "0" then counts as
        // active.
        var activeGroupId = Device.currentGroupInfoDataHolder.currentValue?.groupHeader?.groupId ?: "0"
        return groupId == activeGroupId;
    }

    fun checkIfGroupIsAlreadyInDatabase(groupId: String): Boolean {
        val group = DatabaseManager.getGroup(groupId)
        return group != null
    }
}
