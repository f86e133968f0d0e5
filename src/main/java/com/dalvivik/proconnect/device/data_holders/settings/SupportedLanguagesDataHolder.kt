/*
 * Binds BaseDataHolder to SupportedLanguageListConfigParam values; it declares no members of its
 * own, so everything it does is inherited from the base.
 */
package com.dalvivik.proconnect.device.data_holders.settings

import com.weldetro.bluetooth.packet.messeges.settings.configs.SupportedLanguageListConfigParam
import com.dalvivik.proconnect.device.data_holders.BaseDataHolder

class SupportedLanguagesDataHolder : BaseDataHolder<SupportedLanguageListConfigParam>()
