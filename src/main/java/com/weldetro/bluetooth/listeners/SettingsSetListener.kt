/*
 * Callback receiving a nullable java.util.HashSet of ConfigsParam, the same shape as
 * paramsConfigResponse.
 */
package com.weldetro.bluetooth.listeners

import com.weldetro.bluetooth.packet.messeges.settings.ConfigsParam

import java.util.HashSet

interface SettingsSetListener {
    fun onParamsReceived(paramsListConfig: HashSet<ConfigsParam>?)
}
