/*
 * Single-method callback that receives a group name as a nullable String.
 */
package com.weldetro.bluetooth.listeners

public interface DMCGroupNameListener {
    fun onUpdateGroupName(name: String?)
}
