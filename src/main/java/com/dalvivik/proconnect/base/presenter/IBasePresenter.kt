/*
 * Contract for binding a view to a presenter and releasing it.
 */
package com.dalvivik.proconnect.base.presenter

import com.dalvivik.proconnect.base.view.IBaseView

interface IBasePresenter<V : IBaseView> {

    fun attachView(view: V)

    fun detachView()

}
