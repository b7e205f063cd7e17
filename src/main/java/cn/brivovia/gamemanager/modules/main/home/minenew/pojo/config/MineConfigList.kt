package cn.brivovia.gamemanager.modules.main.home.minenew.pojo.config

import androidx.annotation.Keep

@Keep
class MineConfigList {
    var list: List<MineConfig>? = null
}
