/*
 * Single-method callback that receives an emergency number as a nullable String.
 */
package com.weldetro.bluetooth.listeners

public interface GetEmergencyDialListener {
    fun onUpdateEmergencyNumber(number: String?)

}
