/*
 * Tints an ImageView with a color resource in SRC_IN mode, which keeps the image's alpha shape and
 * replaces its colors; a null resource leaves the view untouched.
 */
package com.dalvivik.proconnect.extensions

import android.content.Context
import android.graphics.PorterDuff
import android.widget.ImageView
import androidx.core.content.ContextCompat

fun ImageView.setColorFilterIfNotNull(context: Context, res: Int?) {
    res?.let {
        this.setColorFilter(ContextCompat.getColor(context, it), PorterDuff.Mode.SRC_IN)
    }
}
