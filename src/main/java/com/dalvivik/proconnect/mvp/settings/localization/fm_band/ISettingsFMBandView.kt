/*
 * Screen contract the presenter calls to push the device's current FM region into the list.
 */
package com.dalvivik.proconnect.mvp.settings.localization.fm_band

import com.weldetro.bluetooth.packet.messeges.settings.configs.UserConfigParam
import com.dalvivik.proconnect.base.view.IBaseView

interface ISettingsFMBandView: IBaseView {
    fun onSelectedFMBandChange(fmBand: UserConfigParam.FMRegion)
}
