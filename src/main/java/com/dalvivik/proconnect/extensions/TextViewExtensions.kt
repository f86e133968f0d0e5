/*
 * Applies a color resource, resolved through ContextCompat, as the text color; a null resource
 * changes nothing.
 */
package com.dalvivik.proconnect.extensions

import android.content.Context
import android.widget.TextView
import androidx.core.content.ContextCompat

fun TextView.setTextColorIfNotNull(context: Context, res: Int?) {
    res?.let {
        this.setTextColor(ContextCompat.getColor(context, it))
    }
}
