/*
 * Callbacks a music screen implements for permission results, play button state, current song and
 * playback progress; MusicPresenter hands this view to MusicService.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio

import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.music.model.SongBean

interface IMusicView : IBaseView{

    fun accessToMusicPlayerDenied()

    fun accessToMusicPlayerGranted()

    fun updatePlayButtonState(state: PlayButtonState)

    fun updateSongInfo(song: SongBean)

    /**
     * The duration is nullable, so implementations must accept a missing value.
     */
    fun updateProgressDurationInfo(currentDuration: Int?)

}
