/*
 * An abstract FrameLayout that inflates a shared layout with a clickable LinearLayout holding an
 * icon and a text, then restyles that layout for one of three button states. Every constructor
 * runs init, which inflates the layout, finds the child views, reads optional XML attributes,
 * calls the subclass's initButton and then applies the state. The background and tint setters only
 * store values. Callers change buttonState or these values and then call updateButtonState to
 * repaint. Click listeners and the enabled flag go to clickLayout, not to this outer FrameLayout.
 */
package com.dalvivik.proconnect.base.custom_view

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.extensions.hide
import com.dalvivik.proconnect.extensions.setBackgroundIfNotNull
import com.dalvivik.proconnect.extensions.setColorFilterIfNotNull
import com.dalvivik.proconnect.extensions.setTextColorIfNotNull
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.utils.DimensionHelper

abstract class BaseButton : FrameLayout {

    /**
     * Drawable that becomes clickLayout's background in the ENABLED state (defaultState).
     */
    private var backgroudRes: Drawable? = null
    /**
     * Although the name says tint, this drawable becomes clickLayout's background in the SELECTED
     * state.
     */
    private var tintColorRes: Drawable? = null
    /**
     * Color resource id that activeState uses for both text and icon color. From XML it defaults
     * to R.color.buttonActiveIconTint, and without attributes it stays null.
     */
    protected var backgroundIntRes: Int? = null
    /**
     * Color resource id for the icon's color filter in the ENABLED state. From XML it defaults to
     * R.color.mandarin.
     */
    private var tintIntRes: Int? = null
    private var clickLayout: LinearLayout? = null
    private var icon: ImageView? = null
    private var text: TextView? = null
    private var iconContainer: ViewGroup? = null

    protected var mainView: FrameLayout? = null

    protected var disabledTextColor = R.color.disabled_color_text
    protected open var disabledBgRes: Int = R.drawable.ripple_effect_disabled
    protected var defaultTextColor = R.color.darkGrayTitles

    /**
     * Read only by updateButtonState, so assigning it alone changes nothing on screen.
     */
    var buttonState = ButtonState.DISABLED

    /**
     * With no AttributeSet, init skips attribute reading, so backgroundIntRes and tintIntRes stay
     * null and buttonState stays DISABLED.
     */
    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * Runs inside the superclass constructor, after the child views exist and before the first
     * updateButtonState. Subclass properties with initializers are not yet assigned at that point.
     */
    protected abstract fun initButton()

    fun setIcon(@DrawableRes iconRes: Int) {
        icon?.setImageDrawable(ContextCompat.getDrawable(context, iconRes))
    }

    fun setText(@StringRes textRes: Int) {
        text?.text = context.getString(textRes)
    }

    fun setText(text: String) {
        this.text?.text = text
    }

    fun setText(@StringRes textRes: Int, vararg args: Any?) {
        // The arguments fill the format placeholders in the string resource, using the default
        // locale.
        text?.text = String.format(context.getString(textRes), *args)
    }

    fun setBackgroundRes(@DrawableRes backgroudRes: Int) {
        // The parameter shadows the field. The drawable is stored and shown only on the next
        // updateButtonState in the ENABLED state.
        this.backgroudRes = ContextCompat.getDrawable(context, backgroudRes)
    }

    fun setTintRes(@DrawableRes tintRes: Int) {
        tintColorRes = ContextCompat.getDrawable(context, tintRes)
    }

    fun setBackgroundInt(@ColorRes backgroudRes: Int) {
        backgroundIntRes = backgroudRes
    }

    fun setTintInt(@ColorRes tintRes: Int) {
        tintIntRes = tintRes
    }

    fun setClickLayoutClickListener(clickListener: OnClickListener) {
        clickLayout?.setOnClickListener(clickListener)
    }

    fun setClickLayoutLongClickListener(longClickListener: OnLongClickListener) {
        clickLayout?.setOnLongClickListener(longClickListener)
    }

    fun setEllipsize(value: TextUtils.TruncateAt) {
        text?.ellipsize = value
    }

    fun setMaxLines(value: Int) {
        text?.maxLines = value
    }

    fun setTextCenteredWithMargins(top: Int, bottom: Int, start: Int, end: Int) {
        // The cast assumes the text sits in a LinearLayout. A TextView with a different params
        // type would throw ClassCastException.
        val params = text?.layoutParams as LinearLayout.LayoutParams?
        params?.gravity = Gravity.CENTER
        setTextMargin(top, bottom, start, end)
    }

    open fun updateButtonState() {
        when (buttonState) {
            ButtonState.DISABLED -> disabledState(context)
            ButtonState.ENABLED -> defaultState(context)
            ButtonState.SELECTED -> activeState(context)
            else -> {}
        }
        // Null or "" text hides the TextView, so an icon-only button shows no empty text area.
        if (TextUtils.isEmpty(getButtonText())) text?.hide() else text?.show()
    }

    /**
     * Arguments are in top, bottom, start, end order, but setMargins takes left, top, right,
     * bottom, hence the reordering. Each value goes through DimensionHelper.pxFromDp before being
     * applied.
     */
    protected fun setIconMargin(top: Int, bottom: Int, start: Int, end: Int) {
        // If iconContainer's parent params are not MarginLayoutParams, the cast throws.
        val params = iconContainer?.layoutParams as ViewGroup.MarginLayoutParams?
        params?.setMargins(
            DimensionHelper.pxFromDp(context, start),
            DimensionHelper.pxFromDp(context, top),
            DimensionHelper.pxFromDp(context, end),
            DimensionHelper.pxFromDp(context, bottom)
        )
    }

    protected fun setTextMargin(top: Int, bottom: Int, start: Int, end: Int) {
        val params = text?.layoutParams as ViewGroup.MarginLayoutParams?
        params?.setMargins(
            DimensionHelper.pxFromDp(context, start),
            DimensionHelper.pxFromDp(context, top),
            DimensionHelper.pxFromDp(context, end),
            DimensionHelper.pxFromDp(context, bottom)
        )
    }

    protected fun setIconCentered() {
        val params = iconContainer?.layoutParams as LinearLayout.LayoutParams?
        params?.gravity = Gravity.CENTER
        // Puts 16 dp above and below the icon, converted to pixels, with no side margins.
        setIconMargin(16, 16, 0, 0)
    }

    protected fun setTextCenteredWithMargins(top: Int, bottom: Int) {
        val params = text?.layoutParams as LinearLayout.LayoutParams?
        params?.gravity = Gravity.CENTER
        setTextMargin(top, bottom, 0, 0)
    }

    protected fun setIconCenteredWithMargins(top: Int, bottom: Int) {
        val params = iconContainer?.layoutParams as LinearLayout.LayoutParams?
        params?.gravity = Gravity.CENTER
        setIconMargin(top, bottom, 0, 0)
    }

    protected fun setIconSize(height: Int, width: Int) {
        // Height and width are raw pixel values, or MATCH_PARENT/WRAP_CONTENT, with no dp
        // conversion unlike the margin helpers. Both lines read the same params object.
        var params = icon?.layoutParams
        params?.height = height
        params = icon?.layoutParams
        params?.width = width
    }

    protected fun setFontSize(size: Float) {
        // The size is in pixels, so callers must convert sp or dp values themselves.
        text?.setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
    }

    protected fun getButtonText(): String? {
        return text?.text?.toString()
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        // With a null root, the root layout's own layout_ attributes are ignored, and addView
        // gives it FrameLayout's default MATCH_PARENT by MATCH_PARENT params.
        mainView = View.inflate(context, R.layout.base_button_layout, null) as FrameLayout
        clickLayout = mainView?.findViewById(R.id.button_click_layout)
        icon = mainView?.findViewById(R.id.button_icon)
        iconContainer = mainView?.findViewById<RelativeLayout>(R.id.icon_containar)
        text = mainView?.findViewById(R.id.button_text)
        addView(mainView)
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(
                attrs,
                R.styleable.BaseButton,
                0,
                0
            )
            try {
                // A missing bbText gives null, which leaves the text empty, and updateButtonState
                // then hides it.
                text?.text = typedArray.getString(R.styleable.BaseButton_bbText)
                // Missing drawable attributes give null, so that state shows no background.
                backgroudRes = typedArray.getDrawable(R.styleable.BaseButton_bbBackgroundDrawable)
                // The fallbacks are color resource ids, as backgroundIntRes and tintIntRes are
                // later resolved as color resources.
                backgroundIntRes = typedArray.getResourceId(
                    R.styleable.BaseButton_bbBackgroundColor,
                    R.color.buttonActiveIconTint
                )
                tintColorRes = typedArray.getDrawable(R.styleable.BaseButton_bbTintDrawable)
                tintIntRes = typedArray.getResourceId(
                    R.styleable.BaseButton_bbTintColor,
                    R.color.mandarin
                )
                val iconDrawable = typedArray.getDrawable(R.styleable.BaseButton_bbIcon)
                if (iconDrawable != null) {
                    icon?.setImageDrawable(iconDrawable)
                }
                val isEnabled = typedArray.getBoolean(R.styleable.BaseButton_bbEnabled, false)
                val isActive = typedArray.getBoolean(R.styleable.BaseButton_bbActive, false)
                // Active wins over enabled. For example, bbActive=true with bbEnabled=false gives
                // SELECTED, and neither flag gives DISABLED.
                buttonState =
                    if (isActive) ButtonState.SELECTED else if (isEnabled) ButtonState.ENABLED else ButtonState.DISABLED
            } finally {
                // Done in finally so the TypedArray is recycled even if a read throws.
                typedArray.recycle()
            }
        }
        initButton()
        // Applies the state read from XML, or DISABLED by default, along with anything initButton
        // set.
        updateButtonState()
    }

    /**
     * SELECTED style: the tint drawable becomes the background, and the background color id colors
     * the text and icon.
     */
    private fun activeState(context: Context) {
        clickLayout?.background = tintColorRes
        text?.setTextColorIfNotNull(context, backgroundIntRes)
        icon?.setColorFilterIfNotNull(context, backgroundIntRes)
        clickLayout?.isClickable = true
        clickLayout?.isEnabled = true
    }

    private fun defaultState(context: Context) {
        // ENABLED style: the stored drawable as background, the default text color, and the tint
        // color on the icon.
        clickLayout?.background = backgroudRes
        text?.setTextColorIfNotNull(context, defaultTextColor)
        icon?.setColorFilterIfNotNull(context, tintIntRes)
        clickLayout?.isClickable = true
        clickLayout?.isEnabled = true
    }

    private fun disabledState(context: Context) {
        // disabledBgRes is open, so subclasses can supply their own disabled background. Turning
        // off clickable and enabled stops clickLayout's listeners from firing.
        clickLayout?.setBackgroundIfNotNull(context, disabledBgRes)
        text?.setTextColorIfNotNull(context, disabledTextColor)
        icon?.setColorFilterIfNotNull(context, disabledTextColor)
        clickLayout?.isClickable = false
        clickLayout?.isEnabled = false
    }
}
