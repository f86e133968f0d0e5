/*
 * Displays three mutually exclusive ambient-audio options, each with a check mark, plus a
 * description hint. Button taps are only forwarded to the presenter. The marks and hint change
 * only when the presenter calls levelDependent, selfHearing or none, so the screen follows the
 * config state rather than the tap itself.
 */
package com.dalvivik.proconnect.mvp.settings.volume_levels.ambient_audio

import android.os.Bundle
import android.view.View
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.extensions.invisible
import com.dalvivik.proconnect.extensions.show
import kotlinx.android.synthetic.main.activity_ambient_audio.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class AmbientAudioActivity : BaseActivity<AmbientAudioPresenter>(), IAmbientAudioView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The layout must be inflated before setupViews, because the synthetic view properties
        // used there look up views in this layout.
        setContentView(R.layout.activity_ambient_audio)
        setupViews()
        attachPresenter()
    }

    override fun setupViews() {
        setupListeners()
        setupToolbar()
    }

    private fun setupListeners() {
        // The handlers read mPresenter only when a tap happens, so they can be registered before
        // attachPresenter runs.
        activity_ambient_audio_level_dependent_btn.onClick {
            mPresenter.levelDependent()
        }
        activity_ambient_audio_self_hearing_btn.onClick {
            mPresenter.selfHearing()
        }
        activity_ambient_audio_off_btn.onClick {
            mPresenter.none()
        }
    }

    private fun setupToolbar() {
        activity_ambient_audio_toolbar.setToolbarTitleText(R.string.volumeLevelsSectionAmbientAudio)
        activity_ambient_audio_toolbar.setLeftIconClickListener(View.OnClickListener { onBackPressed() })
        activity_ambient_audio_toolbar.setLeftIconImageRes(R.drawable.ic_arrow_back)
    }

    override fun onBackPressed() {
        onBackPressedWithBackAnim()
    }

    /**
     * Each of the three view callbacks shows one mark and makes the other two invisible, so
     * exactly one option appears selected.
     */
    override fun levelDependent() {
        activity_ambient_audio_ld_mark.show()
        activity_ambient_audio_sh_mark.invisible()
        activity_ambient_audio_off_mark.invisible()
        activity_ambient_audio_hint.show()
        activity_ambient_audio_hint.setText(R.string.volumeLevelsSectionLevelDependentDescription)
    }

    override fun selfHearing() {
        activity_ambient_audio_ld_mark.invisible()
        activity_ambient_audio_sh_mark.show()
        activity_ambient_audio_off_mark.invisible()
        activity_ambient_audio_hint.show()
        activity_ambient_audio_hint.setText(R.string.volumeLevelsSectionSelfHearingDescription)
    }

    /**
     * Off has no description, so the hint is hidden instead of being given text.
     */
    override fun none() {
        activity_ambient_audio_ld_mark.invisible()
        activity_ambient_audio_sh_mark.invisible()
        activity_ambient_audio_off_mark.show()
        activity_ambient_audio_hint.invisible()
    }

    override fun getPresenter(): AmbientAudioPresenter {
        return AmbientAudioPresenter.createPresenter()
    }
}
