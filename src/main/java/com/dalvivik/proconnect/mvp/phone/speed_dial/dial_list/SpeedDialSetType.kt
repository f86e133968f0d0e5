package com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list

/**
 * Which stored device number a contact or keypad entry is set as; passed as the
 * "contact-set-type" extra.
 */
enum class SpeedDialSetType {
    EMERGENCY,
    SPEED_DIAL
}
