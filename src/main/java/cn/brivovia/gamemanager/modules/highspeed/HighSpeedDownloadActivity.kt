/*
 * Hosts one download fragment whose setup comes from intent extras. onCreate reads the extras into
 * fields, sets up the toolbar, then loads a fragment by class name and gives it a bundle built
 * from selected extras. onNewIntent repeats the data and fragment steps with the new intent,
 * swapping the shown fragment under the same tag. Back navigation may open a URI from the
 * "ex_after_url" extra before closing the task.
 */
package cn.brivovia.gamemanager.modules.highspeed

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import com.r2.diablo.arch.component.navigation.BundleBuilder
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizActivity
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar
import cn.brivovia.gamemanager.modules.highspeed.fragment.HighSpeedFragment
import cn.brivovia.library.nav.NGNavigation
import com.r2.diablo.arch.componnent.gundamx.core.BaseFragment
import app.activity.FrameworkManager
import log.Logger
import app.intent.parseParam
import app.intent.putIntentParamInBundle
import app.lifecycle.ActivityStatusManager2 as ActivityStatusManager

class HighSpeedDownloadActivity : BaseBizActivity() {
    private val TAG = "HighSpeedDownloadActivity#"

    /**
     * These initializers hold only until initData runs, which overwrites all three fields.
     */
    private var mEventType: String = "9001"
    private var mSourcePath: String = "1000"
    private var mBackUrl: String = ""

    private lateinit var mHighSpeedFragment: HighSpeedFragment

    /**
     * Both branches return the HighSpeedFragment class name, so every event type loads the same
     * fragment.
     */
    private fun getFragmentForType(eventType: String): String = when (eventType) {
        "9001" -> HighSpeedFragment::class.java.name
        else -> HighSpeedFragment::class.java.name
    }

    private fun initData() {
        // Missing extras fall back to event "9001", source path "0" (not the field's "1000") and
        // an empty back URL.
        mEventType = intent?.let { it.parseParam("ex_event") } ?: "9001"
        mSourcePath = intent?.let { it.parseParam("ex_sour_path") } ?: "0"
        mBackUrl = intent?.let { it.parseParam("ex_after_url") } ?: ""
    }

    private fun initView() {
        val toolbar = findViewById<ToolBar>(R.id.idToolBarHighSpeed)
        // Safe calls mean that if the toolbar view is absent, no title or listener is set.
        toolbar?.setTitle(resources.getString(R.string.high_speed_toolbar_title))?.setListener(
                object : ToolBar.ToolBarListenerAdapter() {
                    override fun onBackClick() {
                        // The toolbar back button goes through onBackPressed, so it gets the same
                        // back-URL handling as the system back key.
                        onBackPressed()
                    }
                })
    }

    /**
     * Builds a fresh bundle each call, reassigning it after each copy; "ex_after_url" is not
     * forwarded because the activity handles it.
     */
    private fun loadBundle(): Bundle {
        var bundle = BundleBuilder().create()
        bundle = bundle.putIntentParamInBundle(intent, "ex_event")
        bundle = bundle.putIntentParamInBundle(intent, "ex_url")
        bundle = bundle.putIntentParamInBundle(intent, "ex_path")
        bundle = bundle.putIntentParamInBundle(intent, "ex_fname")
        bundle = bundle.putIntentParamInBundle(intent, "ex_res_name")
        bundle = bundle.putIntentParamInBundle(intent, "ex_icon_url")
        bundle = bundle.putIntentParamInBundle(intent, "ex_sour_path")
        bundle = bundle.putIntentParamInBundle(intent, "ex_game_id")
        bundle = bundle.putIntentParamInBundle(intent, "version")
        return bundle
    }

    private fun loadFragment() {
        // The fragment is created from its class name by the framework environment and gets its
        // arguments before it is attached.
        val fragment = FrameworkManager.getInstance().environment.loadFragment(getFragmentForType(mEventType))
        fragment.bundleArguments = loadBundle()
        setFragmentImp(fragment)
        if (fragment is HighSpeedFragment) {
            mHighSpeedFragment = fragment
        }
    }

    override fun onBackPressed() {
        // The default back handling is not called; an empty back URL skips navigation and goes
        // straight to closing the task.
        if (!TextUtils.isEmpty(mBackUrl)) {
            NGNavigation.navigateUri(Uri.parse(mBackUrl), null)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // finishAndRemoveTask exists only from Lollipop, hence the version guard.
            finishAndRemoveTask()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_high_speed_download)
        // setContentView must come first so the toolbar and container exist, and initData must
        // precede loadFragment because mEventType selects the fragment.
        initData()
        initView()
        loadFragment()
        Logger.log("$TAG Activity.onCreate intent=$intent | bundle=${intent?.extras}")
        // Runs after initData, so the reported string carries the intent's source path.
        ActivityStatusManager.getInstance().onNewPullUp("dsfxzq $mSourcePath", null)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        Logger.log("$TAG Activity.onNewIntent intent=$intent | bundle=${intent?.extras}")
        // initData and loadBundle read the activity's intent property, so without setIntent they
        // would reread the original launch intent.
        setIntent(intent)
        initData()
        loadFragment()
    }

    private fun setFragmentImp(newFragment: BaseFragment) {
        // The fixed tag lets a later call find the current fragment and replace it instead of
        // stacking a second one.
        val currentFragment = supportFragmentManager.findFragmentByTag("currentFragmentTag")
        val ft = supportFragmentManager.beginTransaction()
        if (currentFragment != null) {
            ft.replace(R.id.idFragmentContainer, newFragment, "currentFragmentTag")
        } else {
            ft.add(R.id.idFragmentContainer, newFragment, "currentFragmentTag")
        }
        // Allowing state loss keeps a commit made after state is saved from throwing, but that
        // transaction is not kept if the state is restored.
        ft.commitAllowingStateLoss()
    }

}
