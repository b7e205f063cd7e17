/*
 * Holds the direct train remote settings, read from RemoteConfig under one key. parse overwrites a
 * field only when its key is present, so absent keys keep the defaults of enabled and 1500, and
 * null data returns the instance unchanged.
 */
package cn.brivovia.gamemanager.modules.game.detail.directtrain.configure

import com.alibaba.fastjson.JSONObject
import com.r2.diablo.arch.library.base.config.IConfigParser
import app.configs.RemoteConfig

class DirectTrainConfigure : IConfigParser<DirectTrainConfigure> {

    var enable: Boolean = true

    var delayDuration: Long = 1500

    override fun parse(data: JSONObject?): DirectTrainConfigure {

        if (data == null) return this

        if (data.containsKey(KEY_ENABLE)) {
            enable = data.getBoolean(KEY_ENABLE)
        }

        if (data.containsKey(KEY_DELAY_DURATION)){
            delayDuration = data.getLong(KEY_DELAY_DURATION)
        }

        return this
    }

    companion object{

        private const val KEY_DIRECT_TRAIN_CONFIG = "direct_train_configure"

        private const val KEY_ENABLE = "enable"

        private const val KEY_DELAY_DURATION = "delay_duration"

        /**
         * The return type is nullable, so callers must handle a missing config.
         */
        @JvmStatic
        fun get(): DirectTrainConfigure? {
            return RemoteConfig.getInstance().getValue(KEY_DIRECT_TRAIN_CONFIG, DirectTrainConfigure::class.java)
        }
    }
}
