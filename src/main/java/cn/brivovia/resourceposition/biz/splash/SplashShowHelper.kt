/*
 * Decides whether a splash resource position may be shown on a launch or on a return to
 * foreground, and launches it. The init block watches foreground and background changes and loads
 * the daily show limit from remote config, either at once or once configs are ready. It then
 * builds the counter from the stored limit. Launches go through shouldShowOnLaunch, and foreground
 * returns through sendForegroundLaunchMessage, whose bundle flag makes shouldShowSplash choose
 * shouldShowOnForeground. Both paths end in canShowSplash. The suppressNextShow flag links a
 * pulled-up warm launch to the foreground event that follows it.
 */
package cn.brivovia.resourceposition.biz.splash

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import app.activity.FrameworkManager
import app.configs.RemoteConfig
import app.keys2.BundleUtils2
import app.lifecycle.ActivityStatusManager2
import app.prefs2.SdkEnvironment
import app.splash.SplashStatsHelper
import cn.brivovia.gamemanager.business.common.activity.MainActivity
import cn.brivovia.library.util.CountLimiter
import cn.brivovia.resourceposition.PriviTecFacade
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.componnent.gundamx.core.BaseActivity

object SplashShowHelper {
    private const val FIRST_LAUNCH_KEY = "prefs_key_splash_first_launch"
    private const val LIMIT_COUNT_KEY = "prefs_key_splash_limit_count"
    private const val CURRENT_COUNT_KEY = "prefs_key_splash_current_count"
    private const val LAST_SHOW_TIME_KEY = "prefs_key_splash_last_show_time"
    /**
     * Milliseconds that must pass after the stored show time before a return to foreground may
     * show the splash; used only when remote config has no value.
     */
    private const val DEFAULT_COOL_DOWN_TIME = 1200000 // 20 mins

    /**
     * Starts false, so the first foreground event sends nothing; only a real
     * background-to-foreground transition triggers a foreground check.
     */
    private var inBackground = false
    /**
     * Set when a warm launch came from a pull-up, so the next foreground event skips its splash;
     * that event clears it, or ClearSuppressTask does one second later.
     */
    internal var suppressNextShow = false
    /**
     * True until the first launch-path shouldShowSplash call returns; the first-launch skip and
     * the show-time stamp apply only while it holds.
     */
    private var isColdStart = true

    private val launcherActivityNames = hashSetOf(
        MainActivity::class.java.name
    )
    /**
     * Fragment class names compared against the current fragment of the launcher activity; a
     * foreground splash is requested only on these pages.
     */
    private val splashAllowedFragments = hashSetOf(
        "cn.brivovia.gamemanager.modules.main.home.HomeFragment",
        "cn.brivovia.gamemanager.modules.main.home.HomeFragmentV2",
        "cn.brivovia.gamemanager.modules.index.fragment.MoreGameLiveFragment",
        "cn.brivovia.gamemanager.modules.game.detail.fragment.GameDetailFragment",
        "cn.brivovia.gamemanager.page.DownloadUpgradeFragment",
        "cn.brivovia.gamemanager.modules.community.post.detail.fragment.PostDetailFragment",
        "cn.brivovia.moment.videodetail.fragment.VideoPlayingTopFrameFragment",
        "cn.brivovia.gamemanager.modules.search.fragment.SearchControllerFragment",
        "cn.brivovia.gamemanager.modules.chat.kit.conversationlist.fragment.IMCenterControllerFragment",
        "cn.brivovia.gamemanager.modules.userprofile.view.UserHomeFragment",
        "cn.brivovia.gamemanager.settings.genericsetting.SettingsFragment",
        "cn.brivovia.moneyshield.ShieldCleanFragment",
        "cn.brivovia.message.fragment.MessageListFragment",
        "cn.brivovia.gamemanager.modules.game.detail.comment.detail.GameCommentDetailFragment",
        "cn.brivovia.gamemanager.page.fragment.ToolsGameFragment"
    )

    /**
     * Daily show counter: canAcquire is checked before showing, and SplashPositionCallback calls
     * tryAcquire once the layout is created.
     */
    internal val showLimitCounter: CountLimiter

    private val configReadyListener = ConfigReadyListener()

    init {
        ActivityStatusManager2.getInstance().addListener(object : ActivityStatusManager2.AppStateListener {
            override fun onAppIntoForeground() {
                if (inBackground) sendForegroundLaunchMessage()
                inBackground = false
            }
            override fun onAppIntoBackground() {
                inBackground = true
            }
        })
        // With no remote configs loaded yet, ConfigReadyListener stores the limit later; otherwise
        // it is written to storage here, before the read below.
        if (RemoteConfig.getInstance().getAllConfigs().isNullOrEmpty()) {
            FrameworkManager.getInstance().environment.registerNotification(
                "notification_ng_config_ready",
                configReadyListener
            )
        } else {
            updateShowLimitFromConfig()
        }
        val sp = SdkEnvironment.getInstance().keyValueStorage
        // Falls back to Int.MAX_VALUE when no limit has been stored yet.
        val limitCount = sp.get(LIMIT_COUNT_KEY, Int.MAX_VALUE)
        showLimitCounter = CountLimiter(CURRENT_COUNT_KEY, limitCount, "flex_splash_show_limit_count_one_day")
    }

    /**
     * Foreground returns, marked by from_app_into_foreground, get the cool-down check; every other
     * call gets the launch check and ends the cold-start phase.
     */
    fun shouldShowSplash(data: Bundle): Boolean {
        return if (data.getBoolean("from_app_into_foreground", false)) {
            shouldShowOnForeground()
        } else {
            val shouldShow = shouldShowOnLaunch(data)
            isColdStart = false
            // A set flag is cleared after one second, so a suppression that no quick foreground
            // event consumed cannot block a later one.
            if (suppressNextShow) {
                val mainHandler = Handler(Looper.getMainLooper())
                mainHandler.postDelayed(ClearSuppressTask, 1000)
            }
            return shouldShow
        }
    }

    /**
     * Returns false without launching when no position is cached for the splash code; otherwise
     * returns launchLayout's result, and SplashPositionCallback records the show.
     */
    fun showPositionSplash(context: Context): Boolean {
        val position = PriviTecFacade.getCachedPosition("NG_BOX_BOOTSTRAP_SPLASH")
        return if (position != null)
            PriviTecFacade.launchLayout(context, position, SplashPositionCallback())
        else
            false
    }

    /**
     * Final gate shared by both paths: the daily count must allow one more show and the layout
     * lookup must succeed; each refusal is logged.
     */
    private fun canShowSplash(): Boolean {
        if (!showLimitCounter.canAcquire()) {
            SplashStatsHelper.log("FilterRule", "Exceeds the maximum displayable count.")
            return false
        }

        val rp = PriviTecFacade.getLayoutByCode("NG_BOX_BOOTSTRAP_SPLASH")
        return if (rp.isSuccess) {
            true
        } else {
            SplashStatsHelper.log("Load", rp.failMsg)
            false
        }
    }

    private fun shouldShowOnLaunch(data: Bundle): Boolean {
        // A warm launch while the app is already in foreground is refused without any logging.
        if (!isColdStart && ActivityStatusManager2.getInstance().isAppForeground()) {
            return false
        }

        SplashStatsHelper.logStage("Launch")

        if (isColdStart) {
            // Each cold start stamps the show time even when no splash follows, so a return to
            // foreground within the cool-down after launch shows nothing.
            val sp = SdkEnvironment.getInstance().keyValueStorage
            val lastShowTime = System.currentTimeMillis()
            sp.put(LAST_SHOW_TIME_KEY, lastShowTime)

            val isFirstLaunch = SdkEnvironment.getInstance().keyValueStorage.get(FIRST_LAUNCH_KEY, true)
            // The first launch ever never shows a splash; the stored flag turns false here so
            // later launches pass this check.
            if (isFirstLaunch) {
                SplashStatsHelper.log("FilterRule", "First launch.")
                SdkEnvironment.getInstance().keyValueStorage.put(FIRST_LAUNCH_KEY, false)
                return false
            }
        }

        val action = Navigation.Action.parse(BundleUtils2.getString(data, "url"),
            BundleUtils2.getBundle(data, "params"))
        val isGuideShown = BundleUtils2.getBoolean(data, "is_guide_showed", false)
        // A launch that already showed the guide never shows a splash.
        if (isGuideShown) {
            return false
        }

        // skipSplash defaults to true, so only a link whose params set it to false goes straight
        // to canShowSplash and bypasses the pull-up rule.
        if (action != null && !BundleUtils2.getBoolean(action.params, "skipSplash", true)) return canShowSplash()

        // The start-up controller puts from_pull_up on every launch, true only when the launch's
        // link parses into a page.
        val fromPullUp = BundleUtils2.getBoolean(data, "from_pull_up", false)
        if (fromPullUp) {
            // Has an effect only on warm launches, because isColdStart is still true here during a
            // cold start.
            markSuppressNextShow()
            SplashStatsHelper.log("FilterRule", "Is from pull up.")
            return false
        }

        return canShowSplash()
    }

    private fun shouldShowOnForeground(): Boolean {
        SplashStatsHelper.logStage("IntoForeground")

        val sp = SdkEnvironment.getInstance().keyValueStorage
        val lastShowTime = sp.get(LAST_SHOW_TIME_KEY, 0L)
        // Example: with the default 1200000 ms, a show stamped at 1000000 and a current time of
        // 1900000 give 900000, below the cool-down, so it is refused; a missing stamp reads 0 and
        // passes.
        if (System.currentTimeMillis() - lastShowTime < RemoteConfig.getInstance().getValueOrDefault("flex_splash_back_to_foreground_cool_down_time",
                DEFAULT_COOL_DOWN_TIME).toLong()) {
            SplashStatsHelper.log("FilterRule", "In cool down time.")
            return false
        }

        return canShowSplash()
    }

    /**
     * Runs on each background-to-foreground transition: a pending suppression is consumed and
     * nothing is sent; otherwise the message goes out only when the launcher activity shows an
     * allowed fragment.
     */
    fun sendForegroundLaunchMessage() {
        if (suppressNextShow) {
            suppressNextShow = false
            return
        }

        val activityName = ActivityStatusManager2.getInstance().foregroundActivity ?: return
        if (!launcherActivityNames.contains(activityName.javaClass.name)) {
            return
        }
        val fragmentName = getCurrentFragmentName()
        if (!splashAllowedFragments.contains(fragmentName)) {
            return
        }
        val bundle = Bundle()
        bundle.putBoolean("from_pull_up", false)
        // Makes shouldShowSplash take the cool-down path rather than the launch checks.
        bundle.putBoolean("from_app_into_foreground", true)
        MsgBrokerFacade.sendMessage("cn.brivovia.gamemanager.startup.onlauncher", bundle)
    }

    /**
     * Returns the current fragment's class name for a BaseActivity, otherwise null, which never
     * matches the allowed set.
     */
    private fun getCurrentFragmentName(): String? {
        val currentActivity = FrameworkManager.getInstance().environment.currentActivity as FragmentActivity
        return if (currentActivity is BaseActivity) {
            val fragment = currentActivity.currentFragment
            if (fragment != null) {
                fragment.javaClass.name
            } else {
                null
            }
        } else {
            null
        }
    }

    /**
     * Copies the daily limit from remote config into storage, Int.MAX_VALUE when unset; called
     * from init or from ConfigReadyListener.
     */
    internal fun updateShowLimitFromConfig() {
        val sp = SdkEnvironment.getInstance().keyValueStorage
        val limitCount = RemoteConfig.getInstance().getValueOrDefault("flex_splash_show_limit_count_one_day", Int.MAX_VALUE)
        sp.put(LIMIT_COUNT_KEY, limitCount)
    }

    /**
     * A pull-up during a cold start leaves the following foreground event unsuppressed.
     */
    private fun markSuppressNextShow() {
        if (!isColdStart) {
            suppressNextShow = true
        }
    }
}
