/*
 * Single-method callback that receives a friendly name as a nullable String.
 */
package com.weldetro.bluetooth.listeners

public interface FriendlyNameListener {
    fun onUpdateFriendlyName(name: String?)
}
