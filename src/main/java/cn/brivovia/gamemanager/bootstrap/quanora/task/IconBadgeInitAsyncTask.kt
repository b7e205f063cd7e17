/*
 * Initializes the launcher icon badge manager, passing a StatCallback whose stat method has an
 * empty body, so every event, label and params it receives is dropped.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.library.launcherbadge.IconBadgeNumManager
import com.norrirel.quanora.core.task.Task
import stat.StatCallback

class IconBadgeInitAsyncTask : Task() {

    override fun execute() {
        IconBadgeNumManager.init(object : StatCallback {
            override fun stat(event: String?, label: String?, params: java.util.HashMap<Any, Any>?) {
                // badge statistics are not reported
            }
        })
    }

}
