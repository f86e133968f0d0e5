/*
 * Actions the phone quick-access screen asks of its presenter: dialing commands, plus reading and
 * setting the speed-dial number.
 */
package com.dalvivik.proconnect.mvp.quick_access.phone

import android.content.Context

interface IQuickAccessPhonePresenter {
    fun voiceDial()
    fun redial()
    fun speedDial()
    fun requestSpeedDial(context: Context)
    fun setSpeedDial(context: Context, number: String)
    fun isSpeedDialAvailable(): Boolean
}
