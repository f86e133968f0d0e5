/*
 * Stores and reads whether the privacy policy was accepted, as a single boolean in an app-private
 * SharedPreferences file. Reads return false until setPrivacyPolicyAccessing writes a value, and
 * apply() saves that value in the background.
 */
package com.dalvivik.proconnect.utils

import android.content.Context
import android.content.SharedPreferences

object GDPRPreferencesUtils {

    private const val PREFS_FILENAME = "com.dalvivik.proconnect.prefs"
    private const val PRIVACY_POLICY_ACCEPTING_PREF = "privacy_policy_accepting_pref"

    fun isPrivacyPolicyAccepted(context: Context): Boolean {
        return getSharedPreferences(context).getBoolean(PRIVACY_POLICY_ACCEPTING_PREF, false)
    }

    fun setPrivacyPolicyAccessing(context: Context, isAccepted: Boolean) {
        getSharedPreferences(context).edit().putBoolean(PRIVACY_POLICY_ACCEPTING_PREF, isAccepted).apply()
    }

    private fun getSharedPreferences(context: Context): SharedPreferences = context.getSharedPreferences(PREFS_FILENAME, Context.MODE_PRIVATE)
}
