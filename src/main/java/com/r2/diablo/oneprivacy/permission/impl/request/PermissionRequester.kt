/*
 * Runs one runtime-permission request for a host screen. onCreateView reads the permission list,
 * explanation and showRational flag from args, then opens the overlay settings page, asks
 * requester for the permissions, or finishes at once when nothing is given. Results come back
 * through onActivityResult or onRequestPermissionsResult; each forwards a matching request code to
 * PermissionFlow and then calls finish. finish clears the shared showing flag, closes the host
 * without a transition and cancels any pending explanation banner. onCreateView must run before
 * showRationalView, since contentView is only set there.
 */
package com.r2.diablo.oneprivacy.permission.impl.request

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.Animation.RELATIVE_TO_SELF
import android.view.animation.TranslateAnimation
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import com.r2.diablo.oneprivacy.permission.PermissionItem
import com.r2.diablo.oneprivacy.permission.PrivacyPermission
import com.r2.diablo.oneprivacy.permission.R

import permission.PermissionConfigManager

class PermissionRequester(public val activity: Activity, private val args: Bundle?, private val requester: IPermissionRequester) : ActivityCompat.OnRequestPermissionsResultCallback {

    companion object {
        /**
         * Shared by every instance: set true in onCreateView and false in finish, so it reports
         * whether any request screen is open.
         */
        private var showing = false
        fun isShowing(): Boolean {
            return showing
        }

        fun setShowing(showing: Boolean) {
            Companion.showing = showing
        }
    }

    val TAG = "PermissionFragment";

    /**
     * Request code passed to requester.requestPermissions; onRequestPermissionsResult forwards a
     * result only when its code equals this value, 0.
     */
    private var PERMISSION_REQUEST = 0

    /**
     * Request code for the overlay settings page; onActivityResult forwards only results carrying
     * it, but finishes for any code.
     */
    private val OVERLAY_PERMISSION_REQ_CODE = 123


    /**
     * 权限说明view
     */
    private lateinit var contentView: View

    /**
     * 是否显示权限说明
     */
    private var mShouldDShowRationalView = false

    /**
     * 延迟显示权限说明
     */
    private val mDelayShowHandler: Handler = Handler(Looper.getMainLooper())
    /**
     * Last banner Runnable posted by showRationalView, kept so finish can remove it if the screen
     * closes before the delay ends.
     */
    private var mShowRationalRunnable: Runnable? = null

    /**
     * Every branch sends the same request; only the first also schedules the explanation banner,
     * when showRational was set and explain is non-empty. The request goes out before the banner
     * is posted, so the banner appears after the delay while the system dialog is up.
     */
    private fun requestCustomPermission(permissions: Array<String>, explain: String?) {
        if (mShouldDShowRationalView && !TextUtils.isEmpty(explain)) {
            requester.requestPermissions(permissions, PERMISSION_REQUEST)
            showRationalView(permissions, explain!!)
        } else if (shouldShowRequestPermissionRationale(permissions) && !TextUtils.isEmpty(explain)) {
            requester.requestPermissions(permissions, PERMISSION_REQUEST)
        } else {
            // 直接走申请流程
            requester.requestPermissions(permissions, PERMISSION_REQUEST)
        }
    }

    /**
     * True as soon as any one permission needs a rationale; false for an empty array.
     */
    private fun shouldShowRequestPermissionRationale(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            if (requester.shouldShowRequestPermissionRationale(permission)) {
                return true
            }
        }
        return false
    }

    private fun showRationalView(permissions: Array<String>, explain: String) {
        val reasonLayout: RelativeLayout = contentView.findViewById(R.id.permission_reason_layout)
        val reasonTitle: TextView = contentView.findViewById(R.id.reason_tips_title)
        val reasonExplain: TextView = contentView.findViewById(R.id.reason_tips_explain)
        // Default title first, then replaced by the tips of the first registered item whose isSame
        // matches the whole permission array.
        reasonTitle.text = activity.resources.getString(R.string.default_title)

        val items: List<PermissionItem> = PrivacyPermission.getInstance().permissionItems
        for (item in items) {
            if (item.isSame(permissions)) {
                reasonTitle.text = item.tips
                break
            }
        }
        // 入场动画
        val hideAnimation: TranslateAnimation = TranslateAnimation(RELATIVE_TO_SELF, 0f, RELATIVE_TO_SELF, 0f, RELATIVE_TO_SELF, -1f, RELATIVE_TO_SELF, 0f)
        // The slide moves the banner from one full height above its place down to its final place,
        // over 300 ms.
        hideAnimation.duration = 300
        reasonExplain.text = explain
        // Delay before the banner appears: the configured newStyleCheckTime, or 400 ms when the
        // config leaves it null.
        val delayTime = PermissionConfigManager.getInstance().getConfig().newStyleCheckTime
                ?: 400L

        // 真实执行显示操作的代码内容
        class ShowAnimationRunnable(private val layout: RelativeLayout, private val animation: TranslateAnimation) : Runnable {
            override fun run() {
                layout.startAnimation(animation)
                layout.visibility = View.VISIBLE
            }
        }

        // 添加这个Runnable对象到总队列中
        val showAnimationRunnable = ShowAnimationRunnable(reasonLayout, hideAnimation)
        mShowRationalRunnable = showAnimationRunnable
        mDelayShowHandler.postDelayed(showAnimationRunnable, delayTime!!)
    }


    fun finish() {
        // The shared flag is cleared first, the host is closed with no exit animation, the flow is
        // told, and then the pending banner is removed so it cannot run on a closed screen.
        showing = false
        requester.finish()
        activity.overridePendingTransition(0, 0)
        PermissionFlow.onFinish()
        mShowRationalRunnable?.let {
            mDelayShowHandler.removeCallbacks(it)
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == OVERLAY_PERMISSION_REQ_CODE) {
            PermissionFlow.onActivityResult(requestCode, resultCode, data)
        }
        finish()
    }

    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        contentView = inflater.inflate(R.layout.privacy_fragment_request_permission, null)
        setStatusBarFullTransparent()
        val permissions = args?.getStringArray("permissions")
        val explain = args?.getString("explain")
        // False when args is null or the key is absent.
        mShouldDShowRationalView = args != null && args.getBoolean("showRational", false)
        showing = true
        // A lone SYSTEM_ALERT_WINDOW entry cannot be granted through the runtime dialog, so the
        // app's own overlay settings page is opened instead; mixed with other permissions it goes
        // through the normal request.
        if (permissions != null && permissions.size == 1 && permissions[0] == "android.permission.SYSTEM_ALERT_WINDOW") {
            //如果是悬浮窗权限,需要跳转到设置页去开启权限
            val intent = Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION", Uri.parse("package:" + activity.packageName))
            activity.startActivityForResult(intent, OVERLAY_PERMISSION_REQ_CODE)
        } else if (permissions != null && permissions.size != 0) {
            requestCustomPermission(permissions, explain)
        } else {
            // Null or empty list: nothing to ask, so the screen closes at once.
            finish()
        }
        return contentView
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        if (requestCode == PERMISSION_REQUEST) {
            PermissionFlow.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
        finish()
    }

    /**
     * Returns true, marking every key release as handled, Back included.
     */
    fun onKeyUp(keyCode: Int, event: KeyEvent?): Boolean {
        return true
    }

    /**
     * Same for key presses.
     */
    fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return true
    }

    /**
     * On API 21 and up the status bar becomes drawable and fully transparent; on 19 and 20 only
     * the translucent flag is set; older versions are left unchanged. A null window skips all of
     * it.
     */
    fun setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= 21) {//21表示5.0
            //把Activity 根布局渲染进状态栏内部
            val window: Window = activity.window ?: return
            //清除透明状态栏flag
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            //添加Flag把状态栏设置为可绘制模式
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            //设置状态栏颜色为透明
            window.statusBarColor = Color.TRANSPARENT
        } else if (Build.VERSION.SDK_INT >= 19) {//19表示4.4
            val window: Window = activity.window ?: return
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        }

    }

}
