/*
 * Contract the quick-access presenter uses to push battery readings, the FM capability from
 * hardware config and which audio panel to show.
 */
package com.dalvivik.proconnect.mvp.quick_access

import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.mvp.quick_access.audio.AudioFragmentType

interface IQuickAccessView : IBaseView {
    fun onUpdateBatteryState(isCharging: Boolean, percentage: Int, isLiOn: Boolean)
    fun onSetupAudioFragment(isFMEnabled: Boolean)
    fun changeAudioFragment(audio: AudioFragmentType)
}
