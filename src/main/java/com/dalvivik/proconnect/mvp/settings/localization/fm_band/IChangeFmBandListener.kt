/*
 * Callback the adapter uses to report which FM region a user tapped.
 */
package com.dalvivik.proconnect.mvp.settings.localization.fm_band

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam

interface IChangeFmBandListener {
    fun selectFmBandToDevice(fmBand: UserConfigParam.FMRegion)
}
