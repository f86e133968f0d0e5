/*
 * View contract for the FM quick access screen, which receives play button states to render.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio

import com.dalvivik.proconnect.base.view.IBaseView

interface IFMView : IBaseView {

    fun updatePlayButtonState(state: PlayButtonState)

}
