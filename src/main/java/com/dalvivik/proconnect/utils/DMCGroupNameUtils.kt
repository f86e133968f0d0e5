/*
 * Keeps an intercom group counter in the app's private shared preferences and builds the default
 * name for a new group from the current group count.
 */
package com.dalvivik.proconnect.utils

import android.content.Context
import android.content.SharedPreferences
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.device.Device

object DMCGroupNameUtils {
    private const val PREFS_FILENAME = "com.dalvivik.proconnect.prefs"
    private const val INTERCOM_GROUP_COUNTER_KEY = "intercom-group-counter"

    fun getLastIntercomGroupId(context: Context): Int {
        val prefs = getSharedPreferences(context)
        // Returns 0 when no value has been saved yet.
        return prefs.getInt(INTERCOM_GROUP_COUNTER_KEY, 0)
    }

    fun saveLastIntercomGroupId(context: Context, value: Int): Boolean {
        val prefs = getSharedPreferences(context)
        val editor = prefs.edit()
        editor.putInt(INTERCOM_GROUP_COUNTER_KEY, value)
        // commit writes synchronously and returns whether the write succeeded.
        return editor.commit()
    }

    private fun getSharedPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
    }

    /**
     * The name is numbered one past the current group count: with 3 groups the format gets 4, and
     * a null group list gives 1.
     */
    fun getNextNewGroupName(context: Context) =
            String.format(context.getString(R.string.dmcGroupManagerMiscGroupDefaultName), (Device.getListOfGroups()?.size ?: 0) + 1)

}
