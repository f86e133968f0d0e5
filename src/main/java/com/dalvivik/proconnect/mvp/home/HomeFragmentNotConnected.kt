/*
 * Shows a static not-connected home screen: onCreateView inflates the layout, then onViewCreated
 * runs setupViews, which builds the title and puts it on the layout's text view with the unit name
 * in bold. The view must already exist when setupViews runs, because requireView throws if no view
 * has been created.
 */
package com.dalvivik.proconnect.mvp.home

import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.dalvivik.proconnect.R
import com.dalvivik.proconnect.base.view.BaseViewFragment

class HomeFragmentNotConnected : BaseViewFragment() {
    companion object {
        const val TAG: String = "HomeFragmentNotConnected"

        fun newInstance(): HomeFragmentNotConnected {
            return HomeFragmentNotConnected()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home_not_connected, container, false)
    }

    override fun setupViews() {
        setSpannableBoldText()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
    }

    private fun setSpannableBoldText() {

        val loopyUnitText = getString(R.string.commonAppUnitName)
        val titleText = String.format(getString(R.string.homeDisconnectTitle), loopyUnitText)
        val titleSpannable = SpannableStringBuilder(titleText)

        // indexOf finds the first occurrence, so the format string must insert the unit name;
        // otherwise indexOf gives -1 and setSpan rejects it. For example, name "Box" in "Pair Box
        // now" gives start 5 and end 5 + 3 = 8.
        val startIndex = titleText.indexOf(loopyUnitText)
        val endIndex = startIndex + loopyUnitText.length

        titleSpannable.setSpan(StyleSpan(Typeface.BOLD), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val spannableTextView = requireView().findViewById<TextView>(R.id.fragment_home_not_connected_text)
        spannableTextView.text = titleSpannable
    }
}
