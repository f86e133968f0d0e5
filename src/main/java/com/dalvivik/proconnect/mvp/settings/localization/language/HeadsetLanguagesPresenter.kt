/*
 * Connects the headset language screen to the Device's live data. It passes the user config's
 * selected language and the supported language list to the view, and writes a newly chosen
 * language back by queuing a SetUserConfigOperation. The observers are held in fields so that
 * unsubscribeFromUpdates removes the same instances that subscribeToUpdates added.
 */
package com.dalvivik.proconnect.mvp.settings.localization.language

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.settings.configs.SupportedLanguageListConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.Language
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.user_configs.SetUserConfigOperation

class HeadsetLanguagesPresenter : BasePresenter<IHeadsetLanguagesView>() {

    companion object {
        fun createPresenter(): HeadsetLanguagesPresenter {
            return HeadsetLanguagesPresenter()
        }
    }

    private val userConfigObserver = Observer<UserConfigParam> {
        // Updates with no config or no selected language are dropped, so the view keeps its last
        // check mark.
        val selectedLanguage: Language? = it?.selectedLanguage
        if (selectedLanguage != null) {
            view?.onSelectedLanguageChange(selectedLanguage)
        }
    }

    private val languageListObserver = Observer<SupportedLanguageListConfigParam> {
        val supportedLanguages: ArrayList<Language>? = it?.languageList
        if (supportedLanguages != null) {
            // The selection is read from the latest user config at this moment; it is null if no
            // config has arrived yet.
            view?.updateUiWithListOfSupportedLanguages(supportedLanguages, userConfigs?.selectedLanguage)
        }
    }

    fun setSelectedLanguageToDevice(language: Language?) {
        // Changes the current config object in place and queues it whole; with no current config,
        // nothing is sent.
        userConfigs?.let {
            it.selectedLanguage = language
            Device.putOperationInQueue(SetUserConfigOperation(it))
        }
    }

    private val userConfigs: UserConfigParam?
        get() = Device.userConfigDataHolder.currentValue

    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(userConfigObserver)
        Device.supportedLanguagesDataHolder.subscribeToLiveData(languageListObserver)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(userConfigObserver)
        Device.supportedLanguagesDataHolder.unsubscribeFromLiveData(languageListObserver)
    }
}
