/*
 * Forwards music screen actions to a MusicService that it creates itself, so every call here does
 * nothing until initMusicService has run. Play/pause, next and previous become AudioRequest
 * values, and seeking, duration queries, permission handling and teardown each pass straight to
 * one service method. The BasePresenter update hooks have empty bodies, so this presenter observes
 * no LiveData of its own.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio

import android.app.Activity

import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.services.AudioRequest
import com.dalvivik.proconnect.services.MusicService

class MusicPresenter : BasePresenter<IMusicView>() {

    /**
     * Null until initMusicService runs; every method below uses a safe call on it.
     */
    private var musicService: MusicService? = null

    fun initMusicService(activity: Activity?) {
        // Gives the service the presenter's current view; a second call replaces the earlier
        // service instance.
        musicService = MusicService(activity, view)
    }

    override fun subscribeToUpdates() {

    }

    override fun unsubscribeFromUpdates() {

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

    fun unBindMusicService() {
        musicService?.unbindMusicService()
    }

    fun unregisterMusicService(){
        musicService?.unregisterServiceBroadcast()
    }

    fun seekToCurentPosition(seekPos: Int) {
        musicService?.seekToCurrentPosition(seekPos)
    }

    fun getCurrentDuration(): Int? {

        // The return inside let leaves the function with the service's value as it comes; null is
        // returned below only when no service exists.
        musicService?.let { service ->
            return service.getCurrentSongDuration()
        }

        return null
    }

    fun getLastSongPosition(): Int? {

        musicService?.let { service ->
            return service.getLastSongDuration()
        }

        return null
    }

    fun requestPermissionForMediaFiles() {
        musicService?.requestPermissionForMusicPlayer()
    }

    fun checkPermissionStates() {
        musicService?.checkPermissionStates()
    }

}
