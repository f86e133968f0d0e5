/*
 * Shows the current song and its playback controls, and passes user actions to a MusicPresenter,
 * which answers through the IMusicView methods. Once the view exists, listeners are attached
 * first. The presenter then starts the music service and asks for media permission, and the answer
 * returns as accessToMusicPlayerGranted or accessToMusicPlayerDenied, which swap the song info
 * layout for the access prompt. Song changes arrive in updateSongInfo and progress in
 * updateProgressDurationInfo, both driving one seek bar whose max is the song duration.
 */
package com.dalvivik.proconnect.mvp.music

import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.res.ResourcesCompat
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.extensions.default_
import com.dalvivik.proconnect.extensions.disable
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.music.model.SongBean
import com.dalvivik.proconnect.music.utils.MusicUtils
import com.dalvivik.proconnect.mvp.quick_access.audio.IMusicView
import com.dalvivik.proconnect.mvp.quick_access.audio.MusicPresenter
import com.dalvivik.proconnect.mvp.quick_access.audio.PlayButtonState
import com.squareup.picasso.Picasso
import kotlinx.android.synthetic.main.fragment_music_player.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class MusicPlayerFragment : BaseFragment<MusicPresenter>(), IMusicView {

    companion object {
        /**
         * Tag under which MusicActivity adds this fragment to its container.
         */
        val TAG = "MusicPlayerFragment"

        fun newInstance(): MusicPlayerFragment {
            return MusicPlayerFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_music_player, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Without an attached activity, neither the service nor the permission request starts.
        activity?.let {
            mPresenter.initMusicService(it)
            mPresenter.requestPermissionForMediaFiles()
        }
    }

    override fun setupViews() {
        setListeners()
    }

    override fun updatePlayButtonState(state: PlayButtonState) {
        // PLAY shows the button's active look and PAUSE its paused look; any other state leaves
        // the button unchanged.
        when (state) {
            PlayButtonState.PLAY -> {
                setMusicButtonActiveState()
            }
            PlayButtonState.PAUSE -> {
                setMusicButtonDefaultState()
            }
            else -> {}
        }
    }

    override fun updateSongInfo(song: SongBean) {
        requireView().fragment_music_player_cover?.apply {
            val defaultCover = ResourcesCompat.getDrawable(this@MusicPlayerFragment.resources, R.drawable.ic_bg_cover_img_default, null)
            // RGB_565 uses two bytes per pixel and no alpha, half the memory of the default
            // ARGB_8888 bitmap; the default cover shows until the image loads.
            Picasso.with(this@MusicPlayerFragment.activity)
                        .load(Uri.parse(song.getAlbumCover(this@MusicPlayerFragment.context)))
                    .placeholder(defaultCover)
                    .config(Bitmap.Config.RGB_565)
                    .into(this)
        }

        requireView().fragment_music_player_title?.apply {
            text = song.title
        }

        requireView().fragment_music_player_artist?.apply {
            text = song.artist
        }

        requireView().fragment_music_player_song_length?.apply {
            text = MusicUtils.getFormatTimeMillis(song.duration)
        }

        // The max is set before the restored position is applied, so that position falls within
        // range; for example, a 180000 ms song with a last position of 60000 puts the thumb a
        // third of the way along.
        setSeekBarMax(song.duration)
        // The label and bar move only when the presenter reports a last position; otherwise they
        // keep their previous values.
        mPresenter?.getLastSongPosition()?.let { position ->
            requireView().fragment_music_player_current_song_pos?.apply {
                text = MusicUtils.getFormatTimeMillis(position)
            }
            updateSeekBar(position)
        }
    }

    override fun updateProgressDurationInfo(currentDuration: Int?) {
        requireView().fragment_music_player_seekbar?.apply {
            // The bar and the elapsed-time label take the same value on each progress update.
            updateSeekBar(currentDuration!!)

            requireView().fragment_music_player_current_song_pos.text = MusicUtils.getFormatTimeMillis(currentDuration)
        }
    }

    override fun getPresenter() = MusicPresenter()

    override fun onDestroyView() {
        // As on the quick access music panel: no broadcast or progress update outlives the view.
        mPresenter.unregisterMusicService()
        super.onDestroyView()
    }

    override fun accessToMusicPlayerGranted() {
        setupBasicMusicView()
    }

    override fun accessToMusicPlayerDenied() {
        setupNoMusicAccessView()
    }

    private fun setListeners() {
        requireView().fragment_music_player_seekbar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // Setting progress from code also fires this listener, so only drags by the user
                // lead to a seek.
                if (fromUser) {
                    val currentDuration = mPresenter.getCurrentDuration()
                    // No seek happens when the drag lands exactly on the presenter's current
                    // position, and with no known position every drag seeks; for example, dragging
                    // to 30000 while playback is at 12000 updates the label and seeks to 30000.
                    if (currentDuration == null || progress != currentDuration) {
                        requireView().fragment_music_player_current_song_pos.text = MusicUtils.getFormatTimeMillis(progress)
                        mPresenter.seekToCurentPosition(progress)
                    }

                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}

            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        requireView().fragment_music_player_previous_btn.setClickLayoutClickListener {
            mPresenter.playPreviousTrack()
        }

        requireView().fragment_music_player_play_pause.setClickLayoutClickListener {
            mPresenter.playPauseMusic()
        }

        requireView().fragment_music_player_next_btn.setClickLayoutClickListener {
            mPresenter.playNextTrack()
        }

        // Lets the user ask for media access again after a denial.
        requireView().fragment_music_player_allow_access.onClick {
            mPresenter.requestPermissionForMediaFiles()
        }
    }

    private fun setSeekBarMax(songMax: Int) {
        requireView().fragment_music_player_seekbar?.let {
            it.max = songMax
        }
    }

    private fun resetSeekBar() {
        requireView().fragment_music_player_seekbar?.let {
            it.progress = 0
        }
    }

    private fun updateSeekBar(progress: Int) {
        requireView().fragment_music_player_seekbar?.let {
            it.progress = progress
        }
    }

    /**
     * Maps ON to the active button look and OFF to the paused look, as updatePlayButtonState does
     * for PLAY and PAUSE.
     */
    private fun setMusicState(state: MusicState) {
        when (state) {
            MusicState.ON -> setMusicButtonActiveState()
            MusicState.OFF -> setMusicButtonDefaultState()
        }
    }

    private fun setMusicButtonActiveState() {
        requireView().fragment_music_player_play_pause?.activeMusicState()
    }

    private fun setMusicButtonDefaultState() {
        requireView().fragment_music_player_play_pause?.pauseMusicState()
    }

    /**
     * Hides the song info, disables all three controls and shows the access prompt;
     * setupBasicMusicView reverses each step.
     */
    private fun setupNoMusicAccessView() {
        requireView().fragment_music_player_music_info_layout?.hide()
        requireView().fragment_music_player_previous_btn?.disable()
        requireView().fragment_music_player_play_pause?.disable()
        requireView().fragment_music_player_next_btn?.disable()
        requireView().fragment_music_player_music_access_layout?.show()
    }

    private fun setupBasicMusicView() {
        requireView().fragment_music_player_music_info_layout?.show()
        requireView().fragment_music_player_previous_btn?.default_()
        requireView().fragment_music_player_play_pause?.default_()
        requireView().fragment_music_player_next_btn?.default_()
        requireView().fragment_music_player_music_access_layout?.hide()
    }


}
