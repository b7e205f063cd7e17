/*
 * Shows at most one "启动中" notice dialog at a time over the current activity. The dialog is held
 * through a soft reference, so garbage collection can release it. It is hidden on request.
 */
package cn.brivovia.sandbox.dlg

import android.app.Activity
import framework.FrameworkFacade
import dialog2.NoticeDialog
import java.lang.ref.SoftReference

class SandboxLoadingDialog {
    companion object {

        private var sRefDlg: SoftReference<NoticeDialog>? = null

        private fun hideLoading() {
            if (sRefDlg?.get() != null) {
                sRefDlg!!.get()!!.apply {
                    if (isShowing) {
                        // Dropping pending callbacks first also discards the delayed step that
                        // makes the dialog cancelable.
                        rootView?.handler?.removeCallbacksAndMessages(null)
                        cancel()
                    }
                }
                sRefDlg!!.clear()
            }
        }

        fun tryHideLoading() {
            hideLoading()
        }


        fun tryShowLoading() {

            if (sRefDlg?.get() != null && sRefDlg!!.get()!!.isShowing) {
                return
            }

            val activity: Activity? =
                FrameworkFacade.getInstance().environment.currentActivity
            // No dialog is shown without a live activity.
            if (activity == null || activity.isFinishing) {
                return
            }
            NoticeDialog(
                activity, "启动中"
            ).apply {
                setCanceledOnTouchOutside(false)
                setCancelable(false)
                show()
                sRefDlg = SoftReference(this)
                // At first the user cannot dismiss the dialog; after six seconds, back and outside
                // taps may cancel it.
                rootView?.postDelayed({
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                }, 6 * 1000L)
            }

        }
    }
}
