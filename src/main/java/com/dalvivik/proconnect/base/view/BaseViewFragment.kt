/*
 * Base fragment whose subclasses must build their views in setupViews.
 */
package com.dalvivik.proconnect.base.view

import androidx.fragment.app.Fragment

abstract class BaseViewFragment : Fragment() {
    abstract fun setupViews()
}
