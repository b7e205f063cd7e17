/*
 * Immutable detail of one post, holding its body units, attachments, vote, images and video, made
 * Parcelable by @Parcelize for passing between Android components.
 */
package com.brivovia.cs.core.open.user.dto.resp

import android.os.Parcelable
import com.brivovia.cs.core.open.common.dto.ImageDTO
import com.brivovia.cs.core.open.content.dto.resp.PostUnitDTO
import kotlinx.android.parcel.Parcelize

/**
 * Every property is non-null, so a post without attachments or images must be given empty lists
 * rather than null.
 */
@Parcelize
data class PostDetailDTO(
        val coverImgUrl: String,
        val summary: String,
        val style: Int,
        val message: List<PostUnitDTO>,
        val attachmentList: List<PostAttachmentDTO>,
        val vote: VoteDTO,
        val imageList: List<ImageDTO>,
        val video: PostVideoDTO

) : Parcelable
