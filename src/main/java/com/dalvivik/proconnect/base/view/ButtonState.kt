/*
 * Three display states for a button, from disabled through selected.
 */
package com.dalvivik.proconnect.base.view

enum class ButtonState {
    DISABLED, ENABLED, SELECTED
}
