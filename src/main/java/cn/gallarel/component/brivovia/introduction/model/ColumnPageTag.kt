/*
 * A BaseTag with a category id, title and column type; categoryTitle becomes the tag's visible
 * text.
 */
package cn.gallarel.component.brivovia.introduction.model

import androidx.annotation.Keep

import cn.brivovia.gamemanager.modules.game.detail.comment.model.pojo.BaseTag

@Keep
class ColumnPageTag : BaseTag() {
    var categoryId: String? = null
    var categoryTitle: String? = null
    var columnType: String? = null
}
