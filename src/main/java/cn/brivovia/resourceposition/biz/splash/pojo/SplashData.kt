/*
 * Data for a splash entry, created by fastjson through the no-argument constructor marked
 * @JSONCreator and then filled property by property; the companion holds integer codes for URL
 * type and guide type.
 */
package cn.brivovia.resourceposition.biz.splash.pojo

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONCreator

@Keep
class SplashData @JSONCreator constructor() {
    companion object {
        // url类型-图片
        const val URL_TYPE_PHOTO = 1

        // url类型-视频
        const val URL_TYPE_VIDEO = 2

        const val GUIDE_TYPE_BREATH = 1

        const val GUIDE_TYPE_CLICK = 2

        const val GUIDE_TYPE_GROW = 3
    }

    /**
     * 动作
     */
    var action: String? = null

    /**
     * 素材地址
     */
    var materialUrl: String? = null

    /**
     * 游戏id
     */
    var gameId = 0

    /**
     * 閃屏显示的时间
     */
    var duration = -1L

    /**
     * 广告的文案
     */
    var content: String? = ""
    var videoCoverUrl: String? = null
    var interactionStyle: Int? = null
}
