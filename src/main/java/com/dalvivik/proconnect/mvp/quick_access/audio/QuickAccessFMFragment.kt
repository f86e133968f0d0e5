/*
 * Shows the FM quick access controls, turns taps into presenter calls, and renders the FM state
 * that the presenter pushes back as a PlayButtonState. Play/stop, next and previous each queue a
 * device operation through QuickAccessFMPresenter. The music switch asks the hosting activity to
 * swap to the music fragment. Rendering a state sets the play/stop button to active or paused and
 * lights or clears the scan indicators on the next and previous buttons.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseFragment
import com.dalvivik.proconnect.mvp.quick_access.QuickAccessAudioFragmentChangeListener
import com.dalvivik.proconnect.view.buttons.MediumButtonRadio
import com.dalvivik.proconnect.view.buttons.MusicSwitchButton

class QuickAccessFMFragment : BaseFragment<QuickAccessFMPresenter>(), IFMView {

    /**
     * Set from the hosting activity in setupViews; it stays null when the activity does not
     * implement the listener, and then the switch tap does nothing.
     */
    private var fragmentChangeListener: QuickAccessAudioFragmentChangeListener? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_quick_access_audio_fm, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Listeners need the inflated view, so setup runs here; requireView would throw if it ran
        // before onCreateView returned.
        setupViews()
    }

    override fun setupViews() {
        try {
            // A host that is not a QuickAccessAudioFragmentChangeListener throws
            // ClassCastException here; the exception is only printed, so the other buttons are
            // still wired.
            fragmentChangeListener = activity as QuickAccessAudioFragmentChangeListener
        } catch (e: ClassCastException) {
            e.printStackTrace()
        }

        requireView().findViewById<MusicSwitchButton>(R.id.fragment_quick_access_fm_music_switcher)
                .setClickLayoutClickListener {
                    fragmentChangeListener?.triggerMusic()
                }


        requireView().findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_play_stop)
                .setClickLayoutClickListener {
                    // The presenter reads the current FM state itself, so the view passes no
                    // arguments.
                    mPresenter?.startFMToggle()
                }

        requireView().findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_next)
                .setClickLayoutClickListener {
                    mPresenter?.playNextPreset()
                }

        requireView().findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_previous)
                .setClickLayoutClickListener {
                    mPresenter?.playPreviousPreset()
                }

    }

    override fun getPresenter(): QuickAccessFMPresenter? {
        // Returns a new presenter on every call.
        return QuickAccessFMPresenter()
    }

    override fun updatePlayButtonState(state: PlayButtonState) {
        // Example: a device FM state of IDLE arrives as PAUSE, which pauses play/stop and turns
        // off both scan indicators.
        when (state) {
            PlayButtonState.PLAY -> {
                startFmPlaying()
            }

            PlayButtonState.PAUSE -> {
                stopFMPlaying()
            }

            PlayButtonState.SCAN_UP -> {
                scanUpEnable()
            }

            PlayButtonState.SCAN_DOWN -> {
                scanDownEnable()
            }


            else -> {
            }
        }
    }

    /**
     * Scanning counts as playing, so play/stop shows active; only the next button gets the scan-up
     * indicator, and the previous button is left unchanged.
     */
    private fun scanUpEnable(){
        val radio = requireView().findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_play_stop)
        radio?.let {
            it.activeMusicState()
        }
        requireView().findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_next)
                .activeScanUPButton()
    }

    /**
     * Clears both scan indicators as well as pausing, so a scan that ends in IDLE does not leave
     * next or previous lit.
     */
    private fun stopFMPlaying() {
        val radio = requireView().findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_play_stop)
        radio?.let {
            it.pauseMusicState()
        }

        requireView().findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_next)
                .stopScanUPButton()

        requireView().findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_previous)
                .stopScanDownButton()
    }

    /**
     * Also clears both scan indicators, since any FM state other than idle or scanning arrives as
     * PLAY, including the state after a scan settles.
     */
    private fun startFmPlaying() {

        val radio = requireView().findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_play_stop)
        radio?.let {
            it.activeMusicState()
        }

        requireView().findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_next)
                .stopScanUPButton()

        requireView().findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_previous)
                .stopScanDownButton()

    }

    /**
     * Mirror of scanUpEnable: play/stop becomes active and only the previous button shows the
     * scan-down indicator.
     */
    private fun scanDownEnable(){
        val radio = requireView().findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_play_stop)
        radio?.let {
            it.activeMusicState()
        }
        requireView().findViewById<MediumButtonRadio>(R.id.fragment_quick_access_fm_previous)
                .activeScanDownButton()
    }

    companion object {
        /**
         * Builds the fragment with no arguments bundle.
         */
        fun newInstance() = QuickAccessFMFragment()
    }

}
