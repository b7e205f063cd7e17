package ui

import android.widget.TextView

/** The space (px) between the text and its compound drawables. */
fun TextView.setDrawablePadding(padding: Int) {
    compoundDrawablePadding = padding
}
