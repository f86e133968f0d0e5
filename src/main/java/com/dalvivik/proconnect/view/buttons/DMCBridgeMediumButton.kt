/*
 * A medium-sized BaseButton that also shows a member count in the dmc_group_members_count view.
 * The count can come from the bbTextCounter XML attribute, which is parsed at construction, or
 * from later calls to showCurrentDMCGroupCapacity. updateButtonState recolours the count so it
 * follows the enabled, disabled and selected looks.
 */
package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.widget.TextView

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.base.view.ButtonState
import com.dalvivik.proconnect.extensions.setTextColorIfNotNull
import com.dalvivik.proconnect.extensions.show
import com.dalvivik.proconnect.utils.DimensionHelper

class DMCBridgeMediumButton : BaseButton {

    /**
     * The raw attribute string. It is null when the attribute is absent or the button was built
     * with only a Context.
     */
    private var dmcCounter: String? = null
    /**
     * This is looked up only when the counter attribute exists. Otherwise it stays null unless
     * assigned from outside, and showCurrentDMCGroupCapacity then changes nothing.
     */
    var dmcMemberCounterText: TextView? = null

    /**
     * This constructor skips initAttributes, so no counter view is bound.
     */
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initAttributes(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initAttributes(attrs)
    }

    private fun initAttributes(attrs: AttributeSet?) {
        attrs?.let {
            // Reads the counter attribute from the BaseButton styleable.
            val typedArray: TypedArray = context.obtainStyledAttributes(it, R.styleable.BaseButton, 0, 0)
            try {
                dmcCounter = typedArray.getString(R.styleable.BaseButton_bbTextCounter)
            } finally {
                typedArray.recycle()
            }
        }

        if (dmcCounter != null) {
            // mainView comes from BaseButton, so the lookup depends on the base layout already
            // being inflated when the subclass constructor body runs.
            dmcMemberCounterText = this.mainView?.findViewById(R.id.dmc_group_members_count)
            // A value that is not numeric makes parseInt throw while the view is being
            // constructed.
            showCurrentDMCGroupCapacity(Integer.parseInt(dmcCounter!!))
        }
    }

    override fun initButton() {
        val iconSize = DimensionHelper.getDimension(context, R.dimen.icon_size_big)
        val fontSize = DimensionHelper.getDimension(context, R.dimen.text_size_small).toFloat()
        setIconSize(iconSize, iconSize)
        setFontSize(fontSize)
    }

    /**
     * A null or negative count changes nothing and leaves any earlier text in place. Zero shows
     * "0". The counter is never hidden here.
     */
    fun showCurrentDMCGroupCapacity(count: Int?) {
        count?.let {
            if (it >= 0) {
                dmcMemberCounterText?.show()
                dmcMemberCounterText?.text = count.toString()
            }
        }
    }

    /**
     * The base state styling runs first, and then the counter text is coloured to match the state.
     */
    override fun updateButtonState() {

        super.updateButtonState()

        when (this.buttonState) {
            ButtonState.ENABLED -> {
                this.dmcMemberCounterText?.setTextColorIfNotNull(context, this.defaultTextColor)
            }
            ButtonState.DISABLED -> {
                this.dmcMemberCounterText?.setTextColorIfNotNull(context, this.disabledTextColor)
            }
            ButtonState.SELECTED -> {
                // When the button is selected, the counter is coloured with backgroundIntRes.
                this.dmcMemberCounterText?.setTextColorIfNotNull(context, this.backgroundIntRes)
            }

        }
    }
}
