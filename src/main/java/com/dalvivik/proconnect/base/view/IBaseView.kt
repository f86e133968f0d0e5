/*
 * Contract for views that build their widgets in setupViews.
 */
package com.dalvivik.proconnect.base.view

interface IBaseView {

    fun setupViews()
}
