/*
 * Host-activity callbacks; the connecting fragment reports its finished connect animation and
 * connection timeout through them.
 */
package com.dalvivik.proconnect.mvp.home.connection

interface HomeActivityConnectionStatusListener {

    fun updateHomeActivityWithConnectedState()
    fun updateHomeActivityWithDisconnectedState()
    fun onFinishedConnectedAnimation()
    fun onConnectionTimeout()

}
