package cn.brivovia.gamemanager.model.user;

import androidx.annotation.Keep;

import cn.brivovia.gamemanager.model.content.Content;

/**
 * 推荐关注的用户
 */
@Keep
public class RecommendUser {
    public User user;
    public String recommendDesc;
    /** 推荐理由的内容 */
    public Content contentDTO;
    /** 有更新 */
    public boolean hasAnyUpdateCount;
    public int updateCount;
    public String imageBg;

    public long getUcid() {
        return user != null ? user.ucid : 0;
    }

    public String getUserAvatar() {
        return user != null ? user.avatarUrl : null;
    }

    public String getUserName() {
        return user != null ? user.nickName : null;
    }

    public String getImageBg() {
        return imageBg;
    }

    public Content getContent() {
        return contentDTO;
    }

    public String getContentId() {
        return contentDTO != null ? contentDTO.contentId : null;
    }

    public String getContentTitle() {
        return contentDTO != null ? contentDTO.title : null;
    }

    public String getContentDesc() {
        if (contentDTO == null) {
            return null;
        }
        return contentDTO.post != null ? contentDTO.post.summary : contentDTO.title;
    }

    public boolean isPostShort() {
        return contentDTO != null && contentDTO.post != null && contentDTO.post.isShort();
    }

    public String getJumpUrl() {
        return contentDTO != null ? contentDTO.jumpUrl : null;
    }
}
