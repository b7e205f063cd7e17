package viewutil

import android.view.View

/** Sets the view's padding to the given sizes, already converted from dp by the caller. */
fun setPaddingDp(view: View?, left: Int, top: Int, right: Int, bottom: Int) {
    view?.setPadding(left, top, right, bottom)
}
