/*
 * Single-method callback that receives a speed dial number as a nullable String.
 */
package com.weldetro.bluetooth.listeners

public interface GetSpeedDialListener {
    fun onUpdateSpeedDial(number: String?)

}
