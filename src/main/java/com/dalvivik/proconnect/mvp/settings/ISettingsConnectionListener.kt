package com.dalvivik.proconnect.mvp.settings

/**
 * Implemented by Settings activities that want to be notified about device connection changes.
 */
interface ISettingsConnectionListener {
    /**
     * Called to switch settings screens into their disconnected state.
     */
    fun updateSettingsMainActivityWithDisconnectedState()
    fun updateSettingsMainActivityWithConnectedState()
}
