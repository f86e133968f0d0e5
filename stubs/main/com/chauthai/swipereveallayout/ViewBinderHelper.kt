// Stand-in for the SwipeRevealLayout library's ViewBinderHelper: only the members this app calls.
// It keeps each row's open state by id, so a recycled layout shows the state of the row it is
// bound to, and with openOnlyOne, opening a row closes the others.
package com.chauthai.swipereveallayout

class ViewBinderHelper {
    private val openIds = mutableSetOf<String>()
    private val layouts = mutableMapOf<String, SwipeRevealLayout>()
    private var openOnlyOne = false

    fun setOpenOnlyOne(openOnlyOne: Boolean) {
        this.openOnlyOne = openOnlyOne
    }

    fun bind(layout: SwipeRevealLayout, id: String) {
        layouts.values.remove(layout)
        layouts[id] = layout
        layout.stateListener = null
        if (id in openIds) layout.open(false) else layout.close(false)
        layout.stateListener = { isOpen ->
            if (!isOpen) {
                openIds -= id
            } else {
                if (openOnlyOne) openIds.filter { it != id }.forEach { layouts[it]?.close(true) }
                openIds += id
            }
        }
    }
}
