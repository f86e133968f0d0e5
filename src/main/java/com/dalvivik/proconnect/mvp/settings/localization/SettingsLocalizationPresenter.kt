/*
 * Relays the device's user configuration to the localization screen. While subscribed, each config
 * update is forwarded to the attached view as an FM region callback and a language callback, with
 * null values skipped. isFmAvailable lets the view decide whether to offer the FM row.
 */
package com.dalvivik.proconnect.mvp.settings.localization

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device

class SettingsLocalizationPresenter : BasePresenter<ISettingsLocalizationView>() {

	//
	//  Companion object
	//---------------------------------------------------------------------------------------------
	companion object {
		fun createPresenter(): SettingsLocalizationPresenter {
			return SettingsLocalizationPresenter()
		}
	}

	//
	//  Private final vars
	//---------------------------------------------------------------------------------------------
	private val userConfigObserver = Observer<UserConfigParam> {
		// A null config or a null field is skipped, so the view keeps its last shown value; the
		// region is reported before the language.
		it?.fmRegion?.let { fMRegion ->
			view?.onSelectedFMBandChange(fMRegion)
		}
		it?.selectedLanguage?.let { language ->
			view?.onSelectedLanguageChange(language)
		}
	}

	//
	//  Private helper methods
	//---------------------------------------------------------------------------------------------
	private fun getUserConfigs(): UserConfigParam? {
		return Device.userConfigDataHolder.currentValue
	}

	//
	//  Override
	//---------------------------------------------------------------------------------------------
	override fun subscribeToUpdates() {
		// The same observer instance is passed to both subscribe and unsubscribe, so the
		// unsubscribe call can match the earlier registration.
		Device.userConfigDataHolder.subscribeToLiveData(userConfigObserver)
	}

	override fun unsubscribeFromUpdates() {
		Device.userConfigDataHolder.unsubscribeFromLiveData(userConfigObserver)
	}

	fun isFmAvailable() = Device.isFmAvailable()
}
