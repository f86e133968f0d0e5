/*
 * Maps each PermissionType to the Android runtime permission strings it stands for, then either
 * checks them or asks for them from an Activity or a Fragment, all through the PermissionsManager
 * singleton. The mapping depends on the running API level: BLUETOOTH needs BLUETOOTH_CONNECT and
 * BLUETOOTH_SCAN only above Android R (API 30), and READ_EXTERNAL_STORAGE becomes READ_MEDIA_AUDIO
 * from TIRAMISU (API 33) on. The check and both request methods each hold their own copy of this
 * mapping, so a change to one must be made in all three for them to agree. Request outcomes reach
 * the caller only through the passed PermissionsResultAction.
 */
package com.dalvivik.proconnect.utils

import android.Manifest
import android.app.Activity
import android.content.Context
import android.os.Build
import androidx.fragment.app.Fragment
import com.anthonycr.grant.PermissionsManager
import com.anthonycr.grant.PermissionsResultAction
import com.dalvivik.proconnect.enums.PermissionType

/**
 * The object keeps no state of its own; every call goes to PermissionsManager.getInstance()
 * afresh.
 */
object PermissionsUtils {

    /**
     * Methods used to check if specified permission is granted by the user or not.
     *
     * @param context used to check permission
     * @param type type of permission [PermissionType]
     *
     * @return true if permission is granted, false otherwise.
     */
    fun checkPermission(context: Context?, type: PermissionType): Boolean = when(type) {
        // This when is an expression with no else, so it must cover every PermissionType; adding
        // an enum value stops compilation until a branch is added here.
        PermissionType.READ_CONTACTS -> PermissionsManager.getInstance().hasPermission(context, Manifest.permission.READ_CONTACTS)
        PermissionType.CALL_NUMBER   -> PermissionsManager.getInstance().hasPermission(context, Manifest.permission.CALL_PHONE)
        PermissionType.BLUETOOTH     -> {
            when {
                // SDK_INT above R means API 31 or later, where both Bluetooth permissions must be
                // held; on API 30 and below the branch answers true without asking the manager, as
                // these two are runtime permissions only from API 31.
                Build.VERSION.SDK_INT > Build.VERSION_CODES.R -> {
                    PermissionsManager.getInstance().hasPermission(context, Manifest.permission.BLUETOOTH_CONNECT) &&
                    PermissionsManager.getInstance().hasPermission(context, Manifest.permission.BLUETOOTH_SCAN)
                }
                else -> true
            }
        }
        PermissionType.READ_EXTERNAL_STORAGE -> {
            when {
                // Below API 33 the legacy storage permission is checked; from 33 on only
                // READ_MEDIA_AUDIO is, so image or video access is not part of this type.
                Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> {
                    PermissionsManager.getInstance().hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                }
                else -> {
                    PermissionsManager.getInstance().hasPermission(context, Manifest.permission.READ_MEDIA_AUDIO)
                }
            }
        }
        // Only fine location is checked, so a user who granted just approximate location gets
        // false.
        PermissionType.LOCATION -> PermissionsManager.getInstance().hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /**
     * Methods used to ask specified permissions for Activity context.
     *
     * @param activity context of launching
     * @param action callback for action when permission will be granted or not granted [PermissionsResultAction]
     * @param permissions array of required permissions [PermissionType]
     */
    fun askPermission(activity: Activity?, action: PermissionsResultAction, vararg permissions: PermissionType) {
        // Permission strings are collected in the order the types were passed; duplicates are
        // kept, so passing LOCATION twice adds ACCESS_FINE_LOCATION twice.
        val listOfPermissions = mutableListOf<String>()
        permissions.forEach { permission ->
            when(permission) {
                PermissionType.READ_CONTACTS -> listOfPermissions.add(Manifest.permission.READ_CONTACTS)
                PermissionType.CALL_NUMBER -> listOfPermissions.add(Manifest.permission.CALL_PHONE)
                PermissionType.BLUETOOTH -> {
                    when {
                        // On API 30 and below BLUETOOTH adds nothing, in line with checkPermission
                        // answering true there; if it is the only type passed, an empty array
                        // reaches the manager.
                        Build.VERSION.SDK_INT > Build.VERSION_CODES.R -> {
                            listOfPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                            listOfPermissions.add(Manifest.permission.BLUETOOTH_SCAN)
                        }
                    }
                }
                PermissionType.READ_EXTERNAL_STORAGE -> {
                    when {
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> {
                            listOfPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                        }
                        else -> {
                            listOfPermissions.add(Manifest.permission.READ_MEDIA_AUDIO)
                        }
                    }
                }
                PermissionType.LOCATION -> listOfPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
            }
        }
        // All collected permissions go to the manager in one request, with the nullable activity
        // passed through as it is; outcomes arrive in action.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity,
            listOfPermissions.toTypedArray(), action)
    }

    /**
     * Methods used to ask specified permissions for Fragment context.
     *
     * @param fragment context of launching
     * @param action callback for action when permission will be granted or not granted [PermissionsResultAction]
     * @param permissions array of required permissions [PermissionType]
     */
    fun askPermission(fragment: Fragment, action: PermissionsResultAction, vararg permissions: PermissionType) {
        // Builds the same list as the Activity overload, in the same order and under the same
        // API-level rules.
        val listOfPermissions = mutableListOf<String>()
        permissions.forEach { permission ->
            when(permission) {
                PermissionType.READ_CONTACTS -> listOfPermissions.add(Manifest.permission.READ_CONTACTS)
                PermissionType.CALL_NUMBER -> listOfPermissions.add(Manifest.permission.CALL_PHONE)
                PermissionType.BLUETOOTH -> {
                    when {
                        Build.VERSION.SDK_INT > Build.VERSION_CODES.R -> {
                            listOfPermissions.add(Manifest.permission.BLUETOOTH_CONNECT)
                            listOfPermissions.add(Manifest.permission.BLUETOOTH_SCAN)
                        }
                    }
                }
                PermissionType.READ_EXTERNAL_STORAGE -> {
                    when {
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU -> {
                            listOfPermissions.add(Manifest.permission.READ_EXTERNAL_STORAGE)
                        }
                        else -> {
                            listOfPermissions.add(Manifest.permission.READ_MEDIA_AUDIO)
                        }
                    }
                }
                PermissionType.LOCATION -> listOfPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
                else -> {}
            }
        }
        // The request is made for the fragment; as with the Activity overload, the result reaches
        // the caller only through action.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment,
            listOfPermissions.toTypedArray(), action)
    }
}
