package cn.gallarel.scene.gamezone.welfare.model

import androidx.annotation.Keep
import cn.brivovia.resourceposition.pojo.PositionInfo

/**
 * 福利页数据：福利运营位，内部组件在 configItems 中
 */
@Keep
class WelfareSceneResponse : PositionInfo()
