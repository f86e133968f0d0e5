/*
 * Called by ContactSetPresenter when storing a number succeeds or fails.
 */
package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

import com.dalvivik.proconnect.base.view.IBaseView

interface IContactSetView : IBaseView {
    fun onContactSetSuccess()
    fun onContactSetError()
}
