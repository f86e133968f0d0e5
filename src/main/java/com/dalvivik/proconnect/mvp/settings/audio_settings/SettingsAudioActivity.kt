/*
 * Audio settings screen with three mixing switches, each with its own footer, two sensitivity
 * sliders and a link to the volume levels screen. Device state arrives through setupViewState, and
 * user input goes out through the presenter's setters. Switch listeners act only on presses and
 * sliders only on release, so values written by setupViewState are not sent back to the device.
 * Each footer follows its switch, both on user toggles and on pushed state.
 */
package com.dalvivik.proconnect.mvp.settings.audio_settings

import android.content.Intent
import android.os.Bundle
import android.widget.SeekBar

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.mvp.settings.volume_levels.SettingsVolumeLevelsActivity

import kotlinx.android.synthetic.main.activity_audio_settings.*

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange
import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsAudioActivity : BaseActivity<AudioActivityPresenter>(), IAudioActivityView {

    /**
     * setContentView must run before setupViews because the synthetic view properties look up
     * views in the inflated layout.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_audio_settings)
        setupViews()
        attachPresenter()
    }

    /**
     * Returns a new presenter on every call.
     */
    override fun getPresenter() = AudioActivityPresenter.createPresenter()

    override fun setupViews() {
        setupClickListeners()
        setupToolbar()
    }

    /**
     * Writing isChecked here fires onCheckedChange and writing progress fires onProgressChanged,
     * but nothing reaches the presenter because of the isPressed check and the empty progress
     * callback.
     */
    override fun setupViewState(
        intercomMixing: Boolean,
        twoWayMixing: Boolean,
        twoWaySharing: Boolean,
        micSens: Int,
        vadSens: Int
    ) {
        activity_audio_settings_intercom_switcher.isChecked = intercomMixing
        activity_audio_settings_two_way_switcher.isChecked = twoWayMixing
        activity_audio_settings_two_way_share_switcher.isChecked = twoWaySharing
        // The footers are set directly because the switch listeners skip changes that are not user
        // presses.
        setAudioIntercomMixingHint(intercomMixing)
        setAudioTwoWayMixingHint(twoWayMixing)
        setAudioTwoWaySharingHint(twoWaySharing)
        // SeekBar clamps progress to its range, so a device value outside it is shown at the
        // nearest end.
        activity_audio_settings_seekbar_microphone_sensitivity.progress = micSens
        activity_audio_settings_seekbar_vad_sensitivity.progress = vadSens
    }

    private fun setupToolbar() {
        activity_audio_settings_toolbar.setLeftIconClickListener { onBackPressed() }
        activity_audio_settings_toolbar.setToolbarTitleText(R.string.settingsListHeadsetAudioSettings)
        activity_audio_settings_toolbar.setLeftIconImageRes(R.drawable.ic_back)
    }

    /**
     * Both the system back button and the toolbar's left icon end up here.
     */
    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    private fun setupClickListeners() {
        activity_audio_settings_volumes_level_section.onClick {
            startActivity(Intent(this@SettingsAudioActivity, SettingsVolumeLevelsActivity::class.java))
            // The transition override follows startActivity so that it applies to the screen just
            // launched.
            overridePendingTransition(R.anim.enter_from_right, R.anim.enter_to_left)
        }
        setupSwitcherListeners()
        setupProgressBarListeners()
    }

    private fun setupSwitcherListeners() {
        // isPressed is false for programmatic isChecked changes, so toggles made by setupViewState
        // are not echoed back as a new config.
        activity_audio_settings_intercom_switcher.onCheckedChange { buttonView, isChecked ->
            if (buttonView?.isPressed == true) {
                mPresenter.setIntercomMixing(isChecked)
                setAudioIntercomMixingHint(isChecked)
            }
        }
        activity_audio_settings_two_way_switcher.onCheckedChange { buttonView, isChecked ->
            if (buttonView?.isPressed == true) {
                mPresenter.setTwoWayMixing(isChecked)
                setAudioTwoWayMixingHint(isChecked)
            }
        }
        activity_audio_settings_two_way_share_switcher.onCheckedChange { buttonView, isChecked ->
            if (buttonView?.isPressed == true) {
                mPresenter.setTwoWaySharing(isChecked)
                setAudioTwoWaySharingHint(isChecked)
            }
        }
    }

    /**
     * Picks the sharing footer string that matches the switch state.
     */
    private fun setAudioTwoWaySharingHint(isChecked: Boolean) {
        if (isChecked) {
            activity_audio_two_way_sharing_hint.setText(R.string.audioSettings2wayRadioSharingSharedFooter)
        } else {
            activity_audio_two_way_sharing_hint.setText(R.string.audioSettings2wayRadioSharingNotSharedFooter)
        }
    }

    private fun setAudioTwoWayMixingHint(isChecked: Boolean) {
        if (isChecked) {
            activity_audio_two_way_mixing_hint.setText(R.string.audioSettings2wayRadioMixingMixFooter)
        } else {
            activity_audio_two_way_mixing_hint.setText(R.string.audioSettings2wayRadioMixingNoMixFooter)
        }
    }

    /**
     * Picks the intercom mixing footer string that matches the switch state.
     */
    private fun setAudioIntercomMixingHint(isChecked: Boolean) {
        if (isChecked) {
            activity_audio_intercom_mixing_hint.setText(R.string.audioSettingsAudioMixingFooterInBluetoothWithoutDMC)
        } else {
            activity_audio_intercom_mixing_hint.setText(R.string.audioSettingsAudioMixingFooterInBluetooth)
        }
    }

    /**
     * Only onStopTrackingTouch reports to the presenter, so a drag sends a single value on release
     * rather than one per step, and programmatic progress changes are never sent.
     */
    private fun setupProgressBarListeners() {
        activity_audio_settings_seekbar_microphone_sensitivity.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    mPresenter.setMicSensitivity(it.progress)
                }
            }
        })
        activity_audio_settings_seekbar_vad_sensitivity.setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {}
            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                seekBar?.let {
                    mPresenter.setVadSensitivity(it.progress)
                }
            }
        })
    }

}
