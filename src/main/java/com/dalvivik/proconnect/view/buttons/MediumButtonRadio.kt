/*
 * Extends the music button with radio controls. In the selected state, playback shows a stop icon;
 * in the default state, it shows the inherited play icon. Each scan direction switches between a
 * selected scan icon and a default next or previous icon. Every constructor sets the disabled
 * background only after the parent constructor has finished.
 */
package com.dalvivik.proconnect.view.buttons

import android.content.Context
import android.util.AttributeSet
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.extensions.default_
import com.dalvivik.proconnect.extensions.select

class MediumButtonRadio : MediumButtonMusic {

    constructor(context: Context) : super(context) {
        disabledBgRes = R.drawable.disabled_button_bg
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        disabledBgRes = R.drawable.disabled_button_bg
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        disabledBgRes = R.drawable.disabled_button_bg
    }

    /**
     * To set current state to play music
     */
    override fun activeMusicState() {
        // The parent call selects the button and sets the pause icon, which is then replaced, so
        // the playing state shows stop.
        super.activeMusicState()
        setIcon(R.drawable.ic_stop)
    }

    /**
     * Each scan method pairs a selection change with its own icon, so the icon always matches the
     * state.
     */
    fun activeScanUPButton() {
        select()
        setIcon(R.drawable.ic_scan_up)
    }

    fun activeScanDownButton() {
        select()
        setIcon(R.drawable.ic_scan_down)
    }

    fun stopScanUPButton() {
        default_()
        setIcon(R.drawable.ic_next)
    }

    fun stopScanDownButton() {
        default_()
        setIcon(R.drawable.ic_previous)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec)
    }
}
