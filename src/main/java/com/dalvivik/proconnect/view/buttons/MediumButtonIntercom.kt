/*
 * Styled like MediumButton, but it takes its height spec from the shared quickAccessHeight instead
 * of its own parent. This keeps it as tall as the last measured MediumButton. It only reads that
 * value and never writes it.
 */
package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.util.AttributeSet

import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.utils.DimensionHelper

open class MediumButtonIntercom : BaseButton {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    companion object {
        // height spec taken from the last measured MediumButton
        var quickAccessHeight: Int = 0
    }

    override fun initButton() {
        val iconSize = DimensionHelper.getDimension(context, R.dimen.icon_size_big)
        val fontSize = DimensionHelper.getDimension(context, R.dimen.text_size_small).toFloat()
        setIconSize(iconSize, iconSize)
        setFontSize(fontSize)
        setIconCenteredWithMargins(top = 8, bottom = 2)
        setTextCenteredWithMargins(top = 2, bottom = 8)
    }

    /**
     * The width keeps the spec from the parent, and the height comes from the shared value.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, quickAccessHeight)
    }
}
