/*
 * What the presenter drives on the screen: a new selected language, or the whole supported list
 * with its selection.
 */
package com.dalvivik.proconnect.mvp.settings.localization.language

import com.weldetro.bluetooth.packet.messeges.settings.structures.Language
import com.dalvivik.proconnect.base.view.IBaseView

interface IHeadsetLanguagesView : IBaseView {
    fun onSelectedLanguageChange(language: Language)
    fun updateUiWithListOfSupportedLanguages(languages: ArrayList<Language>, selected: Language?)
}
