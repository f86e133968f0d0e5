package com.dalvivik.proconnect.extensions

import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat

fun View.hide() {
    this.visibility = View.GONE
}

fun View.show() {
    this.visibility = View.VISIBLE
}

fun View.invisible() {
    this.visibility = View.INVISIBLE
}

/**
 * A null resource id leaves the current background unchanged.
 */
fun View.setBackgroundIfNotNull(context: Context, res: Int?) {
    res?.let {
        this.background = ContextCompat.getDrawable(context, it)
    }
}

/**
 * Function forms of hide and show; the JVM names keep them apart from the extensions above.
 */
@JvmName("hideView")
fun hide(view: View) = view.hide()

@JvmName("showView")
fun show(view: View) = view.show()
