/*
 * Which stored number an entry is: emergency, speed dial, or none.
 */
package com.dalvivik.proconnect.mvp.phone.model

enum class PhoneNumberType {
    EMERGENCY_CALL,
    SPEED_DIAL,
    NONE
}
