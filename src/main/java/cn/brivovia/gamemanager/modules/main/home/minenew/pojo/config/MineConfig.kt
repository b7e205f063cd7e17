package cn.brivovia.gamemanager.modules.main.home.minenew.pojo.config

import androidx.annotation.Keep

/**
 * 侧边栏配置项: name, icon and the page it opens (some only after login).
 */
@Keep
class MineConfig {
    var configName: String? = null
    var materialUrl: String? = null
    var action: String? = null
    var isNeedLogin: Boolean = false
}
