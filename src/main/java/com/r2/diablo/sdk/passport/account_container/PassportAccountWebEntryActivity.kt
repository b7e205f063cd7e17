/*
 * Acts as a short-lived entry screen that passes a URL on to PassportAccountActivity and then
 * closes. start() puts the URL and an optional params Bundle into an Intent for this activity, and
 * may store a result callback with FragmentHelper under the PassportWebFragment class name.
 * onCreate takes its arguments from the saved state when one exists, otherwise from the Intent
 * extras. handlePullupIntent then builds the Intent for PassportAccountActivity and finishes.
 */
package com.r2.diablo.sdk.passport.account_container

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import com.r2.diablo.sdk.passport.account_container.fragment.FragmentHelper
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.passport.account_container.ui.BaseActivity

class PassportAccountWebEntryActivity : BaseActivity() {
    private var mHandler = Handler(Looper.getMainLooper())

    /**
     * Holds the URL and launch params that handlePullupIntent reads, and it is saved and restored
     * across recreation.
     */
    private var arguments: Bundle? = Bundle()

    companion object {

        private const val SAVE_STATE_BUNDLE = "save_arguments"
        private const val URL = "url"

        fun start(
            context: Context,
            url: String,
            params: Bundle?,
            callback: IResultListener.BundleResultListener?
        ) {
            // The callback is stored under the fragment's class name, so the web fragment can find
            // it later. Class.forName throws ClassNotFoundException if that class is not on the
            // classpath.
            callback?.let {
                val clazz =
                    Class.forName("com.r2.diablo.sdk.passport.account.core.ui.PassportWebFragment")
                FragmentHelper.cacheResultCallback(clazz.name, it)
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setClass(context, PassportAccountWebEntryActivity::class.java)
            intent.putExtra("passport_launch", true)
            intent.putExtra(
                "passport_launch_params",
                params
            )
            intent.putExtra(
                URL, url
            )
            // Starting an activity from a context that is not an Activity requires
            // FLAG_ACTIVITY_NEW_TASK.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            )
            context.startActivity(intent)
        }
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the Intent extras may be stale, so the Bundle saved in
        // onSaveInstanceState is used instead.
        if (savedInstanceState != null) {
            val savedBundle = savedInstanceState.getBundle(SAVE_STATE_BUNDLE)
            arguments = savedBundle
        } else {
            arguments = intent.extras
        }

        handlePullupIntent(intent)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(SAVE_STATE_BUNDLE, arguments)
    }

    // Forwards the url to the web fragment hosted by PassportAccountActivity, then closes this entry.
    private fun handlePullupIntent(intent: Intent) {
        // The flag comes from the Intent, but the URL and params come from arguments, which may be
        // the restored Bundle.
        if (intent.getBooleanExtra("passport_launch", false)) {
            val url = arguments?.getString(URL)
            // A copy is made so that adding the URL and fragment name does not change the caller's
            // params Bundle. If no params were given, an empty Bundle is used.
            val bundle = arguments?.getBundle("passport_launch_params")?.let { Bundle(it) } ?: Bundle();
            bundle.putString(URL, url)
            bundle.putString("passport_container_fragment_name", "com.r2.diablo.sdk.passport.account.core.ui.PassportWebFragment")
            val clazz =
                Class.forName("com.r2.diablo.sdk.passport.account.core.ui.PassportWebFragment")
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setClass(this, PassportAccountActivity::class.java)
            intent.putExtra("passport_launch", true)
            intent.putExtra("passport_launch_params", bundle)
            // Passes the fragment Class as a Serializable extra, in addition to its name inside
            // the params Bundle.
            intent.putExtra("passport_launcherFragment", clazz)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            )
            startActivity(intent)
        } else {
            arguments = intent.extras
        }

        // This runs on both branches, so the activity never stays on screen.
        finish()
    }
}
