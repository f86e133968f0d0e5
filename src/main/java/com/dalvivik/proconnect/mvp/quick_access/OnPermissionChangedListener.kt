/*
 * Callback a fragment implements so the activity can tell it that a permission has changed.
 */
package com.dalvivik.proconnect.mvp.quick_access

interface OnPermissionChangedListener {
    fun onPermissionChanged()
}
