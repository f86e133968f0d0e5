/*
 * Sets up process-wide state at startup: it publishes itself through the companion's instance,
 * starts AppCenter with its Analytics and Crashes modules, and creates the database through
 * DatabaseManager. It then picks the default night mode from the saved DayNightMode and the
 * location permission, and may overwrite the saved value before applying it.
 */
package com.dalvivik.proconnect.base

import android.app.Application
import android.content.Context
import androidx.appcompat.app.AppCompatDelegate
import com.dalvivik.proconnect.enums.PermissionType
import com.dalvivik.proconnect.services.database.DatabaseManager
import com.dalvivik.proconnect.utils.DayNightMode
import com.dalvivik.proconnect.utils.DayNightPreferencesUtils
import com.dalvivik.proconnect.utils.PermissionsUtils
import com.dalvivik.proconnect.utils.VendorsTypesUtils
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes

class ProMeshApplication : Application() {

    companion object {
        /**
         * Assigned only in onCreate. Reading it before then throws
         * UninitializedPropertyAccessException, as with any unset lateinit.
         */
        lateinit var instance: ProMeshApplication
            private set
    }

    override fun onCreate() {
        super.onCreate()

        instance = this

        AppCenter.start(this, "YOUR_APPCENTER_APP_SECRET",
                Analytics::class.java,
                Crashes::class.java);

        DatabaseManager.createDatabase(this)

        checkLocationPermissionForDayNightMode()

    }

    private fun checkLocationPermissionForDayNightMode() {
        // The saved preference is honoured only when supportDayNight contains 0; otherwise night
        // mode is forced whatever was saved.
        if (VendorsTypesUtils.supportDayNight.contains(0)) {
            when {
                DayNightPreferencesUtils.getLastSavedDayNightType(this) == DayNightMode.NONE -> { setupDayMode() }

                // A saved AUTO_SWITCH without location permission is replaced by DAY and
                // persisted, so later launches read DAY directly. If the saved value is null, the
                // else branch sets no mode.
                !PermissionsUtils.checkPermission(this, PermissionType.LOCATION) &&
                    DayNightPreferencesUtils.getLastSavedDayNightType(this) == DayNightMode.AUTO_SWITCH -> {
                    DayNightPreferencesUtils.saveLastSavedDayNightType(this, DayNightMode.DAY)
                    setupDayMode()
                }

                else -> { DayNightPreferencesUtils.getLastSavedDayNightType(this)?.let {AppCompatDelegate.setDefaultNightMode(it.value)} }
            }
        } else {
           setupNightMode()
        }
    }

    private fun setupDayMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
    }

    private fun setupNightMode() {
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
    }


}
