// Stand-in for the ViewAnimator library's AnimationListener: only the members this app calls.
package com.github.florent37.viewanimator

interface AnimationListener {
    fun interface Start {
        fun onStart()
    }

    fun interface Stop {
        fun onStop()
    }
}
