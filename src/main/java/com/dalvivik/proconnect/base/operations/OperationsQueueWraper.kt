/*
 * Delays each Operation by 500 ms on the given executor and passes the future back to it.
 */
package com.dalvivik.proconnect.base.operations

import java.util.concurrent.ScheduledFuture
import java.util.concurrent.ScheduledThreadPoolExecutor
import java.util.concurrent.TimeUnit

class OperationsQueueWraper(private val executorService:ScheduledThreadPoolExecutor) {

    private val EXECUTOR_SERVICE_DELAY = 500L

    init {
        // Cancelled tasks leave the work queue at once instead of staying there until their delay
        // runs out.
        executorService.setRemoveOnCancelPolicy(true)
    }

    fun putOperation(operation: Operation) {
        val future:ScheduledFuture<*> = executorService.schedule(operation, EXECUTOR_SERVICE_DELAY, TimeUnit.MILLISECONDS)
        operation.setOperatioFuture(future)
    }

    fun shutdownExecutor() {
        if (!executorService.isShutdown) executorService.shutdownNow()
    }

}
