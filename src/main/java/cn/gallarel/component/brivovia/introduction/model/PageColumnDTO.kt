package cn.gallarel.component.brivovia.introduction.model

import android.text.Html

import androidx.annotation.Keep

import cn.brivovia.gamemanager.model.content.Content

@Keep
class PageColumnDTO : Content() {
    /** The walkthrough's own title and cover, as the walkthrough api sends them. */
    var walkthroughTitle: String? = null
    var walkthroughImage: String? = null
    /** The recommender's slot and fixed-position mark of this item, reported as recid and is_fixed. */
    var slotId: String? = null
    var positionType: String? = null

    val columnCommentCount get() = commentCount
    val columnPublishTime get() = publishTime
    /**
     * Strips HTML markup to plain text; a null title yields an empty string.
     */
    val columnTitle get() = Html.fromHtml(walkthroughTitle ?: "").toString()
    val columnCover get() = walkthroughImage

}
