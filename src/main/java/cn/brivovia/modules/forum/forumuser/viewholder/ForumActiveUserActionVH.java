/*
 * Turns a tap on an "action" row into a callback on the list helper that owns it. The row draws no
 * data of its own and only remembers the bound item's fid. setForumActiveUserList must be called
 * before taps do anything, because the click handler skips the callback while the helper is null.
 */
package cn.brivovia.modules.forum.forumuser.viewholder;

import android.view.View;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.modules.forum.forumuser.model.pojo.ForumUserData;

import userlist.ForumActiveUserListHelper;

/**
 * 操作类viewholder，点击时回调列表
 */
public class ForumActiveUserActionVH extends ItemViewHolder<ForumUserData> {

    public static final int RES_ID = R.layout.forum_vh_weekly_active_user_action;

    /**
     * Stays null until setForumActiveUserList is called, and while it is null a tap on the row
     * does nothing.
     */
    public ForumActiveUserListHelper mForumActiveUserList;
    private int mFid;

    public ForumActiveUserActionVH(View itemView) {
        super(itemView);
    }

    public void setForumActiveUserList(ForumActiveUserListHelper forumActiveUserList) {
        mForumActiveUserList = forumActiveUserList;
    }

    @Override
    public void onBindItemData(ForumUserData data) {
        super.onBindItemData(data);
        if (data != null) {
            // A null item leaves whatever fid was stored by an earlier bind.
            mFid = data.fid;
        }
    }

    @Override
    public void onBindItemEvent(ForumUserData data, Object extra) {
        super.onBindItemEvent(data, extra);
        // A new listener is set on every event bind and replaces the old one, so a tap fires one
        // callback.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mForumActiveUserList != null) {
                    mForumActiveUserList.onActionClick();
                }
            }
        });
    }
}
