package cn.brivovia.library.launcherbadge

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import stat.StatCallback

/**
 * The number on the app's launcher icon: the count of the app's notifications that carry a badge.
 * applyBadge counts the notification in (by id) and sets the count on it before it is posted;
 * showNotification does both.
 */
class IconBadgeNumManager private constructor() {

    companion object {
        private val INSTANCE = IconBadgeNumManager()
        private var statCallback: StatCallback? = null

        @JvmStatic
        fun getInstance(): IconBadgeNumManager = INSTANCE

        @JvmStatic
        fun init(callback: StatCallback?) {
            statCallback = callback
        }
    }

    private val badgeIds = LinkedHashSet<Int>()
    /** Counts the notification in and gives it the new badge number; returns the one to post. */
    @Synchronized
    fun applyBadge(context: Context, id: Int, notification: Notification): Notification {
        badgeIds.add(id)
        val count = badgeIds.size
        notification.number = count
        statCallback?.stat("badge_apply", count.toString(), null)
        return notification
    }

    /** Applies the badge and posts the notification. */
    fun showNotification(id: Int, notification: Notification) {
        val context = app.prefs2.SdkEnvironment.getInstance().application ?: return
        val posted = applyBadge(context, id, notification)
        val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        nm.notify(id, posted)
    }
}
