package cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class GameCommentTag : BaseTag() {

    var tagId: Long = 0

    /**
     * 标签类型 1 一般  2 好评  3 差评
     */
    var tagType = 0

    /**
     * 标签名字
     */
    var tagName: String? = ""

    /**
     * 标签评论数量
     */
    var commentCount: Long = 0

    /**
     * Set once this tag's exposure has been reported, so it is reported once per loaded tag.
     */
    @JSONField(serialize = false)
    var hasExpose: Boolean = false

    companion object {

        /**
         * Same value as the default tagId of 0.
         */
        const val TAG_ID_ALl = 0
        /**
         * Values for tagType, matching the 1, 2, 3 listed above.
         */
        const val TAG_TYPE_STAND = 1
        const val TAG_TYPE_GOOD = 2
        const val TAG_TYPE_BAD = 3
    }
}
