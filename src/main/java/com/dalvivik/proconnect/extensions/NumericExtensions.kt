/*
 * Formats millisecond durations as minutes:seconds using TimeUnit conversions that truncate toward
 * zero.
 */
package com.dalvivik.proconnect.extensions

import java.util.Locale
import java.util.concurrent.TimeUnit

const val TIME_STRING_FORMAT = "%d:%02d"

fun Long.formatLongToTimeString(): String {
    // The seconds part is total seconds minus whole minutes in seconds: 125000 ms gives 2 minutes
    // and 125 - 120 = 5, printed as "2:05".
    return String.format(
            Locale.getDefault(),
            TIME_STRING_FORMAT,
            this.convertToMinutes(), this.convertToSeconds() - this.convertToMinutes().convertMinutesToSeconds()
    )
}

fun Long.convertToMinutes() = TimeUnit.MILLISECONDS.toMinutes(this)

fun Long.convertToSeconds() = TimeUnit.MILLISECONDS.toSeconds(this)

fun Long.convertMinutesToSeconds() = TimeUnit.MINUTES.toSeconds(this)
