/*
 * Saves the chosen DayNightMode as its integer code in the same private preferences file that
 * DMCGroupNameUtils uses, and reads it back.
 */
package com.dalvivik.proconnect.utils

import android.content.Context
import android.content.SharedPreferences

object DayNightPreferencesUtils {

    private const val PREFS_FILENAME = "com.dalvivik.proconnect.prefs"
    private const val DAY_NIGHT_SAVED_TYPE = "day-night-saved-type"

    fun getLastSavedDayNightType(context: Context)
            = DayNightMode.from(getSharedPreferences(context).getInt(DAY_NIGHT_SAVED_TYPE, DayNightMode.NONE.value))

    fun saveLastSavedDayNightType(context: Context, mode: DayNightMode) {
        // apply writes asynchronously, so the method does not report whether saving succeeded.
        getSharedPreferences(context).edit().putInt(DAY_NIGHT_SAVED_TYPE, mode.value).apply()
    }

    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
    }

}
