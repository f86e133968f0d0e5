/*
 * Actions the audio settings screen sends when the user flips a mixing switch or releases a
 * slider.
 */
package com.dalvivik.proconnect.mvp.settings.audio_settings

interface IAudioPresenter {

    fun setIntercomMixing(intercomMixing: Boolean)

    fun setTwoWayMixing(twoWayMixing: Boolean)

    fun setTwoWaySharing(twoWaySharing: Boolean)

    fun setMicSensitivity(value: Int)

    fun setVadSensitivity(value: Int)

}
