/*
 * User actions for choosing level-dependent, self-hearing or off ambient audio.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels.ambient_audio

interface IAmbientAudioPresenter {

    fun levelDependent()

    fun selfHearing()

    fun none()
}
