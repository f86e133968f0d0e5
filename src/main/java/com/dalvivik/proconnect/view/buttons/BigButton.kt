/*
 * A square button with a giant icon stacked above medium text. initButton overrides the BaseButton
 * hook to set the icon size, the font size and the centred icon and text margins.
 */
package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.util.AttributeSet

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.utils.DimensionHelper

class BigButton : BaseButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // keeps the button square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }

    override fun initButton() {
        val iconSize = DimensionHelper.getDimension(context, R.dimen.icon_size_giant)
        val fontSize = DimensionHelper.getDimension(context, R.dimen.text_size_medium).toFloat()
        setIconSize(iconSize, iconSize)
        // The margins mirror each other: 24 above the icon, 8 + 8 between icon and text, and 24
        // below the text, so the pair sits centred.
        setIconCenteredWithMargins(top = 24, bottom = 8)
        setTextCenteredWithMargins(top = 8, bottom = 24)
        setFontSize(fontSize)
    }

}
