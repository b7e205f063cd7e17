/*
 * Makes the selected tab's label bold and returns an unselected label to normal weight. Each time,
 * it replaces the tab text with a trimmed SpannableString carrying one StyleSpan over its whole
 * length; reselecting a tab changes nothing.
 */
package ui.tabs

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan

import com.google.android.material.tabs.TabLayout

class BoldTabSelectionListener : TabLayout.OnTabSelectedListener {
    override fun onTabReselected(tab: TabLayout.Tab?) { }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        tab?.apply {
            // A tab with null text is left untouched, and trimming means leading and trailing
            // whitespace in the label is lost on the first selection change.
            val text = this.text?.toString()?.trim() ?: return@apply
            val spannable = SpannableString(text).apply {
                setSpan(
                    StyleSpan(Typeface.BOLD),
                    0,
                    text.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            this.text = spannable
        }
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
        tab?.apply {
            val text = this.text?.toString()?.trim() ?: return@apply
            val spannable = SpannableString(text).apply {
                setSpan(
                    StyleSpan(Typeface.NORMAL),
                    0,
                    text.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
            this.text = spannable
        }
    }
}
