package app.connect

import android.app.Activity
import app.activity.FrameworkManager
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager

object ActivityUtils {
  /**
   * Used when you are not sure which Activity you are able to get.
   */
  fun getCurrentActivity(): Activity? {
    // Prefers the started activity and falls back to the environment's current one only when the
    // first is null, finishing or destroyed.
    var targetObj: Activity? = ActivityStatusManager.getInstance().getStartedActivity()
    if (isUnavailable(targetObj)) {
      // The fallback is returned unchecked, so the result may still be null.
      targetObj = FrameworkManager.getInstance().environment.currentActivity
    }
    return targetObj
  }

  /**
   * Used when you have an Activity but not sure whether it is able to use.
   */
  fun getValidActivity(activity: Activity?): Activity? {
    var targetObj: Activity?
    if (!isUnavailable(activity)) {
      targetObj = activity
    } else {
      targetObj = ActivityStatusManager.getInstance().getStartedActivity()
      if (isUnavailable(targetObj)) {
        targetObj = FrameworkManager.getInstance().environment.currentActivity
      }
    }
    return targetObj
  }

  fun isUnavailable(activity: Activity?): Boolean {
    // A finishing activity counts as unavailable, so callers never get one that is about to close.
    return activity == null || activity.isFinishing || activity.isDestroyed
  }
}
