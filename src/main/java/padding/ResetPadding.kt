package padding

import android.view.View

/** Gives the view the same padding (px) on every side; nothing for no view. */
fun resetPadding(view: View?, padding: Int) {
    view?.setPadding(padding, padding, padding, padding)
}
