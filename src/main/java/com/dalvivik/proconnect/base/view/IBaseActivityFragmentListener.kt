/*
 * Lets a fragment ask its host to pop the current fragment or switch to another, optionally
 * passing a back-stack string and a bundle.
 */
package com.dalvivik.proconnect.base.view

import android.os.Bundle
import androidx.fragment.app.Fragment

interface IBaseActivityFragmentListener {
    fun popFragment()
    fun changeFragment(fragment: Fragment, addToBackStack: String? = null, bundle: Bundle? = null)
}
