// Stand-in for the Anko library's view properties, doAsync and progress dialog: only the members
// this app calls.
package org.jetbrains.anko

import android.app.ProgressDialog
import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import kotlin.concurrent.thread

var TextView.textColor: Int
    get() = currentTextColor
    set(value) = setTextColor(value)

// An ImageView does not keep the id of its image, so this property can only be set.
var ImageView.imageResource: Int
    get() = throw UnsupportedOperationException("imageResource can only be set")
    set(value) = setImageResource(value)

// Runs the task on a background thread; a failure is printed, not thrown.
fun Any.doAsync(task: () -> Unit) {
    // A new thread per call; Anko uses a shared pool.
    thread(isDaemon = true) {
        try {
            task()
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}

// Shown at once, as callers that never call show() expect.
fun Context.indeterminateProgressDialog(message: CharSequence?, title: CharSequence?) = ProgressDialog(this).apply {
    isIndeterminate = true
    setMessage(message)
    setTitle(title)
    show()
}

fun Context.indeterminateProgressDialog(message: Int, title: Int) =
    indeterminateProgressDialog(getString(message), getString(title))
