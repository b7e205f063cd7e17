/*
 * Converts dp to pixels by screen density, truncating: 3 dp at density 1.5 gives 4.
 */
package ui.dimens

import android.content.Context

fun Context.dpToPx(dp: Int): Int {
    return (dp * resources.displayMetrics.density).toInt()
}
