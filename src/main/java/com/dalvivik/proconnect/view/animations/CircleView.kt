/*
 * Draws an unfilled, anti-aliased arc whose sweep is the public angle field, so an animation can
 * grow the arc by changing angle over time.
 */
package com.dalvivik.proconnect.view.animations

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.dalvivik.proconnect.R

class CircleView : View {
    private var rect: RectF? = null
    /**
     * Degrees, measured clockwise from the positive x-axis as Canvas.drawArc expects, where the
     * arc begins.
     */
    private val START_ANGLE_POINT = 106f
    private var paint: Paint = Paint()
    var angle:Float = 0f

    constructor(context: Context?) : super(context) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        if(rect != null && canvas != null){
            // With useCenter false, only the arc's stroke is drawn and no wedge back to the
            // centre.
            canvas.drawArc(rect!!, START_ANGLE_POINT, angle, false, paint)
        }
    }

    private fun init() {
        paint = Paint()
        paint.isAntiAlias = true
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 15f
        paint.color = ContextCompat.getColor(context, R.color.connection_animation_color)
        // The oval is offset by 15px, the stroke width, from the top-left; a 100px dimension gives
        // an oval spanning 15 to 115 on both axes.
        context.resources.getDimensionPixelSize(R.dimen.animation_connection_circle_size).toFloat().apply {
            rect = RectF(15f, 15f, this + 15f, this + 15f)
        }

        // A zero sweep draws nothing, so the arc stays invisible until animated.
        angle = 0f
    }

}
