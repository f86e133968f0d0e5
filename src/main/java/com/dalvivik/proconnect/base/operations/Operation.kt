/*
 * Runs one request and reply with the device on an executor thread. run posts LiveData
 * subscription to the main thread, sends the packet through Device, starts a timeout timer, then
 * blocks on lock. Subclasses end the operation from their observers by calling onOperationSuccess
 * or onOperationError, and the timer calls onOperationError. Only the first of these takes effect:
 * it tells the callback, stops the timer, wakes run, cancels the scheduled future and posts
 * unsubscription.
 */
package com.dalvivik.proconnect.base.operations

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.weldetro.bluetooth.packet.CAIPProtocol
import com.dalvivik.proconnect.device.Device
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ScheduledFuture

abstract class Operation(private val callback: OperationCallback? = null) : Runnable {

    /**
     * Milliseconds from sending the packet to the timeout error.
     */
    private val timeout = 5000L
    // Made when the operation runs, so one cancelled in the queue leaves no timer thread behind.
    private val timeoutTimer by lazy { Timer() }
    /**
     * Guards ended and is the monitor that run waits on and the end handlers notify.
     */
    private val lock = Object()
    // Set by the first of success, error and timeout; the later ones are dropped.
    private var ended = false
    private var operationFuture: ScheduledFuture<*>? = null

    override fun run() {
        // Posted to the main thread rather than called here, so it may take effect after the
        // packet has gone out.
        runOnMainLooper { subscribeToLiveDataUpdates() }
        sendCommand()
        startTimer()
        synchronized(lock) {
            try {
                // If the waiting thread is interrupted, the wait ends and the exception is only
                // printed, so run returns as if the operation had ended.
                lock.wait()
            } catch (e: InterruptedException) {
                e.printStackTrace()
            }
        }
    }

    abstract fun getPacketToSend(): CAIPProtocol?

    /**
     * Subscribes to LiveData updates (e.g. observes forever with an observer).
     */
    abstract fun subscribeToLiveDataUpdates()

    /**
     * Unsubscribes from LiveData updates (removes the observer).
     */
    abstract fun unsubscribeFromLiveDataUpdates()

    /**
     * Set by the queue wrapper right after scheduling, so the end handlers can cancel the
     * scheduled task.
     */
    fun setOperatioFuture(operationFuture: ScheduledFuture<*>) {
        this.operationFuture = operationFuture
    }

    protected fun onOperationSuccess() {
        synchronized(lock) {
            if (ended) return
            ended = true
            callback?.onSuccess()
            timeoutTimer.cancel()
            lock.notifyAll()
            cancelFutureTask()

            runOnMainLooper { unsubscribeFromLiveDataUpdates() }
            Log.d(javaClass.simpleName, "Operation success. Unsubscribed")
        }
    }

    protected fun onOperationError() {
        synchronized(lock) {
            if (ended) return
            ended = true
            callback?.onError()
            timeoutTimer.cancel()
            lock.notifyAll()

            cancelFutureTask()

            runOnMainLooper { unsubscribeFromLiveDataUpdates() }
            Log.d(javaClass.simpleName, "Operation error. Unsubscribed")
        }
    }

    private fun startTimer() {
        val timerTask = object : TimerTask() {
            override fun run() {
                // A timeout counts as an error; if a result already arrived, ended makes this call
                // return at once.
                onOperationError()
            }
        }
        timeoutTimer.schedule(timerTask, timeout)
    }

    private fun sendCommand() {
        // With a null packet nothing is sent, but the operation still waits for an update or the
        // timeout.
        getPacketToSend()?.let { Device.sendMessage(it) }
    }

    private fun runOnMainLooper(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post { action() }
    }

    private fun cancelFutureTask() {
        if (operationFuture != null && !operationFuture!!.isDone()) {
            operationFuture!!.cancel(true)
        }
    }

}
