/*
 * Lets the presenter push the device's current mixing flags and sensitivities into the screen.
 */
package com.dalvivik.proconnect.mvp.settings.audio_settings

import com.dalvivik.proconnect.base.view.IBaseView

interface IAudioActivityView : IBaseView {

    fun setupViewState(
        intercomMixing: Boolean,
        twoWayMixing: Boolean,
        twoWaySharing: Boolean,
        micSens: Int,
        vadSens: Int
    )

}
