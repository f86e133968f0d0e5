/*
 * Window-level helpers for an Activity: hiding the soft keyboard for the focused view and keeping
 * the screen on.
 */
package com.dalvivik.proconnect.extensions

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

fun Activity?.hideKeyboard() {
    // Without a focused view there is no window token to pass, so nothing happens; a null Activity
    // ends here as well.
    val view: View? = this?.currentFocus
    view?.let {
        (this?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(it.windowToken, 0)
    }
}

fun Activity.disableScreenLock() {
    this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
}
