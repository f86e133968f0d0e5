/*
 * A fragment that shows a compact music panel with previous, play/pause and next controls, the
 * current song's cover, title and artist, and a button for requesting media-file access. Taps go
 * to the presenter, which turns them into AudioRequest messages for a MusicService. That service
 * is built in onViewCreated and given the presenter's view, so updates come back through
 * IMusicView to set the play button, the song info and the access views. The service is released
 * in onDestroyView. Until it exists, every presenter call does nothing.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio.music_only

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.music.model.SongBean
import com.dalvivik.proconnect.mvp.quick_access.OnPermissionChangedListener
import com.dalvivik.proconnect.mvp.quick_access.audio.IMusicView
import com.dalvivik.proconnect.mvp.quick_access.audio.PlayButtonState
import com.squareup.picasso.Picasso

import kotlinx.android.synthetic.main.fragment_quick_access_audio_only_music.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class QuickAccessSingleMusicFragment : BaseFragment<QuickAccessSingleMusicPresenter>(),
    OnPermissionChangedListener, IMusicView, OnInternalStoragePermissionStateChanged {

    companion object {
        fun newInstance(): QuickAccessSingleMusicFragment {
            return QuickAccessSingleMusicFragment()
        }
    }

    /**
     * Returns a new presenter on every call rather than a cached instance.
     */
    override fun getPresenter(): QuickAccessSingleMusicPresenter {
        return QuickAccessSingleMusicPresenter.createPresenter()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_quick_access_audio_only_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()

        //Init the listener for broadcast
        mPresenter.initMusicService(activity as Activity)
    }

    /**
     * The presenter's safe call makes this a no-op if initMusicService never ran.
     */
    override fun onDestroyView() {
        // As on the quick access music panel: no broadcast outlives the view.
        mPresenter.unregisterMusicService()
        super.onDestroyView()
    }

    /**
     * Re-checks the permission states when a permission has changed.
     */
    override fun onPermissionChanged() {
        // The safe call skips the check while mPresenter is null.
        mPresenter?.checkPermissionStates()
    }

    override fun setupViews() {
        setupClickListeners()
    }

    private fun setupClickListeners() {

        // Each control only forwards to the presenter, which sends the matching AudioRequest. The
        // result reaches the UI later through updatePlayButtonState and updateSongInfo, not here.
        fragment_quick_access_audio_only_music_previous.setClickLayoutClickListener {
            mPresenter.playPreviousTrack()
        }

        fragment_quick_access_audio_only_music_play_stop.setClickLayoutClickListener {
            mPresenter.playPauseMusic()
        }

        fragment_quick_access_audio_only_music_next.setClickLayoutClickListener {
            mPresenter.playNextTrack()
        }

        // This uses Anko's coroutine onClick rather than the click-layout listener used by the
        // three playback controls.
        fragment_quick_access_music_no_access_btn.onClick {
            mPresenter.requestPermissionForMediaFiles()
        }

    }

    override fun updatePlayButtonState(state: PlayButtonState) {
        // Only PLAY gives the active look; every other PlayButtonState value falls to the paused
        // look. The safe calls drop updates that arrive after the view is gone.
        when (state) {
            PlayButtonState.PLAY -> {
                fragment_quick_access_audio_only_music_play_stop?.activeMusicState()
            }
            else -> {
                fragment_quick_access_audio_only_music_play_stop?.pauseMusicState()
            }
        }
    }

    /**
     * This panel accepts duration updates and discards them.
     */
    override fun updateProgressDurationInfo(currentDuration: Int?) {
    }

    override fun updateSongInfo(song: SongBean) {
        // Cover loading is skipped when the image view is absent, while the text fields below use
        // safe calls for the same case. The placeholder shows until the image loads. RGB_565
        // stores 2 bytes per pixel instead of ARGB_8888's 4, which halves bitmap memory.
        if (fragment_quick_access_audio_only_music_music_cover != null) {
            Picasso.with(activity as Context).load(Uri.parse(song.getAlbumCover(context)))
                .placeholder(R.drawable.ic_bg_cover_img_default)
                .config(Bitmap.Config.RGB_565)
                .into(fragment_quick_access_audio_only_music_music_cover)
        }
        fragment_quick_access_audio_only_music_song_name?.text = song.title
        fragment_quick_access_audio_only_music_singer?.text = song.artist
    }

    override fun accessToMusicPlayerGranted() {
        // Granted and denied mirror each other, so exactly one of the player view and the
        // no-access view is visible.
        fragment_quick_access_music_only_view.show()
        fragment_quick_access_music_no_access_view.hide()
    }


    override fun accessToMusicPlayerDenied() {
        fragment_quick_access_music_only_view.hide()
        fragment_quick_access_music_no_access_view.show()
    }

    /**
     * The permission callbacks from both interfaces end in the same visibility switch.
     */
    override fun onPermissionGranted() {
        accessToMusicPlayerGranted()
    }

    override fun onPermissionDenied() {
        accessToMusicPlayerDenied()
    }

}
