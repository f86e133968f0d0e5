/*
 * Lets a volume row report a user edit back to its screen.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels

interface OnVolumeLevelChangedListener {
    fun onVolumeSettingsChanged()
}
