/*
 * Keeps a nullable view for presenters. Attaching subscribes and detaching unsubscribes.
 * Operations go to the Device queue.
 */
package com.dalvivik.proconnect.base.presenter

import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.view.IBaseView
import com.dalvivik.proconnect.device.Device

abstract class BasePresenter<V : IBaseView> : IBasePresenter<V> {

    var view: V? = null
        protected set

    protected val isViewAttached: Boolean
        get() = view != null


    override fun attachView(view: V) {
        this.view = view
        subscribeToUpdates()
    }

    override fun detachView() {
        // The view is cleared before unsubscribing, so an update that arrives in between finds no
        // view attached.
        view = null
        unsubscribeFromUpdates()
    }

    abstract fun subscribeToUpdates()

    abstract fun unsubscribeFromUpdates()

    protected fun sendOperation(operation: Operation) {
        Device.putOperationInQueue(operation)
    }

}
