package cn.brivovia.gamemanager.model.content;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.common.Image;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.model.content.post.PostDetail;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.model.content.video.Video;
import cn.brivovia.gamemanager.model.content.video.VideoResource;
import cn.brivovia.gamemanager.model.user.User;
import com.alibaba.fastjson.JSONObject;
import java.util.List;

/**
 * 内容(帖子, 动态)的公共部分
 */
@Keep
public abstract class AbstractContent {
    /** 1: 动态(视频), 2: 帖子(图文) */
    public static final int TYPE_MOMENT = 1;
    public static final int TYPE_POST = 2;
    public String contentId;
    public int type;
    public String title;
    public User user;
    public BoardInfo board;
    public PostDetail post;
    public Video video;
    public String recId;
    /** 3: 一级广告 */
    public int displayOrder;
    public String jumpUrl;
    public String activityId;
    public String categoryCode;
    public List<ContentTag> tagList;
    public List<Topic> topicList;
    public List<User> likedUserList;
    public CornerMarker cornerMarker;
    /** 分享信息(原样保留) */
    public JSONObject shareInfo;
    public long publishTime;
    public long lastEditTime;
    public long lastCommentTime;
    public long nowTime;
    public int likeCount;
    public int commentCount;
    public int shareCount;
    public int viewCount;
    public boolean liked;
    public boolean favorited;
    public boolean special;
    public boolean digest;
    public boolean hot;
    public boolean closed;
    public boolean activity;
    public boolean official;
    public boolean banned;

    public boolean isMomentContent() {
        return type == TYPE_MOMENT;
    }

    public boolean isPostContent() {
        return type == TYPE_POST;
    }

    public int getBoardId() {
        return board != null ? board.boardId : 0;
    }

    /**
     * 作者的 ucid
     */
    public long getUcid() {
        return user != null ? user.ucid : 0;
    }

    public String getRecId() {
        return recId;
    }

    public boolean hasMomentVideo() {
        return isMomentContent() && video != null;
    }

    public boolean hasPostVideo() {
        return isPostContent() && post != null && post.video != null;
    }

    public VideoResource getMomentVideoResource() {
        return hasMomentVideo() ? video.getSuitableVideoResource() : null;
    }

    /**
     * 视频取封面, 帖子取第一张图; "" without either.
     */
    public String getMediaUrl() {
        if (isMomentContent() && video != null) {
            String cover = video.getCoverUrl();
            return cover != null ? cover : "";
        }
        if (isPostContent() && post != null) {
            String url = post.getPostFirstImageUrl();
            return url != null ? url : "";
        }
        return "";
    }

    public Image getCoverImage() {
        if (post != null && post.imageList != null && !post.imageList.isEmpty()) {
            return post.imageList.get(0);
        }
        return null;
    }

    /**
     * 长帖: a post with a title that is not short.
     */
    public boolean isLongPostContent() {
        return isPostContent() && post != null && !post.isShort();
    }

    public String getLongPostContentCoverImageUrl() {
        if (post == null) {
            return null;
        }
        return post.coverImgUrl != null && post.coverImgUrl.length() > 0 ? post.coverImgUrl : post.getPostFirstImageUrl();
    }
}
