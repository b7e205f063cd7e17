/*
 * Shows a Fragment inside a pop-up container. onCreateView first checks that the context is a
 * FragmentActivity and that the OS version is high enough. It then builds a FrameLayout with a
 * generated id and hands it to the callback. Last, it puts into that container either the fragment
 * given to the constructor or one created by reflection from params. The activity and fragment are
 * kept so that onViewDetached can remove the fragment later. onSizeChanged only relayouts the
 * stored container.
 */
package com.taobao.android.abilitykit.ability.pop.render

import android.os.Build
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson.JSONObject
import com.taobao.android.abilitykit.AKUIAbilityRuntimeContext
import com.taobao.android.abilitykit.ability.pop.model.AKFragmentParams

import errors.RenderError

open class AKFragmentPopRender<P : AKFragmentParams, CONTEXT : AKUIAbilityRuntimeContext>(
    private val fragment: Fragment?
) :
    IAKPopRender<P, CONTEXT> {

    /**
     * Set only after the fragment transaction commits, so a null value means detaching has nothing
     * to remove.
     */
    var mActivity: FragmentActivity? = null

    private var mShowingFragment: Fragment? = null

    override fun onViewDetached(contentView: View?) {
        if (mActivity != null) {
            if (mShowingFragment != null) {
                mActivity!!.supportFragmentManager.beginTransaction()
                    .remove(mShowingFragment!!).commitAllowingStateLoss()
            }
            // Cleared so that a repeated detach does nothing.
            mActivity = null
        }
    }

    override fun onCreateView(
        abilityRuntimeContext: CONTEXT,
        params: P,
        viewAttachTo: View?,
        callback: IAKPopRenderCallback
    ) {
        val context = abilityRuntimeContext.getContext()
        if (context !is FragmentActivity) {
            callback.onRenderFailed(RenderError(10015, "Not FragmentActivity"), null)
            return
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            callback.onRenderFailed(RenderError(10000, "OsVer not support"), null)
            return
        }

        // View.generateViewId needs API 17 (JELLY_BEAN_MR1), which is why the version check above
        // is required.
        val containerId = View.generateViewId()

        val contentView = FrameLayout(context).apply {
            id = containerId
        }

        mContentView = contentView
        // Success is reported before the fragment is added, so a failure below calls
        // onRenderFailed after onRenderSuccess.
        callback.onRenderSuccess(contentView)

        //补充Fragment渲染逻辑
        try {
            val fragmentTransaction = context.supportFragmentManager.beginTransaction()

            // The constructor's fragment takes priority; otherwise fragmentClass must name a
            // Fragment with a public no-argument constructor.
            mShowingFragment =
                fragment ?: Class.forName(params.fragmentClass).newInstance() as Fragment
            fragmentTransaction.replace(
                containerId,
                mShowingFragment!!, "StdPopFragment"
            )
                .commitAllowingStateLoss()

            mActivity = context
        } catch (e: ClassNotFoundException) {
            callback.onRenderFailed(RenderError(10015, "Fragment not found"), null)
        } catch (e: Throwable) {
            callback.onRenderFailed(RenderError(10000, "FragmentPop exp:${e.message}"), null)
        }
    }

    override fun onSizeChanged(width: Int, height: Int) {
        mContentView?.requestLayout()
    }

    override fun canContentViewScrollVertically(contentView: View, direction: Int): Boolean {
        return false
    }

    override fun onBlockClose(params: JSONObject?) {
        // do nothing
    }

    var mContentView: ViewGroup? = null
}
