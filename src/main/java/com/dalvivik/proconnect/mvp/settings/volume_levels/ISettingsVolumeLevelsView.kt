/*
 * Declares what the volume levels screen must show: the list of volume rows and the self-hearing
 * or level-dependent seekbar state.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels

import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.mvp.settings.volume_levels.models.VolumeModel

interface ISettingsVolumeLevelsView : IBaseView {
    fun updateVolumeLevelsViewState(levels: List<VolumeModel>)
    fun updateSelfHearingState(selfHearing: Boolean, levelDependent: Boolean, selfHearingValue: Int, levelDependentvalue: Int)
}
