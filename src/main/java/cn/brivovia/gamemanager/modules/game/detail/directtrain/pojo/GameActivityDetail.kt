/*
 * Holds one activity's display data, schedule, H5 link, and pass-through tracking and algorithm
 * data. PlatformActivity.toGameActivityDetail copies into every field except type, which stays 0
 * on converted objects. @Keep keeps the class through code shrinking.
 */
package cn.brivovia.gamemanager.modules.game.detail.directtrain.pojo

import android.os.Bundle

import androidx.annotation.Keep

import cn.brivovia.gamemanager.model.common.AlgorithmParams

@Keep
class GameActivityDetail {
    /**
     * 广告id
     */
    var id: Long = 0
    /**
     * 业务id
     */
    var recommentGameId = 0
    /**
     * 活动名称
     */
    var name: String? = null
    /**
     * 活动开始时间
     */
    var beginTime: Long = 0

    /**
     * 活动结束时间
     */
    var endTime: Long = 0

    /**
     * 活动banner内容
     */
    var bannerImg: String? = null

    /**
     * 活动类型：0未知，1游戏参与的活动，2游戏平台活动
     */
    var type: Int = 0
    /**
     * 是否可显示: 1可以0不行
     */
    var isShow: Int = 0

    /**
     * 详情H5链接
     */
    var detailUrl: String? = null
    /**
     * 透传的埋点数据
     */
    var statBundle: Bundle? = null

    /**
     * 透传的算法参数
     */
    var algorithmParams: AlgorithmParams? = null

}
