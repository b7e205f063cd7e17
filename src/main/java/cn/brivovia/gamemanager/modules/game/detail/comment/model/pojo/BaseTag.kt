package cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * Base of the tags shown in a tag row; isChecked marks the selected one.
 */
@Keep
open class BaseTag {
    @JSONField(serialize = false)
    var isChecked: Boolean = false
}
