// Stand-in for the MaterialSearchView library's MaterialSearchView: only the members this app
// calls. A search field, hidden until showSearch, that reports each change of its text and the
// search key to the query listener.
package com.miguelcatalan.materialsearchview

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout

class MaterialSearchView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {

    interface OnQueryTextListener {
        fun onQueryTextSubmit(query: String?): Boolean
        fun onQueryTextChange(newText: String): Boolean
    }

    interface SearchViewListener {
        fun onSearchViewShown()
        fun onSearchViewClosed()
    }

    var onQueryTextListener: OnQueryTextListener? = null
    var onSearchViewListener: SearchViewListener? = null
    var isSearchOpen = false
        private set

    private val searchField = EditText(context)
    private val inputMethodManager = context.getSystemService(InputMethodManager::class.java)

    init {
        visibility = GONE
        searchField.setSingleLine()
        searchField.imeOptions = EditorInfo.IME_ACTION_SEARCH
        searchField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable) {
                onQueryTextListener?.onQueryTextChange(s.toString())
            }
        })
        // A listener that does not handle the query leaves the search closed.
        searchField.setOnEditorActionListener { _, _, _ ->
            if (onQueryTextListener?.onQueryTextSubmit(searchField.text.toString()) != true) closeSearch()
            true
        }
        addView(searchField, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun showSearch(animate: Boolean) {
        visibility = VISIBLE
        if (animate) {
            alpha = 0f
            animate().alpha(1f)
        }
        searchField.requestFocus()
        inputMethodManager.showSoftInput(searchField, 0)
        isSearchOpen = true
        onSearchViewListener?.onSearchViewShown()
    }

    // Clearing the text reports an empty query, so a filtered list shows everything again.
    fun closeSearch() {
        // No check that the search is open: closing it twice reports onSearchViewClosed twice,
        // where the library returns at once when closed.
        searchField.setText("")
        searchField.clearFocus()
        inputMethodManager.hideSoftInputFromWindow(windowToken, 0)
        visibility = GONE
        isSearchOpen = false
        onSearchViewListener?.onSearchViewClosed()
    }

    // This search field has no voice button; the app only ever turns it off.
    fun showVoice(show: Boolean) {}
}
