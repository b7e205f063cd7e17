/*
 * Holds a platform activity as received, and converts it into the GameActivityDetail shape that
 * DirectTrainInfo.getGameActivityDetail returns for type 2. The conversion renames titile,
 * startTime and activityUrl to name, beginTime and detailUrl, turns isEnable into isShow, and
 * leaves type at 0; iconImg and summary are dropped.
 */
package cn.brivovia.gamemanager.modules.game.detail.directtrain.pojo

import android.os.Bundle

import androidx.annotation.Keep

import cn.brivovia.gamemanager.model.common.AlgorithmParams

@Keep
class PlatformActivity {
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
    var titile: String? = null

    /**
     * 活动链接
     */
    var activityUrl: String? = null

    /**
     * 活动banner内容
     */
    var bannerImg: String? = null

    /**
     * 是否生效
     */
    var isEnable: Boolean = false
    /**
     * 活动icon
     */
    var iconImg: String? = null

    /**
     * 简介
     */
    var summary: String? = null

    /**
     * 开始时间
     */
    var startTime: Long = 0

    /**
     * 结束时间
     */
    var endTime: Long = 0
    /**
     * 透传的埋点数据
     */
    var statBundle: Bundle? = null

    /**
     * 透传的算法参数
     */
    var algorithmParams: AlgorithmParams? = null

    fun toGameActivityDetail():GameActivityDetail{
        val data = GameActivityDetail()
        data.id= id
        data.algorithmParams = algorithmParams
        data.bannerImg = bannerImg
        data.beginTime = startTime
        data.endTime = endTime
        data.detailUrl = activityUrl
        // true maps to 1 and false to 0, matching isShow's 1 = can show, 0 = cannot.
        data.isShow = if(isEnable) 1 else 0
        data.name = titile
        statBundle?.apply {
            // The Bundle copy gets the same entries, so keys added to either bundle later do not
            // show in the other; a null statBundle leaves the target null.
            data.statBundle = Bundle(this)
        }
        data.recommentGameId =  recommentGameId

        return data
    }
}
