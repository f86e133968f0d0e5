/*
 * Names the five feature screens that the home screen can open through onChangeActivity.
 */
package com.dalvivik.proconnect.mvp.home

enum class ChangeActivityType {
    QUICK_ACCESS, PHONE, RADIO, MUSIC, INTERCOM
}
