/*
 * Shows the popup by adding the container view over the Activity's content and closes it by
 * removing that view from its parent. While shown, a KeyHooker on the window routes key events to
 * a listener that claims back key events and dismisses with animation on key-up.
 */
package com.taobao.android.abilitykit.ability.pop.presenter

import android.app.Activity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext
import com.taobao.android.abilitykit.utils.KeyHooker
import popup2.PopParams

class AKPopViewPresenter<P : PopParams, T : AKUIAbilityRuntimeContext> : AKBasePopPresenter<P, T>() {

    var mContainerView: View? = null

    var mHooker: KeyHooker? = null

    override fun doDismiss() {
        mContainerView?.also {
            val parentView = it.parent
            if (parentView != null && parentView is ViewGroup) {
                parentView.removeView(it)
            }
        }
        mHooker?.unhook()
        doOnDismiss()
    }

    override fun doShow(container: View, viewRoot: View?, viewAttachTo: View?, listener: IAkPopDismissListener) {
        // When mContext is not an Activity nothing is added and no hook is set.
        val activity = this.mContext as? Activity ?: return
        mContainerView = container
        // -1, -1 is MATCH_PARENT in both directions, so the container covers the content area.
        activity.addContentView(container, ViewGroup.LayoutParams(-1, -1))
        mHooker = KeyHooker(activity.window, object : KeyHooker.IKeyListener {
            override fun dispatchKeyEvent(e: KeyEvent): Boolean {
                return if (e.keyCode == KeyEvent.KEYCODE_BACK) {
                    if (e.action == KeyEvent.ACTION_UP) {
                        dismiss(null, true)
                    }
                    // Both down and up back events return true; only the up event triggers
                    // dismissal, so one press closes once.
                    true
                } else {
                    false
                }
            }
        }).also {
            it.hook()
        }
    }
}
