/*
 * Initializes EmoticonManager once with the SdkEnvironment application and the flag true, keeping
 * the base Task's default thread type.
 */
package cn.brivovia.gamemanager.bootstrap.quanora.task

import cn.brivovia.library.emoticon.EmoticonManager
import com.norrirel.quanora.core.task.Task
import app.prefs2.SdkEnvironment

class OldEmoticonInitAsyncTask : Task() {
    override fun execute() {
        EmoticonManager.getInstance().init(SdkEnvironment.getInstance().application, true)
    }

}
