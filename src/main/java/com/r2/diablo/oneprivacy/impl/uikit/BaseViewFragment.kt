package com.r2.diablo.oneprivacy.impl.uikit

import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment

abstract class BaseViewFragment : BaseFragment() {
    var mRootView: View? = null
    var mInflater: LayoutInflater? = null

    fun <T : View?> `$`(viewId: Int): T? {
        return mRootView!!.findViewById<T>(viewId)
    }

    fun popFragment() {
        val activity: FragmentActivity? = activity
        if (activity == null || activity.isFinishing) {
            return
        }
        if (activity is BaseActivity) {
            activity.popCurrentFragment()
        } else {
            activity.supportFragmentManager.popBackStackImmediate()
        }
    }

    override fun isTransparent(): Boolean {
        return false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        //避免多次OnCreateView重复创建移植的mRootView
        if (mRootView == null) {
            mInflater = inflater
            SystemClock.uptimeMillis()
            //创建View
            mRootView = onInflateView(inflater, container, savedInstanceState)
            if (mRootView != null) {

                //初始化View
                onInitView()
            }
        }
        return mRootView
    }

    abstract fun onInflateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View

    abstract fun onInitView()

    override fun onBackPressed(): Boolean {
        popFragment()
        return true
    }

}
