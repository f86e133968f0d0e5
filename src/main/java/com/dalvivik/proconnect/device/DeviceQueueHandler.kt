/*
 * A single shared entry point that passes operations to one queue wrapper, which is backed by a
 * scheduled executor with one core thread.
 */
package com.dalvivik.proconnect.device

import com.dalvivik.proconnect.base.operations.Operation
import com.dalvivik.proconnect.base.operations.OperationsQueueWraper
import java.util.concurrent.ScheduledThreadPoolExecutor

object DeviceQueueHandler {

    private val operationsQueueWrapper = OperationsQueueWraper(ScheduledThreadPoolExecutor(1))

    fun putOperationInQueue(operation : Operation){
        operationsQueueWrapper.putOperation(operation)
    }

    fun cancelQueue(){
        // This shuts down the executor shared by every caller of this object, not just one
        // caller's work.
        operationsQueueWrapper.shutdownExecutor()
    }
}
