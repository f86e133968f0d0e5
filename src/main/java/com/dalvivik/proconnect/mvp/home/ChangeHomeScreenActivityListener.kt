/*
 * Callback through which a caller asks the home screen to open one of the feature screens.
 */
package com.dalvivik.proconnect.mvp.home

interface ChangeHomeScreenActivityListener {
    fun onChangeActivity(type: ChangeActivityType)
}
