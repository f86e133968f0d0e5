/*
 * Open base model holding a mutable level and a fixed item type.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels.models

import com.dalvivik.proconnect.mvp.settings.volume_levels.VolumeLevelsItemType

open class VolumeModel(var level: Int, val type: VolumeLevelsItemType)
