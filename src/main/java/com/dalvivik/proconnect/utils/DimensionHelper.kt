package com.dalvivik.proconnect.utils

import android.content.Context
import android.util.TypedValue
import androidx.annotation.DimenRes
import kotlin.math.roundToInt

object DimensionHelper {

    /**
     * The DIP unit multiplies by density, so this turns a dp value into px, rounded; 10 at
     * density 2 gives 20.
     */
    fun pxFromDp(context: Context, dp: Int): Int {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp.toFloat(),
                context.resources.displayMetrics
        ).roundToInt()
    }

    /**
     * For example, 8 dp at density 3 gives 24 px, returned unrounded.
     */
    fun pxFromDp(context: Context, dp: Float): Float {
        return dp * context.resources.displayMetrics.density
    }

    fun getDimension(context: Context, @DimenRes path: Int): Int {
        // Rounds to the nearest whole pixel instead of truncating.
        return context.resources.getDimension(path).roundToInt()
    }
}
