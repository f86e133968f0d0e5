/*
 * Private-chat button looks; each value maps to one setter in the fragment's
 * updatePrivateChatButtonState.
 */
package com.dalvivik.proconnect.mvp.quick_access.intercom

enum class UnicastButtonState {
    NOT_SETTED,
    STARTED,
    DEFAULT,
    DISABLE
}
