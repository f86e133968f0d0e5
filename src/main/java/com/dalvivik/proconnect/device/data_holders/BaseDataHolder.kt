/*
 * Base class for holders that keep one nullable latest value in LiveData. The value can be read at
 * once through currentValue, and it is pushed to observers registered with observeForever.
 */
package com.dalvivik.proconnect.device.data_holders

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

open class BaseDataHolder<T> {
    
    protected val liveData = MutableLiveData<T?>()
    
    val currentValue: T?
        get() = liveData.value
    
    /**
     * Setting the value with [MutableLiveData.setValue]
     * @param [T] is the new object to set
     */
    fun updateLiveData(data: T?) {
        // LiveData.setValue must run on the main thread, and it notifies active observers before
        // it returns.
        liveData.value = data
    }
    
    fun clearLiveData() {
        // Observers receive null here, so each observer must handle an empty value.
        liveData.value = null
    }
    
    @Suppress("UNCHECKED_CAST")
    fun subscribeToLiveData(observer: Observer<in T>) {
        // The cast widens the observer to accept T?. observeForever keeps the observer until it is
        // passed to unsubscribeFromLiveData.
        liveData.observeForever(observer as Observer<T?>)
    }
    
    @Suppress("UNCHECKED_CAST")
    fun unsubscribeFromLiveData(observer: Observer<in T>) {
        liveData.removeObserver(observer as Observer<T?>)
    }
}
