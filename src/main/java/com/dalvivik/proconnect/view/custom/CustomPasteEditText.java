/*
 * Provides an edit text that never shows the soft keyboard on focus and keeps the caret pinned to
 * the end of the text. Cut, copy and paste from the context menu run the normal action first and
 * then call an overridable hook.
 */
package com.dalvivik.proconnect.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ContextMenu;

import androidx.appcompat.widget.AppCompatEditText;

public class CustomPasteEditText extends AppCompatEditText {

    private static final String TAG = "CustomPasteEditText";

    public CustomPasteEditText(Context context) {
        super(context);
        setShowSoftInputOnFocus(false);
    }

    public CustomPasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setShowSoftInputOnFocus(false);
    }

    public CustomPasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setShowSoftInputOnFocus(false);
    }

    @Override
    protected void onCreateContextMenu(ContextMenu menu) {
        super.onCreateContextMenu(menu);
        // Applied again when the context menu is built, so opening the menu keeps the keyboard
        // hidden.
        setShowSoftInputOnFocus(false);
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        // The standard action runs first, so the hooks see the text after the cut, copy or paste.
        // The result from super is returned unchanged.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id){
            case android.R.id.cut:
                onTextCut();
                break;
            case android.R.id.copy:
                onTextCopy();
                break;
            case android.R.id.paste:
                onTextPaste();
                break;
        }
        return consumed;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        try {
            // Any selection change is forced back to the end. With text "abc", tapping at index 1
            // moves the caret to 3.
            setSelection(getText().length(),getText().length());
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "Exception: " + e);
        }
    }

    /**
     * Empty hook, open for subclasses to override.
     */
    public void onTextCut() {
    }

    public void onTextCopy() {
    }

    public void onTextPaste() {
        // After a paste, the caret is put at the end of the new text.
        setSelection(getText().length());
    }

}
