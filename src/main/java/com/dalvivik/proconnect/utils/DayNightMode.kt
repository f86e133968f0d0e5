/*
 * Day/night display modes with their stored integer codes; from() returns null for a code with no
 * matching entry.
 */
package com.dalvivik.proconnect.utils

enum class DayNightMode(val value: Int) {
    DAY(1),
    NIGHT(2),
    AUTO_SWITCH(0),
    NONE(-1);

    companion object {
        fun from(value: Int) = values().firstOrNull { it.value == value }
    }
}
