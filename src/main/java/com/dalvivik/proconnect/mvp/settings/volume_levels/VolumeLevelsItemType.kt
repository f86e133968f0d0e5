/*
 * Channel kinds that VolumeLevelsAdapter uses to choose each row's label and icon.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels

enum class VolumeLevelsItemType {
    SYSTEM_ANNOUNCEMENTS,
    PHONE,
    MUSIC,
    FM_RADIO,
    INTERCOM,
    INTERCOM_BG,
    SELF_HEARING,
}
