/*
 * Checks the device's stored connection state once, when the help screen starts, and tells the
 * view when it is off or disconnected; no live updates are subscribed.
 */
package com.dalvivik.proconnect.mvp.settings.help

import com.weldetro.bluetooth.listeners.ConnectionState
import com.dalvivik.proconnect.base.presenter.BasePresenter
import com.dalvivik.proconnect.device.Device

class SettingsHelpPresenter : BasePresenter<ISettingsHelpView>() {

    companion object {
        fun createPresenter(): SettingsHelpPresenter = SettingsHelpPresenter()
    }

    private fun getConnectionValue(): ConnectionState? = Device.deviceConnectionStateDataHolder.currentValue

    fun requestConnectionStateOnStart() {
        when (getConnectionValue()) {
            // A null state is handled like TURN_OFF and NOT_CONNECTED.
            ConnectionState.TURN_OFF, ConnectionState.NOT_CONNECTED, null -> {
                view?.onDeviceWasTurnedOffState()
            }
            else -> {
            }
        }
    }

    override fun subscribeToUpdates() {
    }

    override fun unsubscribeFromUpdates() {
    }
}
