/*
 * Guards against showing a DialogFragment twice: showIfNotShowing checks visibility and
 * attachment, then show removes any fragment tagged "dialog" and shows the new one in the same
 * transaction, logging an IllegalStateException instead of letting it escape.
 */
package com.dalvivik.proconnect.extensions

import android.util.Log
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction

fun DialogFragment?.isNotShowing(): Boolean {
    // A null receiver gives false rather than true, because null == false is false.
    return this?.isVisible == false
}

fun DialogFragment?.showIfNotShowing(fragmentManager: FragmentManager, tag: String) {
    if (this != null && !this.isVisible && !this.isAdded) show(
        this,
        fragmentManager,
        tag
    )
}

private fun show(fragment: DialogFragment, manager: FragmentManager, tag: String) {
    try {
        val ft: FragmentTransaction = manager.beginTransaction()
        // Every dialog is shown under the fixed tag "dialog", so the caller's tag is used only for
        // logging.
        val prev = manager.findFragmentByTag("dialog")
        if (prev != null) {
            ft.remove(prev)
        }
        ft.addToBackStack(null)
        fragment.show(ft, "dialog")
    } catch (ex: IllegalStateException) {
        // When the transaction cannot be committed, the exception is only logged and the dialog
        // simply does not appear.
        Log.d(tag, "Exception$ex")
    }
}
