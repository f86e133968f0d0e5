/*
 * Declares the callbacks through which the localization presenter pushes the headset's current
 * language and FM region to this screen.
 */
package com.dalvivik.proconnect.mvp.settings.localization

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.weldetro.bluetooth.packet.messeges.settings.structures.Language
import com.dalvivik.proconnect.base.view.IBaseView

interface ISettingsLocalizationView : IBaseView {
    fun onSelectedLanguageChange(language: Language)
    fun onSelectedFMBandChange(fmBand: UserConfigParam.FMRegion)
}
