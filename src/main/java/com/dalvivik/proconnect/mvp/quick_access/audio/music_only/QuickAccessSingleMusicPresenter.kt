/*
 * A presenter that wraps one nullable MusicService for the music panel. initMusicService must run
 * first; every other method goes through a safe call and silently does nothing while the service
 * is null. The service receives the activity and this presenter's view, which lets it push
 * play-state, song and permission updates straight to the fragment.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio.music_only

import android.app.Activity

import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.mvp.quick_access.audio.IMusicView
import com.dalvivik.proconnect.services.AudioRequest
import com.dalvivik.proconnect.services.MusicService

class QuickAccessSingleMusicPresenter : BasePresenter<IMusicView>() {

    /**
     * Contains reference for MusicService used for playback control.
     */
    private var musicService: MusicService? = null

    companion object {
        fun createPresenter(): QuickAccessSingleMusicPresenter {
            return QuickAccessSingleMusicPresenter()
        }
    }

    override fun subscribeToUpdates() {
        // not used
    }

    override fun unsubscribeFromUpdates() {
        // not used
    }

    /**
     * Each call builds a new MusicService bound to the current view and replaces any earlier
     * reference.
     */
    fun initMusicService(activity: Activity) {
        musicService = MusicService(activity, view)
    }

    fun playPauseMusic() {
        musicService?.sendMusicRequest(AudioRequest.PLAY_PAUSE)
    }

    fun playNextTrack() {
        musicService?.sendMusicRequest(AudioRequest.NEXT)
    }

    fun playPreviousTrack() {
        musicService?.sendMusicRequest(AudioRequest.PREVIOUS)
    }

    fun unregisterMusicService() {
        musicService?.unregisterServiceBroadcast()
    }

    /**
     * Returns null until initMusicService has run; otherwise it passes on the service's
     * getLastSongDuration value.
     */
    fun getLastSongPosition(): Int? {
        return musicService?.getLastSongDuration()
    }

    /**
     * Both permission methods delegate entirely to the service, which reports the outcome back
     * through the view's granted or denied methods.
     */
    fun requestPermissionForMediaFiles() {
        musicService?.requestPermissionForMusicPlayer()
    }

    fun checkPermissionStates() {
        musicService?.checkPermissionStates()
    }

}
