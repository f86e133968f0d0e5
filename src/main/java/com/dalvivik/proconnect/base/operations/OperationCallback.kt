/*
 * Receives one Operation's outcome, success or error, at most once.
 */
package com.dalvivik.proconnect.base.operations

interface OperationCallback {

    fun onSuccess()

    fun onError()

}
