/*
 * Two callbacks an implementer receives, one for each permission outcome.
 */
package com.dalvivik.proconnect.mvp.quick_access.audio.music_only

interface OnInternalStoragePermissionStateChanged {
    fun onPermissionGranted()
    fun onPermissionDenied()
}
