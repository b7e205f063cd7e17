/*
 * Wraps one Content item from the home feed and derives what a feed card needs from it: title,
 * summary, author, board, cover URLs and, above all, which layout to use. Type 1 is treated as
 * video and type 2 as a picture post, and getMediaUrl, getStaticUrl and getMediaType all branch on
 * that type. getMediaType turns the first video resource's size, or else a hash of the cover URL,
 * into one of the view-type constants below. The remaining fields are plain public state set by
 * callers, and simpleContent must be set before any getter is used.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.pojo;

import android.text.TextUtils;

import cn.brivovia.gamemanager.model.common.Image;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.model.content.AbstractContent;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.ContentTag;
import cn.brivovia.gamemanager.model.content.post.PostDetail;
import cn.brivovia.gamemanager.model.content.video.Video;
import cn.brivovia.gamemanager.model.content.video.VideoResource;
import cn.brivovia.gamemanager.model.user.User;

import java.util.List;

/**
 * 首页使用的信息流实体类(可复用)
 *
 */
public class IndexContentLite {

    // 复用item，保留item创建时的位置索引
    public int position;

    public int pageType;

    public int from;

    public int mediaType;

    public ContentDetail contentDetail;

    public boolean isEditMode;

    public boolean isEditModeSelected;

    public int mGameId;

    // 主tab id
    public int mTabId;

    // fid或者itemId
    public int mCategoryId;

    // 0 is default,default or item
    public int mTabType = 0;

    public String mFavoriteId;

    public int mChannelId;

    public String mChannelColumnName;

    public String mChannelColumnEle;

    /**
     * Source for every getter below. getType throws when it is null, getRecId falls back, and all
     * the other getters dereference it without a check.
     */
    public Content simpleContent;

     /**
      * Reads width and height from the first VideoResource only. It returns {0, 0} when there is
      * no video or no resource, which getMediaType treats as an unknown size.
      */
     private int[] getVideoHW() {
        if (simpleContent.video != null &&
            simpleContent.video.videoResourceList != null &&
            simpleContent.video.videoResourceList.size() > 0) {

            VideoResource videoResource = simpleContent.video.videoResourceList.get(0);

            return new int[] { videoResource.width, videoResource.height };
        }

        return new int[] { 0, 0 };
    }

    /**
     * Throws instead of returning a default, so isVideo and isPic also throw when simpleContent is
     * null.
     */
    public int getType() {
        if (simpleContent != null) {
            return simpleContent.type;
        }

        throw new RuntimeException("must set Content before call this method");
    }

    public boolean isVideo() {
        return getType() == 1;
    }

    public boolean isPic() {
        return getType() == 2;
    }

    public String getTitle() {
        return simpleContent.title;
    }

    public String getSummary() {
        if (simpleContent.post != null) {
            return simpleContent.post.summary;
        }
        return "";
    }

    public String getUserName() {
        if (simpleContent.user != null) {
            return simpleContent.user.nickName;
        }
        return "";

    }

    public String getUserAvatar() {
        if (simpleContent.user != null) {
            return simpleContent.user.avatarUrl;
        }
        return "";

    }

    /**
     * Falls back to the literal "recid" when the content is missing or its recId is null or empty,
     * so log calls always get a non-empty value.
     */
    public String getRecId() {
        if (simpleContent != null && !TextUtils.isEmpty(simpleContent.recId)) {
            return simpleContent.recId;
        }
        return "recid";
    }

    /**
     * For videos, the first non-empty of the animated webp, the gif and the static cover wins. For
     * picture posts it is the first image's URL. Any other type, a missing video or post, an empty
     * image list or a null first image gives "".
     */
    public String getMediaUrl() {
        if (simpleContent.type == 1 && simpleContent.video != null) {
            if (!TextUtils.isEmpty(simpleContent.video.webpCover)) {
                return simpleContent.video.webpCover;
            }
            if (!TextUtils.isEmpty(simpleContent.video.gifCover)) {
                return simpleContent.video.gifCover;
            }
            if (!TextUtils.isEmpty(simpleContent.video.cover)) {
                return simpleContent.video.cover;
            }
            return "";
        }
        if (simpleContent.type == 2 && simpleContent.post != null) {
            if (simpleContent.post.imageList != null && simpleContent.post.imageList.size() > 0) {
                Image image = simpleContent.post.imageList.get(0);
                if (image != null)
                    return image.url;
            }

        }
        return "";
    }

    // 推荐信息流专属media类型：3：4，1：1，9：16
    public static final int TYPE_MEDIA_3R4_VIEW_TYPE = 102;

    public static final int TYPE_MEDIA_1R1_VIEW_TYPE = 103;

    public static final int TYPE_MEDIA_9R16_VIEW_TYPE = 101;

    public static final int TYPE_PIC_3R4_VH_VIEW_TYPE = 104;

    public static final int TYPE_PIC_4R5_VH_VIEW_TYPE = 105;

    public static final int TYPE_PIC_1R1_VH_VIEW_TYPE = 106;

    public static final int TYPE_MEDIA_TEXT_VIEW_TYPE = 108;

    // 视频有宽高时取最接近的比例，否则按地址哈希分配类型
    public int getMediaType() {

        // String.hashCode is deterministic, so the same URL always maps to the same layout and a
        // card keeps its shape when it is rebound.
        int hashCode = getMediaUrl() == null ? 0 : Math.abs(getMediaUrl().hashCode());
        int r = -1;

        if (simpleContent.type == 1 && simpleContent.video != null) {

            int[] hw = getVideoHW();
            int w = hw[0];
            int h = hw[1];

            if (w != 0 && h != 0) {

                // Examples: 720x1280 gives 0.5625 and picks 9:16, 600x800 gives 0.75 and picks
                // 3:4, and 1920x1080 gives about 1.78, which is nearest to 1.0, so it picks 1:1.
                float dValue = 1.0f * w / h;

                float scale9R16 = 0.5625f;
                float scale3R4 = 0.75f;
                float scale1R1 = 1.0f;

                float differentScale9R16 = Math.abs(dValue - scale9R16);

                float differentScale3R4 = Math.abs(dValue - scale3R4);

                float differentScale1R1 = Math.abs(dValue - scale1R1);

                float finalScale9R16 = Math.min(Math.min(differentScale9R16, differentScale3R4), differentScale1R1);

                // Equal distances resolve in the order 9:16, 3:4, 1:1. For example, 21x32 =
                // 0.65625 lies exactly between 9:16 and 3:4 and yields 9:16.
                if (finalScale9R16 == differentScale9R16) {
                    r = TYPE_MEDIA_9R16_VIEW_TYPE;
                } else if (finalScale9R16 == differentScale3R4) {
                    r = TYPE_MEDIA_3R4_VIEW_TYPE;
                } else {
                    r = TYPE_MEDIA_1R1_VIEW_TYPE;
                }
            } else {
                // Without a usable size, the URL hash spreads videos across the three shapes. For
                // example, hash 7 gives 7 % 3 = 1, so 3:4.
                if (hashCode % 3 == 0) {
                    r = TYPE_MEDIA_9R16_VIEW_TYPE;
                } else if (hashCode % 3 == 1) {
                    r = TYPE_MEDIA_3R4_VIEW_TYPE;
                } else if (hashCode % 3 == 2) {
                    r = TYPE_MEDIA_1R1_VIEW_TYPE;
                }
            }

        } else if (simpleContent.type == 2) {

            // A picture post with no cover URL becomes the text-only card (108).
            if (TextUtils.isEmpty(getMediaUrl())) {
                r = TYPE_MEDIA_TEXT_VIEW_TYPE;
            } else {

                if (hashCode % 3 == 0) {
                    r = TYPE_PIC_3R4_VH_VIEW_TYPE;
                } else if (hashCode % 3 == 1) {
                    r = TYPE_PIC_4R5_VH_VIEW_TYPE;
                } else if (hashCode % 3 == 2) {
                    r = TYPE_PIC_1R1_VH_VIEW_TYPE;
                }
            }

        }

        // Stays -1 for any type other than 1 or 2, and for type 1 without a video.
        return r;

    }

    public boolean hasFollow() {
        if (simpleContent.user != null)
            return simpleContent.user.followed;

        return false;
    }

    public boolean hasTagList() {
        return simpleContent.tagList != null && !simpleContent.tagList.isEmpty();
    }

    /**
     * Same as getMediaUrl, except that videos use only the static cover and never the animated
     * ones.
     */
    public String getStaticUrl() {
        if (simpleContent.type == 1 && simpleContent.video != null) {
            if (!TextUtils.isEmpty(simpleContent.video.cover)) {
                return simpleContent.video.cover;
            }
            return "";
        }
        if (simpleContent.type == 2 && simpleContent.post != null) {
            if (simpleContent.post.imageList != null && simpleContent.post.imageList.size() > 0) {
                Image image = simpleContent.post.imageList.get(0);
                if (image != null)
                    return image.url;
            }

        }
        return "";
    }

    public String getBoardName() {
        if (simpleContent.board != null) {
            return simpleContent.board.boardName;
        }

        return "";
    }


    public int getFid() {
        if (simpleContent.board != null) {
            return simpleContent.board.boardId;
        }
        return 0;
    }
}
