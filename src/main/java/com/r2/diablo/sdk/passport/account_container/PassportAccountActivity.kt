/*
 * Hosts the passport login flow in one activity that shows a single child container's fragment in
 * its root frame and records timing stats about that container's page. An intent either carries
 * the launch flag, a container class and params, which go to FragmentHelper.startFragment with a
 * cached result callback, or plain extras, which become arguments and drive a lookup through
 * PassportAccountManager by url or by name. Both paths end by giving the container a page listener
 * and a web client adapter; page callbacks write timestamps into mContainerStat, forward to
 * mPageListener, and hand the stats to mStatListener on the first finish or error. Pull-up login
 * outcomes end the activity with result code 1000 or 1001, a local broadcast closes it, and
 * arguments survive recreation through the saved state.
 */
package com.r2.diablo.sdk.passport.account_container

import android.annotation.SuppressLint
import android.app.Activity
import android.content.BroadcastReceiver
import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.taobao.windvane.extra.uc.WVUCWebChromeClient
import android.taobao.windvane.extra.uc.WVUCWebViewClient
import android.taobao.windvane.standardmodal.WVStandardEventCenter
import android.taobao.windvane.webview.IWVWebView
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.annotation.UiThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.r2.diablo.passport_stat.ContainerStat
import com.r2.diablo.passport_stat.IContainerStatEventListener
import com.r2.diablo.sdk.passport.account_container.action.PullupResult
import com.r2.diablo.sdk.passport.account_container.fragment.FragmentConstant
import com.r2.diablo.sdk.passport.account_container.fragment.FragmentHelper
import com.r2.diablo.sdk.passport.account_container.fragment.IResultListener
import com.r2.diablo.sdk.passport.account_container.fragment.OnPullupLoginCallback
import com.r2.diablo.sdk.passport.account_container.ui.BaseActivity
import com.r2.diablo.sdk.passport.account_container.web.LoginWebChromeClient
import com.r2.diablo.sdk.passport.account_container.web.LoginWebViewClient
import com.r2.diablo.sdk.passport.container_abstract.IContainer
import com.r2.diablo.sdk.passport.container_abstract.IContainerPageListener
import com.r2.diablo.sdk.passport.container_abstract.IWebContainerClientAdapter
import util.ActivityUtils
import util.FragmentArguments
import app.device.JsonUtils
import log.Logger2
import org.json.JSONObject

/**
 * When helper does not consume a back press, the platform default runs; onCallBackPressed lets
 * helper run that default itself without coming back through helper.
 */
class PassportAccountActivity : BaseActivity(), FragmentHelper.BackPressListener, OnPullupLoginCallback {

    private lateinit var mFragmentManager: FragmentManager
    private var mRootContainer: FrameLayout? = null
    /**
     * Set only by initChildFragment() from passport_container_fragment_name; because toString() is
     * called on a nullable String, a missing name becomes the text "null", not "unknown". The
     * launch path never changes it.
     */
    private var mContainerName = "unknown"
    private var mPageListener: IContainerPageListener? = null
    private var mStatListener: IContainerStatEventListener? = null
    /**
     * Holds the latest title reported by the container's onReceiveTitle.
     */
    private var mTitle = ""
    /**
     * The container whose fragment is on screen; null until a launch callback or a lookup sets it.
     * initChildFragment() looks one up only while this is null, so later plain intents reuse the
     * existing container.
     */
    private var mChildContainer: IContainer? = null
    /**
     * The first stat is stamped when the activity object is constructed, before onCreate runs, so
     * it marks the earliest point the flow can measure.
     */
    private val mContainerStat = ContainerStat().also {
        it.putStat("caldeTroStart", SystemClock.uptimeMillis())
    }
    /**
     * Latch for triggerStatCallback: once true, no further stats are delivered for the life of
     * this activity.
     */
    private var mFirstStat = false
    /**
     * Main-looper handler used by onNewIntent to defer intent handling; recreated there if it is
     * ever null.
     */
    private var mHandler: Handler? = Handler(Looper.getMainLooper())

    /**
     * Starts as an empty Bundle, but onCreate replaces it with saved state or intent extras, and
     * either of those can be null, so every reader uses a safe call.
     */
    private var arguments: Bundle? = Bundle()
    /**
     * True only during the handlePullupIntent call made from onCreate after a restore, so that
     * call keeps the restored arguments instead of overwriting them.
     */
    private var mArgumentsRestored = false
    private var helper: FragmentHelper = FragmentHelper(this)
    /**
     * Tag of the fragment most recently added by addFragment.
     */
    var mCurrentFragmentTag = "aliuser_pwd_login"

    /**
     * Called from onCreate directly and from onNewIntent through the main handler.
     * helper.handleInnerIntent gets the first chance; if it returns true, nothing else happens.
     */
    private fun handlePullupIntent(intent: Intent) {
        if (helper != null && helper.handleInnerIntent(intent)) {
            return
        }
        if (intent.getBooleanExtra(INTENT_EXTRA_LAUNCH, false)) {
            val params = intent
                    .getBundleExtra(INTENT_EXTRA_LAUNCH_PARAMS)

            // The container class travels as a Serializable extra; a value that is not a Class is
            // ignored, and then nothing is started for this intent.
            val fragmentClass: Any? = intent
                    .getSerializableExtra(INTENT_EXTRA_LAUNCH_FRAGMENT)
            if (fragmentClass is Class<*>) {
                // Looks up the callback that the launch helpers below cached under the same class
                // name, so the started container can report its result back to the caller.
                val callback: IResultListener.BundleResultListener? = FragmentHelper.consumeResultCallback(fragmentClass.name)
                if (callback != null) {
                    Log.d(TAG, "consumeResultCallback: ${fragmentClass.name} - $callback")
                } else {
                    Log.d(TAG, "consumeResultCallback: ${fragmentClass.name} - callback is null")
                }
                // The params bundle goes only to the started container and is not stored in
                // arguments, so the timing keys read later in initChildFragment(container) come
                // from the earlier intent or saved state.
                FragmentHelper.startFragment(this, fragmentClass,
                        params, true, object : FragmentHelper.ContainerCallBack {
                    override fun callBack(container: IContainer?) {
                        initChildFragment(container)
                    }
                }, callback)
            }
        } else {
            // The plain path replaces arguments with the intent extras, which may be null,
            // unless onCreate has just restored them from saved state.
            if (!mArgumentsRestored) {
                arguments = intent.extras
            }
            // The plain path always reaches here, even if arguments became null; the lookup then
            // runs with no url and an empty name.
            initChildFragment()
        }
    }

    /**
     * Hides every fragment whose tag FragmentConstant lists and that is present; each hide is its
     * own transaction, committed with state loss allowed.
     */
    private fun hideAllFragment() {
        for (type in FragmentConstant.getFragmentTagList()) {
            val frag = mFragmentManager.findFragmentByTag(type)
            if (frag != null) {
                mFragmentManager.beginTransaction().hide(frag).commitAllowingStateLoss()
            }
        }
    }

    /**
     * Finds the first container registered for mContainerName. If there is none, the failure is
     * reported as a non-preload page error with DOWNGRADE_URL_NOT_MATCH, which also delivers the
     * stats, and mChildContainer stays null, so no fragment is shown.
     */
    private fun initChildContainerByUri() {
        mContainerStat.putStat("containerInnerStart", SystemClock.uptimeMillis())
        val pair = PassportAccountManager.getFirstContainer(mContainerName)
        if (pair == null) {
            DOWNGRADE_URL_NOT_MATCH.let { errorPair ->
                onContainerPageError(false, false, errorPair.first, errorPair.second)
            }
            return
        }
        mContainerStat.putStat("containerType", mContainerName)
        // The listener is wired before the container is stored, so no page event can arrive before
        // the activity is forwarding events.
        pair.second?.setContainerPageListener(object : IContainerPageListener {
            override fun onPageStart(preload: Boolean) {
                Logger2.log("PassportAccountActivity container onPageStart")
                val currTime = SystemClock.uptimeMillis()
                // containerEnd and pageStart share one timestamp, so the container phase ends
                // exactly where the page phase begins.
                mContainerStat.putStat("containerEnd", currTime)
                mContainerStat.putStat("pageStart", currTime)
                mPageListener?.onPageStart(preload)
            }

            override fun onPageFinish(preload: Boolean) {
                Logger2.log("PassportAccountActivity container onPageFinish")
                onContainerPageFinish(preload, false)
            }

            override fun onPageError(preload: Boolean, errorCode: String, errorMsg: String?) {
                Logger2.log("PassportAccountActivity container onPageError, errorCode: $errorCode, errorMsg: $errorMsg")
                onContainerPageError(preload, false, errorCode, errorMsg)
                // onContainerPageError has already triggered the stats, so thanks to the
                // mFirstStat latch this call adds nothing.
                triggerStatCallback()
            }

            override fun onPageJsError(preload: Boolean, errorCode: String, errorMsg: String?) {
                Logger2.log("PassportAccountActivity container onPageJsError, errorCode: $errorCode, errorMsg: $errorMsg")
                mPageListener?.onPageJsError(preload, errorCode, errorMsg)
            }

            override fun onReceiveTitle(title: String) {
                mTitle = title
            }

            // A close request from the page pops the current fragment through helper rather than
            // finishing the activity.
            override fun notifyClose() {
                popCurrentFragment()
            }
        })
        // Each getter builds a new client bound to this activity, so the web view's dialogs and
        // navigation callbacks reach this activity.
        pair.second?.setWebContainerClientAdapter(object : IWebContainerClientAdapter {
            override fun getWebChromeClient(): WVUCWebChromeClient? {
                return LoginWebChromeClient(this@PassportAccountActivity)
            }

            override fun getWebViewClient(): WVUCWebViewClient? {
                return LoginWebViewClient(this@PassportAccountActivity)
            }
        })

        mChildContainer = pair.second
    }

    /**
     * Launch path: the container comes from FragmentHelper, so no lookup is done and the given
     * value replaces mChildContainer even when it is null.
     */
    private fun initChildFragment(childContainer: IContainer?) {
        mChildContainer = childContainer

        val currTime = SystemClock.uptimeMillis()
        // containerStart comes from container_start_time in arguments, else now. navStart comes
        // from nav_start_time, else the Long already stored as containerStart, else now. Example:
        // container_start_time 500 with no nav_start_time gives containerStart 500 and navStart
        // 500. If arguments is null, both getLong calls yield null and navStart falls back to now
        // unless a Long containerStart is already stored.
        mContainerStat.putStat("containerStart", arguments?.getLong("container_start_time", currTime))
        mContainerStat.putStat("navStart", arguments?.getLong("nav_start_time", mContainerStat.getStatMap()["containerStart"] as? Long
                ?: currTime))
        val url = arguments?.getString("url")
        // Here a url is only recorded as navPageUrl; it is not used to choose the container.
        if (url?.isNotEmpty() == true) {
            Logger2.log("PassportAccountActivity container url: $url")
            mContainerStat.putStat("navPageUrl", url)

            mChildContainer?.setWebContainerClientAdapter(object : IWebContainerClientAdapter {
                override fun getWebChromeClient(): WVUCWebChromeClient? {
                    return LoginWebChromeClient(this@PassportAccountActivity)
                }

                override fun getWebViewClient(): WVUCWebViewClient? {
                    return LoginWebViewClient(this@PassportAccountActivity)
                }
            })
        }
        // containerInnerStart is stamped after the arguments are read, so the gap from
        // containerStart covers the intent handling.
        mContainerStat.putStat("containerInnerStart", SystemClock.uptimeMillis())
        mContainerStat.putStat("containerType", mContainerName)
        mChildContainer?.setContainerPageListener(object : IContainerPageListener {
            override fun onPageStart(preload: Boolean) {
                Logger2.log("PassportAccountActivity container onPageStart")
                val currTime = SystemClock.uptimeMillis()
                mContainerStat.putStat("containerEnd", currTime)
                mContainerStat.putStat("pageStart", currTime)
                mPageListener?.onPageStart(preload)
            }

            override fun onPageFinish(preload: Boolean) {
                Logger2.log("PassportAccountActivity container onPageFinish")
                onContainerPageFinish(preload, false)
            }

            override fun onPageError(preload: Boolean, errorCode: String, errorMsg: String?) {
                Logger2.log("PassportAccountActivity container onPageError, errorCode: $errorCode, errorMsg: $errorMsg")
                onContainerPageError(preload, false, errorCode, errorMsg)
                triggerStatCallback()
            }

            override fun onPageJsError(preload: Boolean, errorCode: String, errorMsg: String?) {
                Logger2.log("PassportAccountActivity container onPageJsError, errorCode: $errorCode, errorMsg: $errorMsg")
                mPageListener?.onPageJsError(preload, errorCode, errorMsg)
            }

            override fun onReceiveTitle(title: String) {
                mTitle = title
            }

            override fun notifyClose() {
                popCurrentFragment()
            }
        })
        // Set whether or not a url was present, so every container that reaches this path gets the
        // login web clients.
        mChildContainer?.setWebContainerClientAdapter(object : IWebContainerClientAdapter {
            override fun getWebChromeClient(): WVUCWebChromeClient? {
                return LoginWebChromeClient(this@PassportAccountActivity)
            }

            override fun getWebViewClient(): WVUCWebViewClient? {
                return LoginWebViewClient(this@PassportAccountActivity)
            }
        })
    }

    /**
     * Picks one stat key: preload wins over isDowngrade, and anything else is a plain pageError.
     * In this file every caller passes false for isDowngrade. The listener is told, then the stats
     * are delivered if they have not been already.
     */
    private fun onContainerPageError(preload: Boolean, isDowngrade: Boolean, errorCode: String, errorMsg: String?) {
        if (preload) {
            mContainerStat.putStat("pagePreloadError", SystemClock.uptimeMillis())
        } else if (isDowngrade) {
            mContainerStat.putStat("downgradePageError", SystemClock.uptimeMillis())
        } else {
            mContainerStat.putStat("pageError", SystemClock.uptimeMillis())
        }
        mPageListener?.onPageError(preload, errorCode, errorMsg)
        triggerStatCallback()
    }

    /**
     * pageFinish is stamped first in all cases; a preload additionally records pagePreloadFinish,
     * while a normal load writes pageFinish again with the same time. actualPageUrl is the
     * container's actual uri as text, or null with no container.
     */
    private fun onContainerPageFinish(preload: Boolean, isDowngrade: Boolean) {
        val currTime = SystemClock.uptimeMillis()
        mContainerStat.putStat("pageFinish", currTime)
        mContainerStat.putStat("actualPageUrl", mChildContainer?.getActualUri()?.toString())
        if (preload) {
            mContainerStat.putStat("pagePreloadFinish", currTime)
        } else {
            mContainerStat.putStat("pageFinish", currTime)
        }
        mPageListener?.onPageFinish(preload)
        triggerStatCallback()
    }

    /**
     * Records a non-preload error and forwards it, but unlike onContainerPageError it does not
     * deliver the stats.
     */
    private fun onPageError(errorCode: String, errorMsg: String?) {
        mContainerStat.putStat("pageError", SystemClock.uptimeMillis())
        mPageListener?.onPageError(false, errorCode, errorMsg)
    }

    private fun popCurrentFragment() {
        helper.popCurrentFragment()
    }

    // Reports the stats once and tells the page it has been exposed.
    private fun triggerStatCallback() {
        // Nothing happens without a stat listener, and the latch is left unset, so a listener set
        // later still receives the next report.
        mStatListener?.let {
            if (mFirstStat) {
                return
            }
            mFirstStat = true
            it.onStat(mContainerStat)
            getCoreView()?.let { coreView ->
                if (coreView is IWVWebView) {
                    // The expose event reaches the page only when the container's core view is an
                    // IWVWebView, and its payload is an empty JSON object.
                    WVStandardEventCenter.postNotificationToJS(coreView, EVENT_PAGE_EXPOSE, "{}")
                }
            }
        }
    }

    /**
     * Hides all tagged fragments, removes any fragment already holding this tag, then adds and
     * shows the new one in containerView. These are four separate transactions committed with
     * state loss allowed, so they may be dropped if state was already saved.
     */
    fun addFragment(intent: Intent, fragment: Fragment, tag: String) {
        hideAllFragment()
        var ori = mFragmentManager.findFragmentByTag(tag)
        if (ori != null) {
            mFragmentManager.beginTransaction().remove(ori).commitAllowingStateLoss()
        }
        mFragmentManager.beginTransaction().add(R.id.containerView, fragment, tag).commitAllowingStateLoss()
        mFragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss()
        mCurrentFragmentTag = tag
    }

    /**
     * Null when no container is attached or the container exposes no view.
     */
    private fun getCoreView(): View? {
        return mChildContainer?.getCoreView()
    }

    /**
     * Does nothing when no container is attached.
     */
    fun fireEvent(event: String, params: JSONObject?) {
        mChildContainer?.fireEvent(event, params)
    }

    @UiThread
    fun goToBack(): Boolean {
        // Returns false when there is no container, letting the caller fall back to normal back
        // handling.
        return mChildContainer?.onBackPress() ?: false
    }

    @UiThread
    fun isPageSuccess(): Boolean {
        // Success is decided entirely by the collected stats.
        return mContainerStat.isSuccess()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onBackPressed() {
        // helper.onBackPressed returns true when it has handled the press, for example by popping
        // a fragment; only otherwise does the activity's default run.
        if (!helper.onBackPressed()) {
            super.onBackPressed()
        }
    }

    override fun onCallBackPressed() {
        // Goes straight to the platform default so helper can call it without recursing into
        // onBackPressed.
        super.onBackPressed()
    }

    fun onContainerBackground() {
        mChildContainer?.onContainerBackground()
    }

    fun onContainerForeground() {
        mChildContainer?.onContainerForeground()
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        // The orientation is requested before super.onCreate, and the portrait lock is skipped
        // only on API level 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        super.onCreate(savedInstanceState)
        PassportAccountContext.get().attach(this)
        // FLAG_SECURE stops screenshots and screen recording of the login screens and blanks them
        // in the recents list.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        Logger2.log("PassportAccountActivity onCreate, savedInstanceState is null? ${savedInstanceState == null}, args: $arguments")
        // Saved state wins over the intent, so a recreated activity shows the same page even
        // though getIntent still returns the original intent.
        if (savedInstanceState != null) {
            arguments = savedInstanceState.getBundle(SAVE_STATE_BUNDLE)
        } else {
            arguments = intent.extras
        }
        mRootContainer = layoutInflater.inflate(R.layout.passport_acount_layout_container_fragment, null, false) as FrameLayout
        setContentView(mRootContainer)
        mFragmentManager = supportFragmentManager
        // helper is set up after the content view and fragment manager exist, so it can restore
        // its fragments into containerView.
        helper.onCreate(savedInstanceState)
        helper.setBackPressListener(this)
        // The flag brackets only this first call; clearing it afterwards lets intents delivered
        // later through onNewIntent replace arguments.
        mArgumentsRestored = savedInstanceState != null
        handlePullupIntent(intent)
        mArgumentsRestored = false

        // Registered through LocalBroadcastManager, so only broadcasts sent in-process with this
        // action close the activity; onDestroy unregisters the same receiver.
        val filter = IntentFilter("cn.brivovia.accounts.canceled.by.pull.up")
        LocalBroadcastManager.getInstance(applicationContext).registerReceiver(mReceiver, filter)
        ActivityUtils.applyWindowStyle(this)
        ActivityUtils.applyDecorStyle(this)
    }

    // Closes this page when the pull-up login is canceled.
    private val mReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        // A property initializer, so the receiver exists before onCreate registers it; any
        // matching broadcast finishes the activity with no result set.
        override fun onReceive(context: Context, intent: Intent) {
            finish()
        }
    }

    /**
     * Undoes what onCreate set up: detaches the shared context, releases helper, removes the
     * context's lifecycle observer and unregisters the receiver.
     */
    override fun onDestroy() {
        super.onDestroy()
        PassportAccountContext.get().detach()
        helper.onDestroy()
        lifecycle.removeObserver(PassportAccountContext.get().getLifecycleObserver())
        LocalBroadcastManager.getInstance(applicationContext).unregisterReceiver(mReceiver)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes getIntent return the new intent, matching what handlePullupIntent is
        // about to read.
        setIntent(intent)
        if (null == mHandler) {
            mHandler = Handler(Looper.getMainLooper())
        }
        var mHandler2 = mHandler
        // Handling is posted to the main looper, so it runs after onNewIntent returns rather than
        // inside the lifecycle callback. Plain intents reach here with mArgumentsRestored false,
        // so their extras replace arguments, while the existing container is reused.
        mHandler2?.post(object : Runnable {
            override fun run() {
                handlePullupIntent(intent)
            }
        })
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onPullUpFail(result: PullupResult?) {
        val intent = Intent()
        // The failure result is serialized to JSON text under "result" and returned with code 1001
        // before finishing.
        intent.putExtra("result", JsonUtils.toJson(result).toString())
        setResult(1001, intent)
        finish()
    }

    override fun onPullUpLogined(verifyCode: String?, isNewAccount: Boolean) {
        val intent = Intent()
        intent.putExtra("verifyCode", verifyCode)
        intent.putExtra("isNewAccount", isNewAccount)
        // Success returns code 1000 with the verify code and the new-account flag, then finishes.
        setResult(1000, intent)
        finish()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stores arguments, possibly null, under the key onCreate reads back after recreation.
        outState.putBundle(SAVE_STATE_BUNDLE, arguments)
    }

    @UiThread
    fun setContainerPageListener(pageListener: IContainerPageListener?) {
        mPageListener = pageListener
    }

    @UiThread
    fun setContainerStatListener(statListener: IContainerStatEventListener) {
        // The listener gets the stats once, on the first page finish or error after it is set.
        mStatListener = statListener
    }

    /**
     * Same wiring as the name-based lookup, but the container is chosen by matching the uri
     * together with mContainerName; a miss is reported as DOWNGRADE_URL_NOT_MATCH and leaves
     * mChildContainer null.
     */
    private fun initChildContainerByUri(uri: Uri) {
        mContainerStat.putStat("containerInnerStart", SystemClock.uptimeMillis())
        val pair = PassportAccountManager.findContainerByUri(uri, mContainerName)
        if (pair == null) {
            DOWNGRADE_URL_NOT_MATCH.let { errorPair ->
                onContainerPageError(false, false, errorPair.first, errorPair.second)
            }
            return
        }
        mContainerStat.putStat("containerType", mContainerName)
        pair.second?.setContainerPageListener(object : IContainerPageListener {
            override fun onPageStart(preload: Boolean) {
                Logger2.log("PassportAccountActivity container onPageStart")
                val currTime = SystemClock.uptimeMillis()
                mContainerStat.putStat("containerEnd", currTime)
                mContainerStat.putStat("pageStart", currTime)
                mPageListener?.onPageStart(preload)
            }

            override fun onPageFinish(preload: Boolean) {
                Logger2.log("PassportAccountActivity container onPageFinish")
                onContainerPageFinish(preload, false)
            }

            override fun onPageError(preload: Boolean, errorCode: String, errorMsg: String?) {
                Logger2.log("PassportAccountActivity container onPageError, errorCode: $errorCode, errorMsg: $errorMsg")
                onContainerPageError(preload, false, errorCode, errorMsg)
                triggerStatCallback()
            }

            override fun onPageJsError(preload: Boolean, errorCode: String, errorMsg: String?) {
                Logger2.log("PassportAccountActivity container onPageJsError, errorCode: $errorCode, errorMsg: $errorMsg")
                mPageListener?.onPageJsError(preload, errorCode, errorMsg)
            }

            override fun onReceiveTitle(title: String) {
                mTitle = title
            }

            override fun notifyClose() {
                popCurrentFragment()
            }
        })
        pair.second?.setWebContainerClientAdapter(object : IWebContainerClientAdapter {
            override fun getWebChromeClient(): WVUCWebChromeClient? {
                return LoginWebChromeClient(this@PassportAccountActivity)
            }

            override fun getWebViewClient(): WVUCWebViewClient? {
                return LoginWebViewClient(this@PassportAccountActivity)
            }
        })

        mChildContainer = pair.second
    }

    /**
     * Plain path: reads the container name and timing keys from arguments, finds a container only
     * if none is attached yet (by url when one is given, otherwise by name), then puts its
     * fragment in containerView.
     */
    private fun initChildFragment() {
        Logger2.log("PassportAccountActivity onViewCreated")
        mContainerName = arguments?.getString("passport_container_fragment_name").toString()
        val currTime = SystemClock.uptimeMillis()
        mContainerStat.putStat("containerStart", arguments?.getLong("container_start_time", currTime))
        mContainerStat.putStat("navStart", arguments?.getLong("nav_start_time", mContainerStat.getStatMap()["containerStart"] as? Long
                ?: currTime))
        val url = arguments?.getString("url")
        if (url?.isNotEmpty() == true) {
            Logger2.log("PassportAccountActivity container url: $url")
            mContainerStat.putStat("navPageUrl", url)
            val uri = Uri.parse(url)
            if (mChildContainer == null) {
                initChildContainerByUri(uri)
            }
        } else {
            if (mChildContainer == null) {
                initChildContainerByUri()
            }
        }

        val childFragment = mChildContainer?.getFragment()
        if (childFragment != null) {
            // All arguments are copied into the fragment's own arguments and handed to the
            // container, so both see the same url and timing keys.
            val fragmentArguments = FragmentArguments.getOrCreateArguments(childFragment)
            arguments?.let { fragmentArguments.putAll(it) }
            mChildContainer?.setupArgment(arguments)
            // Let the fragment load its url once its view is created.
            fragmentArguments.putBoolean("load_url_on_view_created", true)

            val transaction = mFragmentManager.beginTransaction()
            // replace swaps out whatever is in containerView; committed with state loss allowed so
            // a late intent after onSaveInstanceState does not throw.
            transaction.replace(R.id.containerView, childFragment).commitAllowingStateLoss()
            transaction.runOnCommit {
                Logger2.log("PassportAccountActivity childFragment commit!")
            }
        }
    }

    /** A two-button prompt of the login web page, such as its certificate-error question. */
    fun alert(
        title: String?, message: String?,
        okTitle: String?, okListener: DialogInterface.OnClickListener?,
        noTitle: String?, noListener: DialogInterface.OnClickListener?,
    ) {
        // No dialog is shown once the activity is finishing. The dialog cannot be canceled, so
        // only one of the two buttons closes it.
        if (isFinishing) return
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(okTitle, okListener)
            .setNegativeButton(noTitle, noListener)
            .setCancelable(false)
            .show()
    }

    companion object {
        private const val TAG = "PassportAccountActivity"
        private const val SAVE_STATE_BUNDLE = "save_arguments"
        const val INTENT_EXTRA_LAUNCH = "passport_launch"
        const val INTENT_EXTRA_LAUNCH_FRAGMENT = "passport_launcherFragment"
        const val INTENT_EXTRA_LAUNCH_PARAMS = "passport_launch_params"
        const val INTENT_EXTRA_FRAGMENT_CALLBACK = "passport_fragmentCallback"
        /**
         * Each error pair holds a code first and a display message second; the code is what
         * onPageError listeners receive as errorCode.
         */
        private val ERROR_URL_INVALID = Pair("url_invalid", "\u65e0\u6548\u7684url")
        private val ERROR_DOWNGRADE_URL_INVALID = Pair("downgrade_url_invalid", "\u65e0\u6548\u7684\u964d\u7ea7url")
        private val ERROR_DOWNGRADE_ADAPTER_NOT_CONFIG = Pair("downgrade_adapter_not_config", "Web\u964d\u7ea7\u9002\u914d\u5668\u672a\u914d\u7f6e")
        private val ERROR_WEB_CONTAINER_NOT_CONFIG = Pair("web_container_not_config", "Web\u964d\u7ea7\u5bb9\u5668\u672a\u914d\u7f6e")
        private val ERROR_CONTEXT_IS_NULL = Pair("context is null", "\u4e0a\u4e0b\u6587\u73af\u5883\u4e3a\u7a7a")
        private val DOWNGRADE_URL_NOT_MATCH = Pair("url_not_match", "url\u89c4\u5219\u65e0\u5339\u914d\u7684\u5bb9\u5668")
        private const val EVENT_PAGE_EXPOSE = "event_page_expose"

        fun launchFromActivity(
            activity: Activity,
            fragmentClass: Class<out IContainer>,
            params: Bundle?) {
            // Same as the callback variant with no result listener cached.
            launchFromActivityWithCallback(activity, fragmentClass, params, null)
        }

        fun launchFromActivityWithCallback(
            activity: Activity,
            fragmentClass: Class<out IContainer>,
            params: Bundle?,
            callback: IResultListener.BundleResultListener?) {
            if (callback != null) {
                // Cached under the class name before the activity starts, so handlePullupIntent
                // can fetch it with that same key when the intent arrives.
                FragmentHelper.cacheResultCallback(fragmentClass.name, callback)
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setClass(activity, PassportAccountActivity::class.java)
            intent.putExtra(INTENT_EXTRA_LAUNCH, true)
            intent.putExtra(INTENT_EXTRA_LAUNCH_PARAMS, params)
            intent.putExtra(INTENT_EXTRA_LAUNCH_FRAGMENT, fragmentClass)
            // These three flags are distinct single bits, so adding them equals OR-ing them. With
            // SINGLE_TOP an instance already on top gets onNewIntent instead of a new activity
            // being created.
            intent.addFlags(
                Intent.FLAG_ACTIVITY_SINGLE_TOP
                    + Intent.FLAG_ACTIVITY_CLEAR_TOP
                    + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            activity.startActivity(intent)
        }

        fun launchFromContext(context: Context, fragmentClass: Class<out IContainer>, params: Bundle?) {
            launchFromContextWithCallback(context, fragmentClass, params, null)
        }

        fun launchFromContextWithCallback(
            context: Context,
            fragmentClass: Class<out IContainer>,
            params: Bundle?,
            callback: IResultListener.BundleResultListener?) {
            if (null != callback) {
                FragmentHelper.cacheResultCallback(
                    fragmentClass.name, callback)
            }
            val intent = Intent(Intent.ACTION_VIEW)
            intent.setClass(context, PassportAccountActivity::class.java)
            intent.putExtra(INTENT_EXTRA_LAUNCH, true)
            intent.putExtra(INTENT_EXTRA_LAUNCH_PARAMS, params)
            intent.putExtra(INTENT_EXTRA_LAUNCH_FRAGMENT, fragmentClass)
            // A non-activity context has no task to start into, so the platform requires NEW_TASK
            // here.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                + Intent.FLAG_ACTIVITY_CLEAR_TOP
                + Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            context.startActivity(intent)
        }

        /**
         * Read-only accessors that let code outside this class report the same error codes and
         * messages.
         */
        val errorUrlInvalid: Pair<String, String>
            get() = ERROR_URL_INVALID
        val errorDowngradeAdapterNotConfig: Pair<String, String>
            get() = ERROR_DOWNGRADE_ADAPTER_NOT_CONFIG
        val errorWebContainerNotConfig: Pair<String, String>
            get() = ERROR_WEB_CONTAINER_NOT_CONFIG
        val errorContextIsNull: Pair<String, String>
            get() = ERROR_CONTEXT_IS_NULL
        val errorDowngradeUrlInvalid: Pair<String, String>
            get() = ERROR_DOWNGRADE_URL_INVALID
        val downgradeUrlNotMatch: Pair<String, String>
            get() = DOWNGRADE_URL_NOT_MATCH
    }
}
