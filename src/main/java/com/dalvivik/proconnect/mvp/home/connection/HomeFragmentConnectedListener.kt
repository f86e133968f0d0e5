/*
 * Single callback telling a screen that a device has connected.
 */
package com.dalvivik.proconnect.mvp.home.connection

interface HomeFragmentConnectedListener{
    fun onDeviceConnected()
}
