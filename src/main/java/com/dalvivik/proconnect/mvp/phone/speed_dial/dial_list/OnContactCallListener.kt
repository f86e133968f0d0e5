package com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list

interface OnContactCallListener {
    fun onCallEmergencyContact(number: String?)

    /**
     * The speed dial is called by the headset, so no number is passed.
     */
    fun onCallSpeedDial()
}
