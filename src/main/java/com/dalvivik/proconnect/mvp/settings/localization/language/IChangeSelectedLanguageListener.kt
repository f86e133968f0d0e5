/*
 * Callback a language row uses to report the language the user tapped.
 */
package com.dalvivik.proconnect.mvp.settings.localization.language

import com.weldetro.bluetooth.packet.messeges.settings.structures.Language

interface IChangeSelectedLanguageListener {
    fun selectlanguageToDevice(language: Language?)
}
