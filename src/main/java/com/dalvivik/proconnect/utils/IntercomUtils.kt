/*
 * Returns the current group's id from the device's data holder, or an empty string when any link
 * in that chain is null.
 */
package com.dalvivik.proconnect.utils

import com.dalvivik.proconnect.device.Device

object IntercomUtils {

    fun getCurrentGroupId(): String {
        return Device.currentGroupInfoDataHolder.currentValue?.groupHeader?.groupId ?: ""
    }
}
