// Stand-in for the grant library's PermissionsManager: only the members this app calls. It asks
// Android for the permissions not yet held; the activity hands the answer back through
// notifyPermissionsChange from its onRequestPermissionsResult.
package com.anthonycr.grant

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

object PermissionsManager {
    private const val REQUEST_CODE = 1

    // Each waiting action with the permissions it still waits for.
    private val pending = mutableMapOf<PermissionsResultAction, MutableSet<String>>()

    fun getInstance() = this

    fun hasPermission(context: Context?, permission: String) =
        context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    fun requestPermissionsIfNecessaryForResult(activity: Activity?, permissions: Array<String>, action: PermissionsResultAction) {
        activity ?: return
        val missing = permissions.filterNot { hasPermission(activity, it) }
        if (missing.isEmpty()) return action.onGranted()
        pending[action] = missing.toMutableSet()
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
    }

    // Asked through the fragment's activity, which is where the app forwards the answers.
    fun requestPermissionsIfNecessaryForResult(fragment: Fragment, permissions: Array<String>, action: PermissionsResultAction) =
        requestPermissionsIfNecessaryForResult(fragment.activity, permissions, action)

    fun notifyPermissionsChange(permissions: Array<out String>, grantResults: IntArray) {
        for ((action, waiting) in pending.toList()) {
            val denied = permissions.indices.firstOrNull {
                permissions[it] in waiting && grantResults[it] != PackageManager.PERMISSION_GRANTED
            }
            if (denied != null) {
                pending.remove(action)
                action.onDenied(permissions[denied])
            } else {
                waiting.removeAll(permissions.toSet())
                if (waiting.isEmpty()) {
                    pending.remove(action)
                    action.onGranted()
                }
            }
        }
    }
}
