/*
 * A medium button that drops the shadow-drawing background and lays out a big icon and small text,
 * each centred with its own margin pair. When disabled, it uses a rectangular ripple background in
 * place of the base one.
 */
package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.util.AttributeSet
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.utils.DimensionHelper

class MediumButtonWithoutShadow : BaseButton {

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    override var disabledBgRes = R.drawable.ripple_effect_disabled_rectangle

    override fun initButton() {

        // remove the background that draws the shadow
        mainView?.setBackgroundResource(0)

        val iconSize = DimensionHelper.getDimension(context, R.dimen.icon_size_big)
        // Converted to Float because setFontSize takes a float size.
        val fontSize = DimensionHelper.getDimension(context, R.dimen.text_size_small).toFloat()

        setIconSize(iconSize, iconSize)
        setFontSize(fontSize)
        setIconCenteredWithMargins(8, 2)
        setTextCenteredWithMargins(2, 8)
    }
}
