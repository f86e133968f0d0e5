/*
 * Selects the row count and intercom row position used by VolumeLevelsAdapter.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels

enum class VolumeLevelsDeviceType {
    FM_SUPPORT,
    NO_FM_SUPPORT,
}
