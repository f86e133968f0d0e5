/*
 * Delivers a number typed on a keypad with its target type, which may be null.
 */
package com.dalvivik.proconnect.mvp.phone.speed_dial.contact_set

import com.dalvivik.proconnect.mvp.phone.speed_dial.dial_list.SpeedDialSetType

interface OnKeypadNumberSetListener {
    fun onKeypadNumberSet(number: String, type: SpeedDialSetType?)
}
