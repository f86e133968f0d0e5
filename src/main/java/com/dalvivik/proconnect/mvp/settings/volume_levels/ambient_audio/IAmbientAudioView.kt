/*
 * Presenter callbacks that mark which one of three ambient-audio modes is active.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels.ambient_audio

import com.dalvivik.proconnect.base.view.IBaseView

interface IAmbientAudioView: IBaseView {

    fun levelDependent()

    fun selfHearing()

    fun none()
}
