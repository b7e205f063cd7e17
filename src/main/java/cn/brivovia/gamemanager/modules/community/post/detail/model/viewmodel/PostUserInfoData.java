/*
 * Author panel data for a post: the user, whether they wrote the post, and three timestamps. As an
 * image item, its image is the user's avatar, or null when there is no user.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel;

import cn.brivovia.gamemanager.business.common.ui.view.HorizontalImageItemsView;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.base.AbsPostDetailPanelData;

/**
 * 用户信息
 */
public class PostUserInfoData extends AbsPostDetailPanelData implements HorizontalImageItemsView.ImageItem {

    public User user;

    public boolean isPostAuthor;

    public long publishTime;
    public long lastEditTime;
    public long nowTime;


    @Override
    public String getImageUrl() {
        return user == null ? null : user.avatarUrl;
    }
}
