/*
 * A LinearLayout that inflates battery_view and draws a battery from a body background, a
 * percentage label, a charging icon and a USB icon. setBattery is the entry point. It writes the
 * label text, toggles the charging icon against the label, and then picks a background level with
 * one of two threshold tables, chosen by isLiOn. Because the last step can show or hide the label
 * again, it decides the final label visibility. XML attributes are read once, during construction,
 * and set nightMode and the label colour.
 */
package com.dalvivik.proconnect.view.battery

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.show

import org.jetbrains.anko.textColor

class BatteryView : LinearLayout {

    private val NIGHT_MODE_TRUE = 1
    private var NIGHT_MODE_FALSE: Int = 0

    private val EMPTY_BATTERY_BG = R.drawable.battery_empty_bg
    private val CRITICAL_BATTERY_BG = R.drawable.battery_critical_bg
    private val LOW_BATTERY_BG = R.drawable.battery_low_bg
    private val MEDIUM_BATTERY_BG = R.drawable.battery_medium_bg
    private val HIGH_BATTERY_BG = R.drawable.battery_high_bg
    private val FULL_BATTERY_BG = R.drawable.battery_full_bg
    private val CHARGIN_BATTERY_BG = R.drawable.battery_empty_bg

    /**
     * Set from the bvNightMode attribute. It stays NIGHT_MODE_FALSE (0) when the view is built
     * from code or the attribute is absent.
     */
    private var nightMode: Int = 0
    /**
     * The inflated child that holds every other view. All the view fields stay null until init
     * runs, which is why every access uses ?.
     */
    private var parentView: View? = null
    private var bigPart: View? = null
    private var smallPart: View? = null
    private var charginIcon: ImageView? = null
    private var batteryUsbIcon: ImageView? = null
    private var batteryPercentage: TextView? = null

    constructor(context: Context) : super(context) {
        nightMode = NIGHT_MODE_FALSE
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        nightMode = NIGHT_MODE_FALSE
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        nightMode = NIGHT_MODE_FALSE
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        // The layout is inflated with a null root and added with addView below, so the sub-views
        // are looked up through parentView rather than this.
        parentView = inflate(context, R.layout.battery_view, null)
        bigPart = parentView?.findViewById(R.id.main_part)
        smallPart = parentView?.findViewById(R.id.small_part)
        batteryPercentage = parentView?.findViewById(R.id.battery_view_percentage)
        charginIcon = parentView?.findViewById(R.id.battery_view_active_charging_icon)
        batteryUsbIcon = parentView?.findViewById(R.id.battery_view_usb_charging)
        addView(parentView)

        // The context-only constructor passes null here, so a view built in code keeps the
        // layout's own label colour.
        attrs?.let {
            checkAttributes(it)
        }
    }

    private fun checkAttributes(attrs: AttributeSet) {
        // The TypedArray is recycled in finally, so it is released even if a read throws.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.BatteryView, 0, 0)
        try {
            nightMode = typedArray.getInteger(R.styleable.BatteryView_bvNightMode, NIGHT_MODE_FALSE)
            // bvTextColor holds a colour resource id, not a colour, so it is resolved through
            // ContextCompat. The default is darkGrayTitles.
            val colorId = typedArray.getResourceId(R.styleable.BatteryView_bvTextColor, R.color.darkGrayTitles)
            batteryPercentage?.setTextColor(ContextCompat.getColor(context, colorId))

            if (nightMode == NIGHT_MODE_FALSE)
                smallPart?.setBackgroundColor(ContextCompat.getColor(context, R.color.batteryColorMain))
            else
                smallPart?.setBackgroundColor(ContextCompat.getColor(context, R.color.batteryColorMain))
        } finally {
            typedArray.recycle()
        }
    }
    
    /**
     * For example, (15, false, true) sets the text to "15%", hides the charging icon, shows the
     * label and selects the LOW background. The order matters because setLiOnNonLiOn runs last and
     * overrides the visibility set by setChargingState.
     */
    fun setBattery(percentage: Int, isCharging: Boolean, isLiOn: Boolean) {
        setBatteryPercentage(percentage,isLiOn)

        setChargingState(isCharging)

        setLiOnNonLiOn(percentage, isLiOn, isCharging)
    }

    private fun setChargingState(isCharging: Boolean) {
        if (isCharging) {
            charginIcon?.show()
            batteryPercentage?.hide()
        } else {
            charginIcon?.hide()
            batteryPercentage?.show()
        }
    }

    private fun setBatteryPercentage(percentage: Int, isLiOn: Boolean) {
        batteryPercentage?.text = String.format("%d%%", percentage)
    }

    /**
     * Non-lithium batteries always hide the label. When charging, they show the USB icon and use
     * NONE, which also hides the charging icon. When not charging, they hide the USB icon and use
     * the coarser three-level table. Lithium batteries use the five-level table, and the label
     * ends up visible.
     */
    private fun setLiOnNonLiOn(percentage: Int, isLiOn: Boolean, isCharging: Boolean) {
        if (!isLiOn) {
            batteryPercentage?.hide()
            if (isCharging) {
                batteryUsbIcon?.show()
                setBatteryStatus(BatteryStatus.NONE)
            } else {
                batteryUsbIcon?.hide()
                setBatteryStatus(convertBatteryNonLithiumState(percentage))
            }
        } else {
            val batteryStatus = convertBatteryPercentageToState(percentage)
            setBatteryStatus(batteryStatus)
            batteryPercentage?.show()
        }
    }

    /**
     * color is a colour resource id, resolved here, not an ARGB value.
     */
    fun setBatteryTextColor(color: Int) {
        batteryPercentage?.textColor = ContextCompat.getColor(context, color)
    }

    /**
     * color is a colour resource id. It is applied as a colour filter that tints the USB icon.
     */
    fun setUsbChargingIconColor(color: Int) {
        batteryUsbIcon?.setColorFilter(ContextCompat.getColor(context, color))
    }

    /**
     * 21..61 is MEDIUM and 62..89 HIGH; 90 and above is FULL. Negative values are CRITICAL.
     */
    private fun convertBatteryPercentageToState(percentage: Int): BatteryStatus {
        // The branches are tested in order with inclusive upper bounds, so 10 gives CRITICAL and
        // 11..20 gives LOW. Values above 100 still reach FULL.
        return when {
            percentage <= 10 -> BatteryStatus.CRITICAL
            percentage <= 20 -> BatteryStatus.LOW
            percentage <= 61 -> BatteryStatus.MEDIUM
            percentage <= 89 -> BatteryStatus.HIGH
            else -> BatteryStatus.FULL
        }
    }

    /**
     * Negative values give LOW, and anything from 62 upward, including values over 100, gives
     * FULL. For example, 40 gives MEDIUM.
     */
    private fun convertBatteryNonLithiumState(percentage: Int): BatteryStatus {
        // only LOW - MEDIUM - FULL are used here
        return when {
            percentage <= 20 -> BatteryStatus.LOW
            percentage in 21..61 -> BatteryStatus.MEDIUM
            else -> BatteryStatus.FULL
        }

    }

    /**
     * This method is public, so callers can set a level directly. Only NONE changes icon or label
     * visibility. The other states replace the background and leave visibility as the previous
     * calls set it.
     */
    fun setBatteryStatus(status: BatteryStatus) {
        when (status) {
            BatteryStatus.CRITICAL -> {
                bigPart?.setBackgroundResource(CRITICAL_BATTERY_BG)
            }
            BatteryStatus.LOW -> {
                bigPart?.setBackgroundResource(LOW_BATTERY_BG)
            }
            BatteryStatus.MEDIUM -> {
                bigPart?.setBackgroundResource(MEDIUM_BATTERY_BG)
            }
            BatteryStatus.HIGH -> {
                bigPart?.setBackgroundResource(HIGH_BATTERY_BG)
            }
            BatteryStatus.FULL -> {
                bigPart?.setBackgroundResource(FULL_BATTERY_BG)
            }
            BatteryStatus.NONE -> {
                bigPart?.setBackgroundResource(EMPTY_BATTERY_BG)
                charginIcon?.hide()
                batteryPercentage?.hide()
            }
        }
    }
}
