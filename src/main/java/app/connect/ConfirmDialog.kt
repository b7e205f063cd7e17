/*
 * Shows a two-button confirmation dialog on whichever activity ActivityUtils reports as usable,
 * and does nothing when none is found. show inflates the confirm layout, fills the title, content
 * and button texts, colours the positive button with the activity's theme colour, and wires each
 * button to a private listener class. Each listener forwards the click to the caller's own
 * listener, if one was given, and then dismisses the dialog, so callers never dismiss it
 * themselves. Views missing from the layout are skipped through null checks instead of causing a
 * failure.
 */
package app.connect

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.text.method.LinkMovementMethod
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import app.device.ViewUtils
import app.theme.ThemeColorUtils
import com.r2.diablo.sdk.passport.account.connect.R

object ConfirmDialog {
  fun show(title: String?, message: String?,
           positiveBtnText: String?, positiveListener: View.OnClickListener?,
           negativeBtnText: String?, negativeListener: View.OnClickListener?) {
    // Tries the started activity first and falls back to the framework's current one; if both are
    // null, finishing or destroyed, no dialog appears and neither callback is ever called.
    val currentActivity = ActivityUtils.getCurrentActivity()
    if (currentActivity == null) {
      return
    }

    val dialog = Dialog(currentActivity)
    dialog.setContentView(R.layout.account_dialog_confirm)

    // Replaces the default window background with a transparent one, so only the content view's
    // own drawing is visible.
    if (dialog.window != null) {
      dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    val tvTitle = dialog.findViewById<TextView>(R.id.tvTitle)
    val tvContent = dialog.findViewById<TextView>(R.id.tvContent)
    val tvAgree = dialog.findViewById<TextView>(R.id.tvAgree)
    val tvDisAgree = dialog.findViewById<TextView>(R.id.tvDisagree)

    // The minimum width is applied only when the title's parent is a ViewGroup; 300dp becomes
    // pixels for the current density, e.g. 900px at density 3.
    val tvTitleParent = tvTitle?.parent
    if (tvTitleParent != null && tvTitleParent is ViewGroup) {
      tvTitleParent.minimumWidth = ViewUtils.dpToPxInt(300f)
    }

    tvTitle?.text = title
    tvContent?.text = message
    tvAgree?.text = positiveBtnText
    tvDisAgree?.text = negativeBtnText

    if (tvAgree != null) {
      tvAgree.setTextColor(ThemeColorUtils.getThemeColor(currentActivity))
    }

    if (tvContent != null) {
      tvContent.movementMethod = LinkMovementMethod.getInstance()
    }
    if (tvContent != null) {
      tvContent.highlightColor = ResourcesCompat.getColor(currentActivity.resources, android.R.color.transparent, null)
    }

    if (tvAgree != null) {
      tvAgree.setOnClickListener(
          PositiveListener(dialog, title,message, positiveBtnText, negativeBtnText, positiveListener, negativeListener)
      )
    }
    if (tvDisAgree != null) {
      tvDisAgree.setOnClickListener(
          NegativeListener(dialog, title,message,positiveBtnText, negativeBtnText, positiveListener, negativeListener)
      )
    }

    // The dialog is shown only after both click listeners are attached, so no tap can reach a
    // button before its handler is set.
    dialog.show()
  }

  /**
   * Handles the confirm button: it runs the caller's positive callback with the clicked view, then
   * closes the dialog.
   */
  private class PositiveListener(private val dialog: Dialog, private val title: String?,
                                 private val message: String?, private val positiveBtnText: String?,
                                 private val negativeBtnText: String?,
                                 private val positiveListener: View.OnClickListener?,
                                 private val negativeListener: View.OnClickListener?) : View.OnClickListener {

    override fun onClick(v: View) {
      // The caller's callback runs before dismiss, so it still sees the dialog showing; an
      // exception thrown here skips the dismiss.
      positiveListener?.onClick(v)
      dialog.dismiss()
    }
  }

  /**
   * Same as PositiveListener, but for the other button, forwarding to the negative callback before
   * closing the dialog.
   */
  private class NegativeListener(
      private val dialog: Dialog, private val title: String?, private val message: String?,
      private val positiveBtnText: String?, private val negativeBtnText: String?,
      private val positiveListener: View.OnClickListener?,
      private val negativeListener: View.OnClickListener?) : View.OnClickListener {

    override fun onClick(v: View) {
      negativeListener?.onClick(v)
      dialog.dismiss()
    }
  }
}
