/*
 * Callbacks that tell the phone quick-access screen whether a speed-dial number is set.
 */
package com.dalvivik.proconnect.mvp.quick_access.phone

import com.dalvivik.proconnect.base.view.IBaseView

interface IQuickAccessPhoneView : IBaseView {
    fun onSpeedDialSet(number: String)
    fun onSpeedDialSetError()
}
