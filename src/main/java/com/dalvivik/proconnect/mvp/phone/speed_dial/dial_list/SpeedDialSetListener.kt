package com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list

interface SpeedDialSetListener {
    fun setSpeedDialContact(type: SpeedDialSetType)
}
