package cn.brivovia.gamemanager.model.content.share;

import androidx.annotation.Keep;

/**
 * 内容的推荐(加精)状态
 */
@Keep
public class ShareRecommendContent {
    public boolean recommended;
    public boolean recommendPermission;

    public boolean hasRecommended() {
        return recommended;
    }

    public boolean hasRecommendPermission() {
        return recommendPermission;
    }
}
