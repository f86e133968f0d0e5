package com.dalvivik.proconnect.view.custom.frequencyscale

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.dalvivik.proconnect.R
import kotlin.math.roundToInt

/**
 * Horizontal frequency scale in steps of 0.1 between a min and a max value; the value under the
 * centre line is the selected one. Dragging reports each new value as intermediate and releasing
 * reports the final one. Values set from code are not reported.
 */
class RulerValuePicker : View {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    private var listener: RulerValuePickerListener? = null
    // Range and position are kept in tenths, e.g. 875 for 87.5.
    private var minTenths = 875
    private var maxTenths = 1080
    private var position = minTenths.toFloat()
    private val tickSpacing = 8 * resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        textAlign = Paint.Align.CENTER
        strokeWidth = resources.displayMetrics.density
    }
    private var lastTouchX = 0f
    private var animator: ValueAnimator? = null

    private val selectedValue: Double
        get() = position.roundToInt() / 10.0

    fun setValuePickerListener(listener: RulerValuePickerListener?) {
        this.listener = listener
    }

    /**
     * Label size in sp.
     */
    fun setTextSize(size: Int) {
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size.toFloat(), resources.displayMetrics)
        invalidate()
    }

    /**
     * A disabled scale is drawn greyed and ignores touches.
     */
    fun setEnableDisableScale(enable: Boolean) {
        isEnabled = enable
        invalidate()
    }

    /**
     * Whole and tenth parts of each bound: (87, 5, 108, 0) gives 87.5 to 108.0.
     */
    fun setMinMaxValue(minWhole: Int, minTenth: Int, maxWhole: Int, maxTenth: Int) {
        minTenths = minWhole * 10 + minTenth
        maxTenths = maxWhole * 10 + maxTenth
        position = position.coerceIn(minTenths.toFloat(), maxTenths.toFloat())
        invalidate()
    }

    fun selectValue(value: Double) {
        animator?.cancel()
        position = toPosition(value)
        invalidate()
    }

    fun smoothSelectValue(value: Double) {
        animator?.cancel()
        animator = ValueAnimator.ofFloat(position, toPosition(value)).apply {
            addUpdateListener {
                position = it.animatedValue as Float
                invalidate()
            }
            start()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                animator?.cancel()
                lastTouchX = event.x
                parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> {
                val oldValue = selectedValue
                // Dragging to the left brings higher values under the centre line.
                position = (position + (lastTouchX - event.x) / tickSpacing)
                        .coerceIn(minTenths.toFloat(), maxTenths.toFloat())
                lastTouchX = event.x
                invalidate()
                if (selectedValue != oldValue) listener?.onIntermediateValueChange(selectedValue)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                position = position.roundToInt().toFloat()
                invalidate()
                listener?.onValueChange(selectedValue)
            }
        }
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val centerX = width / 2f
        paint.color = ContextCompat.getColor(context, if (isEnabled) R.color.warmGrey else R.color.disabled_color_text)
        // Only the ticks that fall inside the view are drawn; whole values get a long tick and a
        // label, halves a medium one.
        val halfVisible = (centerX / tickSpacing).toInt() + 1
        for (tick in maxOf(minTenths, position.toInt() - halfVisible)..minOf(maxTenths, position.toInt() + halfVisible)) {
            val x = centerX + (tick - position) * tickSpacing
            val tickHeight = when {
                tick % 10 == 0 -> height / 2f
                tick % 5 == 0 -> height / 3f
                else -> height / 5f
            }
            canvas.drawLine(x, 0f, x, tickHeight, paint)
            if (tick % 10 == 0) canvas.drawText((tick / 10).toString(), x, height - paint.descent(), paint)
        }
        paint.color = ContextCompat.getColor(context, R.color.colorAccent)
        canvas.drawLine(centerX, 0f, centerX, height.toFloat(), paint)
    }

    private fun toPosition(value: Double) = (value * 10).roundToInt().coerceIn(minTenths, maxTenths).toFloat()
}
