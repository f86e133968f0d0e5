/*
 * Shows the headset's current language and FM region, and opens a separate screen to change each
 * one. onCreate sets the layout, configures the toolbar, wires the row clicks, hides the FM row
 * when the presenter reports no FM support, and then attaches the presenter. After that, the
 * presenter's updates arrive through the two change callbacks and fill in the row texts.
 */
package com.dalvivik.proconnect.mvp.settings.localization

import android.os.Bundle
import android.content.Intent

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.Language
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseActivity
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.mvp.settings.localization.fm_band.SettingsFMBandActivity
import com.dalvivik.proconnect.mvp.settings.localization.language.SettingsHeadsetLanguageActivity

import kotlinx.android.synthetic.main.activity_settings_language.*
import org.jetbrains.anko.sdk27.coroutines.onClick

class SettingsLanguageFMBandMainActivity : BaseActivity<SettingsLocalizationPresenter>(),
	ISettingsLocalizationView {

	//
	//  Override
	//---------------------------------------------------------------------------------------------
	override fun getPresenter(): SettingsLocalizationPresenter {
		return SettingsLocalizationPresenter()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		setContentView(R.layout.activity_settings_language)

		// The toolbar is configured before setupViews because setupViews may replace its title
		// with the no-FM variant; in the reverse order the FM title would remain.
		initMaterialToolbarView()
		setupViews()
		attachPresenter()
	}

	override fun setupViews() {
		setupClickListeners()

		// Without FM support the FM band row is removed and the title drops its mention of FM.
		if (!mPresenter.isFmAvailable()) {
			activity_settings_language_app_fm_band.hide()
			toolbar.setToolbarTitleText(R.string.settingsListLanguageAndRegionLocalizationNoFM)
		}
	}

	override fun onSelectedLanguageChange(language: Language) {
		// The language is named in its own locale, so German shows as its native name; the first
		// letter is then capitalized.
		activity_settings_language_app_current_headset_language.text =
			language.locale.getDisplayName(language.locale)?.capitalize()
	}

	override fun onSelectedFMBandChange(fmBand: UserConfigParam.FMRegion) {
		// Only WORLDWIDE and JAPAN produce a label; any other region leaves the previously shown
		// text in place.
		when (fmBand) {
			UserConfigParam.FMRegion.WORLDWIDE -> activity_settings_language_app_current_fm_band.text =
				getString(R.string.fmBandCommonWorldwide)

			UserConfigParam.FMRegion.JAPAN -> activity_settings_language_app_current_fm_band.text =
				getString(R.string.fmBandCommonJapanese)

			else -> {}
		}
	}

	//
	//  Override
	//---------------------------------------------------------------------------------------------
	override fun onBackPressed() {
		onBackPressedWithBackAnim()
	}

	//
	//  Init Views
	//---------------------------------------------------------------------------------------------
	private fun setupClickListeners() {
		// Both rows open their screen with the same slide-in-from-right transition.
		activity_settings_language_app_headset_language.onClick {
			startActivity(Intent(this@SettingsLanguageFMBandMainActivity, SettingsHeadsetLanguageActivity::class.java))
			overridePendingTransition(R.anim.enter_from_right, R.anim.enter_to_left)
		}
		activity_settings_language_app_fm_band.onClick {
			startActivity(Intent(this@SettingsLanguageFMBandMainActivity, SettingsFMBandActivity::class.java))
			overridePendingTransition(R.anim.enter_from_right, R.anim.enter_to_left)
		}
	}

	private fun initMaterialToolbarView() {
		toolbar.setLeftIconImageRes(R.drawable.ic_back)
		toolbar.setToolbarTitleText(R.string.settingsListLanguageAndRegionLocalizationFM)
		// The back icon goes through onBackPressed so it gets the same back animation as the
		// system back key.
		toolbar.setLeftIconClickListener {
			onBackPressed()
		}
	}
}
