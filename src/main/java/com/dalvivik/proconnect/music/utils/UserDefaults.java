/*
 * Lazily builds one shared holder for a single private SharedPreferences file.
 */
package com.dalvivik.proconnect.music.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class UserDefaults {

    private SharedPreferences preferences;
    private String pref_tag = "pref_tag";
    private static UserDefaults staticInstance;

    /**
     * Only the first caller's context is used to open the file.
     */
    public static UserDefaults getStaticInstance(Context contex) {
        if (staticInstance == null) {
            staticInstance = new UserDefaults(contex);
        }
        return staticInstance;
    }

    private UserDefaults(Context context) {
        // Opens the file named by pref_tag in MODE_PRIVATE.
        preferences = context.getSharedPreferences(pref_tag, Context.MODE_PRIVATE);
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }
}
