package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.util.AttributeSet

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.utils.DimensionHelper

/**
 * Square button of the quick access audio panel that switches between music and radio.
 */
class MusicSwitchButton : BaseButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun initButton() {
        val iconSize = DimensionHelper.getDimension(context, R.dimen.icon_size_big)
        val fontSize = DimensionHelper.getDimension(context, R.dimen.text_size_small).toFloat()
        setIconSize(iconSize, iconSize)
        setFontSize(fontSize)
        setIconCenteredWithMargins(top = 8, bottom = 2)
        setTextCenteredWithMargins(top = 2, bottom = 8)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // keeps the button square, like the music buttons next to it
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
