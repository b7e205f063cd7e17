/*
 * Shows the popup in a full-screen, focusable PopupWindow that wraps the container view in a
 * FrameLayout. Any dismissal of that PopupWindow fires its dismiss listener, which forwards to the
 * listener given to doShow and so reaches the base class's doOnDismiss.
 */
package com.taobao.android.abilitykit.ability.pop.presenter

import android.app.Activity
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.PopupWindow
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext
import popup2.PopParams

class AKPopWindowPresenter<P : PopParams, T : AKUIAbilityRuntimeContext> :
    AKBasePopPresenter<P, T>() {

    companion object {
        private const val TAG = "AKPopMgr"
    }

    // 根据 Container 的视图进行展示
    private var mPopupWindow: PopupWindow? = null

    override fun doDismiss() {
        mPopupWindow?.also {
            // A window that is not showing is dismissed on a post to the main looper instead,
            // reading mPopupWindow again at that time so a null set in between makes it a no-op.
            if (it.isShowing) {
                mPopupWindow!!.dismiss()
            } else {
                Handler(Looper.getMainLooper()).post(object : Runnable {
                    override fun run() {
                        mPopupWindow?.dismiss()
                    }

                })
            }
        }
    }

    override fun doShow(container: View, viewRoot: View?, viewAttachTo: View?, listener: IAkPopDismissListener) {
        mPopupWindow = PopupWindow(mContext).also {
            it.isFocusable = true
            it.isOutsideTouchable = true
            it.setBackgroundDrawable(null)
            it.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Window and content are both MATCH_PARENT so the container fills the window.
            it.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.height = ViewGroup.LayoutParams.MATCH_PARENT
            val layout = FrameLayout(mContext)
            layout.addView(container, params)
            it.contentView = layout
            it.setOnDismissListener(object : PopupWindow.OnDismissListener {
                override fun onDismiss() {
                    listener.onDismiss(null)
                }
            })
            // 显示失败时做异常捕获 兜底关闭
            try {
                // With an anchor the window drops down below it; otherwise it is placed at 0,0
                // over the Activity's decor view, or over viewRoot when mContext is not an
                // Activity.
                if (viewAttachTo != null) {
                    it.showAsDropDown(viewAttachTo)
                } else {
                    val anchor1 =
                        ((mContext as? Activity)?.window?.decorView ?: viewRoot) ?: viewRoot
                    it.showAtLocation(anchor1, Gravity.NO_GRAVITY, 0, 0)
                }
            } catch (e: Exception) {
                mPopupWindow = null
                dismiss(null, false)
            }
        }
    }
}
