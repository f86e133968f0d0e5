/*
 * Observes the device's user config while subscribed and turns its selected language into a voice
 * command list for the view.
 */
package com.dalvivik.proconnect.mvp.settings.list_of_voice_commands

import android.content.Context

import androidx.lifecycle.Observer

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.utils.VoiceCommandsUtils

class SettingsVoiceCommandsPresenter(val context: Context) : BasePresenter<IVoiceCommandsView>(),
    Observer<UserConfigParam> {

    companion object {
        fun createPresenter(context: Context) : SettingsVoiceCommandsPresenter = SettingsVoiceCommandsPresenter(context)
    }

    override fun subscribeToUpdates() {
        Device.userConfigDataHolder.subscribeToLiveData(this)
    }

    override fun unsubscribeFromUpdates() {
        Device.userConfigDataHolder.unsubscribeFromLiveData(this)
    }

    override fun onChanged(userConfig: UserConfigParam?) {
      // A null config or a null selectedLanguage is ignored, which leaves any list already shown
      // in place.
      userConfig?.selectedLanguage?.apply {
          // locale comes from selectedLanguage, and FM availability is read anew on every change,
          // so the list reflects it at that moment.
          val listOfVoiceCommands = VoiceCommandsUtils.getListOfVoiceCommands(context, locale, Device.isFmAvailable())
          view?.setupListOfVoiceCommands(listOfVoiceCommands)
      }
    }
}
