/*
 * Shows the music quick access controls and hands taps to MusicPresenter, which relays them to a
 * MusicService that is created once the view exists. It also implements
 * OnPermissionChangedListener, so a permission change makes the service re-check permission
 * states. The radio switch asks the hosting activity to swap to the FM fragment. Of the view
 * callbacks, only the play button state changes the UI, and only for PLAY and PAUSE.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.music.model.SongBean
import com.dalvivik.proconnect.mvp.quick_access.OnPermissionChangedListener
import com.dalvivik.proconnect.mvp.quick_access.QuickAccessAudioFragmentChangeListener
import com.dalvivik.proconnect.view.buttons.MediumButtonMusic
import com.dalvivik.proconnect.view.buttons.MusicSwitchButton

class QuickAccessMusicFragment : BaseFragment<MusicPresenter>(), IMusicView, OnPermissionChangedListener {

    /**
     * Null when the host activity does not implement the listener, and then the radio switch tap
     * does nothing.
     */
    private var fragmentChangeListener: QuickAccessAudioFragmentChangeListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quick_access_audio_music, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // The service is built after setupViews, so taps before this point reach a null service in
        // the presenter and are ignored.
        mPresenter.initMusicService(activity)
    }

    override fun setupViews() {
        try {
            // A cast failure is only printed, so the playback buttons below are still wired.
            fragmentChangeListener = activity as QuickAccessAudioFragmentChangeListener
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }

        requireView().findViewById<MusicSwitchButton>(R.id.fragment_quick_access_music_radio_switcher)
            .setClickLayoutClickListener {
                fragmentChangeListener?.triggerRadio()
            }

        requireView().apply {
            findViewById<MediumButtonMusic>(R.id.fragment_quick_access_music_play_stop)
                .setClickLayoutClickListener {
                    // Each playback button maps to exactly one AudioRequest sent through the
                    // presenter.
                    mPresenter.playPauseMusic()
                }

            findViewById<MediumButtonMusic>(R.id.fragment_quick_access_music_next)
                .setClickLayoutClickListener {
                    mPresenter.playNextTrack()
                }

            findViewById<MediumButtonMusic>(R.id.fragment_quick_access_music_previous)
                .setClickLayoutClickListener {
                    mPresenter.playPreviousTrack()
                }

        }
    }

    override fun accessToMusicPlayerDenied() {

    }

    override fun accessToMusicPlayerGranted() {
    }

    override fun onPermissionChanged() {
        // Asks the service to re-check permission states after the host reports a change.
        mPresenter?.let {
            it.checkPermissionStates()
        }
    }

    override fun onDestroyView() {
        // Unregisters the broadcast before the view is torn down, so updates stop reaching a
        // destroyed view. The service binding is not released here: it keeps the music service,
        // and a song playing, alive after the screen.
        mPresenter.unregisterMusicService()
        super.onDestroyView()
    }

    override fun updatePlayButtonState(state: PlayButtonState) {
        // SCAN_UP and SCAN_DOWN apply only to FM and fall through to the empty branch.
        when (state) {
            PlayButtonState.PLAY -> {
                // Uses the nullable view rather than requireView, so a state update that arrives
                // after the view is destroyed does nothing instead of throwing.
                val music =
                    view?.findViewById<MediumButtonMusic>(R.id.fragment_quick_access_music_play_stop)
                music?.let {
                    it.activeMusicState()
                }

            }

            PlayButtonState.PAUSE -> {
                val music =
                    view?.findViewById<MediumButtonMusic>(R.id.fragment_quick_access_music_play_stop)
                music?.let {
                    it.pauseMusicState()
                }
            }

            else -> {
            }
        }
    }

    override fun updateSongInfo(song: SongBean) {

    }

    override fun updateProgressDurationInfo(currentDuration: Int?) {
    }

    override fun getPresenter(): MusicPresenter {
        // Returns a new presenter on every call; its service is created later in onViewCreated.
        return MusicPresenter()
    }

    companion object {
        fun newInstance() = QuickAccessMusicFragment()
    }
}
