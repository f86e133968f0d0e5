package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.util.AttributeSet
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.extensions.default_
import com.dalvivik.proconnect.extensions.select
import com.dalvivik.proconnect.utils.DimensionHelper

/**
 * Button for play and pause music
 */
open class MediumButtonMusic : BaseButton {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initButton() {
        // Icon is square, both sides taken from the big icon dimension.
        val iconSize = DimensionHelper.getDimension(context, R.dimen.icon_size_big)
        setIconSize(iconSize, iconSize)
        // Equal margins on both sides keep the icon centred in the square button.
        setIconCenteredWithMargins(21, 21)
    }

    /**
     * To set current state to play music
     */
    open fun activeMusicState() {
        select()
        // The pause icon shows while music plays, offering the next action.
        setIcon(R.drawable.ic_pause)
    }

    /**
     * To set current state to playing music is paused
     */
    open fun pauseMusicState() {
        default_()
        // The play icon shows while paused, offering to resume.
        setIcon(R.drawable.ic_play)
    }

    // keeps the button square by using the width for both dimensions
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
