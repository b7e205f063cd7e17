/*
 * Starts analytics and app monitoring, then keeps one track id shared across processes. In the
 * main process it sets a track id through MetaLogTracker, adds TrackIdIntercept to Navigation, and
 * saves the resulting id in local storage under KEY_MAIN_PROCESS_TRACK_ID. Other processes read
 * that stored id back, so they match the main process only if it has already stored one.
 * Exceptions from the tracking setup are caught and dropped, but the two initialize calls before
 * the try are not guarded.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import android.app.Application
import android.text.TextUtils

import com.norrirel.quanora.core.task.Task
import com.r2.diablo.arch.component.navigation.Navigation
import com.r2.diablo.arch.component.navigation.NavigationActionCallback
import com.r2.diablo.base.analytics.DiablobaseAnalytics
import com.r2.diablo.base.localstorage.DiablobaseLocalStorage
import com.r2.diablo.base.monitor.AppMonitorUtil

import account.FeatureSwitch

import app.keys2.BundleUtils2

import track.metalog.MetaLogTracker

import log.Logger2

class UtAnalyticsTask : Task() {
    /**
     * Passed as the first argument to setTrackIdWithPrefix, with an empty string as the second.
     */
    val UT_APPID = "YOUR_UT_APPID"
    val KEY_MAIN_PROCESS_TRACK_ID = "main_process_track_id"

    override fun execute() {
        // 初始化 UT
        DiablobaseAnalytics.getInstance().initialize()
        AppMonitorUtil.init()
        // UT埋点初始化
        try {
            MetaLogTracker.getInstance().resetPublicParams()

            val service = FeatureSwitch.getInstance()

            if (service.isMainProcess) {
                Logger2.info("UtAnalyticsTask init initTrackId()")

                /** 初始化，设置trackId  */
                MetaLogTracker.getInstance().setTrackIdWithPrefix(UT_APPID, "")

                Logger2.info("UtAnalyticsTask init, set setUtPublicParams(), addInterceptor(TrackIdIntercept), initTrackId()")

                Navigation.addInterceptor(TrackIdIntercept())

                val trackId = MetaLogTracker.getInstance().trackId
                DiablobaseLocalStorage.getInstance().put(KEY_MAIN_PROCESS_TRACK_ID, trackId)
            } else {
                val mainProcessTrackId = DiablobaseLocalStorage.getInstance()
                        .getString(KEY_MAIN_PROCESS_TRACK_ID, "")
                MetaLogTracker.getInstance().trackId = mainProcessTrackId
            }
        } catch (ignored: Exception) {
        }
    }

    private fun initUtAnalytics(application: Application) {
    }

    /**
     * Navigation interceptor that copies a non-empty "trackId" param from each action into
     * MetaLogTracker. For example, params {trackId=abc} make abc the current track id, while a
     * missing or empty value leaves it unchanged. Every action, including a null one, proceeds
     * down the chain unmodified.
     */
    class TrackIdIntercept : Navigation.Interceptor {

        override fun intercept(
                chain: Navigation.Interceptor.Chain,
                callback: NavigationActionCallback?
        ): Boolean {
            val action = chain.action()
            if (action != null) {
                val trackId = BundleUtils2.getString(action.params, "trackId", "")
                if (!TextUtils.isEmpty(trackId)) {
                    Logger2.info("UtAnalyticsTask TrackIdIntercept cache new trackId ", trackId)
                    MetaLogTracker.getInstance().trackId = trackId
                }
            }
            return chain.proceed(action, callback)
        }
    }
}
