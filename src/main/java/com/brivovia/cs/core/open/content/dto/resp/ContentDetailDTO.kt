/*
 * Holds the full detail of one content item (its author, media, post, counters and moderation
 * flags) as an immutable value that Android components can pass to each other as a Parcelable.
 */
package com.brivovia.cs.core.open.content.dto.resp

import android.os.Parcelable
import com.brivovia.cs.core.open.community.dto.BoardDTO
import com.brivovia.cs.core.open.screencast.dto.SimpleTemplateVideoDTO
import com.brivovia.cs.core.open.topic.dto.SimpleTopicDTO
import com.brivovia.cs.core.open.user.dto.resp.ContentTagDTO
import com.brivovia.cs.core.open.user.dto.resp.PostDetailDTO
import com.brivovia.cs.core.open.user.dto.resp.ShareInfoDTO
import com.brivovia.cs.core.open.user.dto.resp.UserBasicDTO
import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcelable write and read code from the constructor properties, so each
 * property type must be one Parcelize can handle.
 */
@Parcelize
data class ContentDetailDTO(
    val contentId: String,
    val title: String,
    val type: Int,
    val user: UserBasicDTO?,
    val publishTime: Long,
    val nowTime: Long,
    val video: VideoDTO.VideoDetailDTO?,
    val post: PostDetailDTO,
    val tagList: List<ContentTagDTO>,
    val topicList: List<SimpleTopicDTO>?,
    val board: BoardDTO,
    val templateVideo: SimpleTemplateVideoDTO,
    val likeCount: Int,
    val shareCount: Int,
    val commentCount: Int,
    val liked: Boolean,
    val viewCount: Int,
    val replyCount: Int,
    val categoryCode: String,
    val displayOrder: Int,
    val digest: Boolean,
    val hot: Boolean,
    val closed: Boolean,
    val activity: Boolean,
    val official: Boolean,
    val special: Int,
    val shareInfo: ShareInfoDTO,
    val complainStatus: Int,
    val originalName: String,
    val originalUrl: String,
    val favorited: Boolean,
    val likedUserList: List<UserBasicDTO>,
    val lastEditTime: Long,
    val moderator: Boolean,
    val banned: Boolean,
    val auditStatus: Int
) : Parcelable {
    /**
     * True only when type equals TYPE_CONTENT_VIDEO, so a type of 1 gives true and 0 or 2 give
     * false.
     */
    fun isMomentContent() = TYPE_CONTENT_VIDEO == this.type

    companion object {
        const val TYPE_CONTENT_VIDEO = 1
    }
}
