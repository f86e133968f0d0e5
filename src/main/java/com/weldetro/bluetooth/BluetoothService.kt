package com.weldetro.bluetooth

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothSocket
import android.os.Handler
import android.util.Log

import java.io.IOException
import java.util.UUID
import java.util.concurrent.atomic.AtomicReference

/**
 * RFCOMM client link to the headset on the serial-port UUID. Connection states and the bytes
 * written and read are posted to the handler, with the StateType code as `what`.
 */
class BluetoothService(private val handler: Handler) {

    private val TAG = "BluetoothService"
    private val SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")

    private var link: Link? = null

    @Synchronized
    fun reStart() {
        link?.cancel()
        link = null
    }

    @Synchronized
    fun stop() {
        if (link != null) post(StateType.STATE_DISCONNECT)
        reStart()
    }

    @Synchronized
    fun connect(device: BluetoothDevice) {
        link?.cancel()
        link = Link(device).also { it.start() }
    }

    fun write(data: ByteArray) {
        link?.write(data, null)
    }

    /**
     * The next read after this write is posted under stateType.
     */
    fun write(data: ByteArray, stateType: StateType) {
        link?.write(data, stateType)
    }

    private fun post(stateType: StateType, data: ByteArray? = null) {
        handler.obtainMessage(stateType.what, data).sendToTarget()
    }

    /**
     * Connects, then posts each read as it comes until the socket fails or the link is cancelled.
     */
    private inner class Link(private val device: BluetoothDevice) : Thread() {
        @Volatile private var cancelled = false
        @Volatile private var connected = false
        @Volatile private var socket: BluetoothSocket? = null
        private val readType = AtomicReference(StateType.MESSAGE_READ)

        init {
            isDaemon = true
        }

        override fun run() {
            post(StateType.STATE_CONNECTING)
            val buffer = ByteArray(1024)
            try {
                val socket = device.createRfcommSocketToServiceRecord(SPP_UUID)
                this.socket = socket
                socket.connect()
                connected = true
                post(StateType.STATE_CONNECTED)
                while (true) {
                    val count = socket.inputStream.read(buffer)
                    if (count < 0) throw IOException("end of stream")
                    if (cancelled) return
                    post(readType.getAndSet(StateType.MESSAGE_READ), buffer.copyOf(count))
                }
            } catch (e: IOException) {
                if (!cancelled) post(StateType.STATE_NEED_RESTART)
            }
        }

        fun write(data: ByteArray, stateType: StateType?) {
            if (!connected || cancelled) return
            stateType?.let { readType.set(it) }
            try {
                socket?.outputStream?.write(data)
                post(StateType.MESSAGE_WRITE, data)
            } catch (e: IOException) {
                Log.e(TAG, "write failed", e)
            }
        }

        fun cancel() {
            cancelled = true
            try {
                socket?.close()
            } catch (e: IOException) {
                Log.e(TAG, "close failed", e)
            }
            // Where close leaves a blocked read waiting (Robolectric's socket streams), the interrupt ends it
            if (connected) interrupt()
        }
    }
}
