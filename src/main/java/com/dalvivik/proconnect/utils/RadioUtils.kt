/*
 * Holds fixed band limits, each split into the whole part and the digit after the dot, so 87 and 5
 * read as 87.5.
 */
package com.dalvivik.proconnect.utils

object RadioUtils {
    const val JAPAN_BAND_MIN_VALUE_BEFORE_DOT = 76
    const val JAPAN_BAND_MIN_VALUE_AFTER_DOT = 0
    const val JAPAN_BAND_MAX_VALUE_BEFORE_DOT = 95
    const val JAPAN_BAND_MAX_VALUE_AFTER_DOT = 0

    const val EUROPEAN_BAND_MIN_VALUE_BEFORE_DOT = 87
    const val EUROPEAN_BAND_MIN_VALUE_AFTER_DOT = 5
    const val EUROPEAN_BAND_MAX_VALUE_BEFORE_DOT = 108
    const val EUROPEAN_BAND_MAX_VALUE_AFTER_DOT = 0
}
