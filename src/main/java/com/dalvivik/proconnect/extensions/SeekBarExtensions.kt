/*
 * Switches a SeekBar between an unavailable look (disabled, not clickable, progress reset to zero,
 * disabled drawables) and an available one with the normal drawables.
 */
package com.dalvivik.proconnect.extensions

import android.content.Context
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import com.dalvivik.proconnect.R

fun SeekBar.setUnavailable(context: Context?) {
    this.isEnabled = false
    this.isClickable = false
    // Progress is reset here, but setAvailable does not restore it, so callers must set progress
    // again after re-enabling.
    this.progress = 0

    // With a null context only the flags and progress change, and the previous drawables stay in
    // place.
    context?.let {
        this.progressDrawable =
            ContextCompat.getDrawable(it, R.drawable.music_seekbar_progress_disabled_drawable)
        this.thumb = ContextCompat.getDrawable(it, R.drawable.music_seekbar_disabled_thumb)
    }
}

fun SeekBar.setAvailable(context: Context?) {
    this.isEnabled = true
    this.isClickable = true

    context?.let {
        this.progressDrawable =
            ContextCompat.getDrawable(it, R.drawable.progress_drawable_settings)
        this.thumb = ContextCompat.getDrawable(it, R.drawable.music_seekbar_thumb)
    }
}
