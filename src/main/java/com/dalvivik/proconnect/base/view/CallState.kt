/*
 * Call phases that BaseViewActivity maps to opening, updating or dismissing its call dialog.
 */
package com.dalvivik.proconnect.base.view

enum class CallState {
    ACTIVE, ESTABLISHING, END
}
