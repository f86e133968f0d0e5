/*
 * Switches a play/pause BaseButton between two looks: the active state selects it and shows the
 * stop icon, and the default state resets it with default_() and shows the play icon.
 */
package com.dalvivik.proconnect.utils

import android.content.Context
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.custom_view.BaseButton
import com.dalvivik.proconnect.extensions.default_
import com.dalvivik.proconnect.extensions.select

object AudioButtonViewHelper {

    fun setPlayPauseMusicButtonActive(context: Context, button: BaseButton) {
        button.select()
        button.setIcon(R.drawable.ic_stop)
    }

    fun setPlayPauseMusicButtonDefault(context: Context, button: BaseButton) {
        button.default_()
        button.setIcon(R.drawable.ic_play)
    }

}
