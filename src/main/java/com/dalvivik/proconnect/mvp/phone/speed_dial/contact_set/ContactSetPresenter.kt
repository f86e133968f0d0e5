/*
 * Queues device operations that store a speed dial or emergency number and reports each outcome to
 * the attached view. Both setters wrap the number in an operation whose callback calls
 * onContactSetSuccess or onContactSetError. If no view is attached when the callback fires,
 * nothing is reported. The update subscription hooks are empty.
 */
package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

import com.dalvivik.proconnect.base.operations.OperationCallback
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device
import com.dalvivik.proconnect.operations.phone.SetEmergencyNumberOperation
import com.dalvivik.proconnect.operations.phone.SetSpeedDialOperation

class ContactSetPresenter : BasePresenter<IContactSetView>() {

    override fun subscribeToUpdates() {
        // Not implemented
    }

    override fun unsubscribeFromUpdates() {
        // Not implemented
    }

    /**
     * Returns at once; the result arrives later through the callback.
     */
    fun setSpeedDialNumber(number: String) {
        Device.putOperationInQueue(SetSpeedDialOperation(number, object : OperationCallback {
            override fun onSuccess() {
                view?.onContactSetSuccess()
            }

            override fun onError() {
                view?.onContactSetError()
            }
        }))
    }

    fun setEmergencyDialNumber(number: String) {
        Device.putOperationInQueue(SetEmergencyNumberOperation(number, object : OperationCallback {
            override fun onSuccess() {
                view?.onContactSetSuccess()
            }

            override fun onError() {
                view?.onContactSetError()
            }
        }))
    }

    companion object {
        fun createPresenter(): ContactSetPresenter {
            return ContactSetPresenter()
        }
    }


}
