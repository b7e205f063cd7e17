/*
 * Handles the result of a launched splash layout. On success it stamps the show time, which starts
 * the foreground cool-down, and uses one unit of the daily show limit. On failure it logs the
 * message under Load.
 */
package cn.brivovia.resourceposition.biz.splash

import app.prefs2.SdkEnvironment
import app.splash.SplashStatsHelper
import cn.brivovia.resourceposition.PriviTecFacade
import position.PositionBinder

class SplashPositionCallback : PriviTecFacade.LaunchFailureListener {
    override fun onLayoutCreated(layout: PositionBinder) {
        val sp = SdkEnvironment.getInstance().keyValueStorage
        sp.put("prefs_key_splash_last_show_time", System.currentTimeMillis())
        SplashShowHelper.showLimitCounter.tryAcquire()
    }

    override fun onFailure(errorCode: String?, errorMessage: String?) {
        SplashStatsHelper.log("Load", errorMessage)
    }
}
