/*
 * Binds one user card in the active-users row: avatar, nickname, honor badge, like and comment
 * counts, and a follow button. onBindItemData builds a User from the ActiveUser, because
 * HonorUtils and NormalFollowButton both take a User. The follow button also gets a stat map with
 * the user's ucid and the card's 1-based position. onBindItemEvent makes the whole card open that
 * user's home page by ucid.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.user.NormalFollowButton;
import cn.brivovia.gamemanager.model.user.ActiveUser;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import honor.HonorUtils;

import java.util.HashMap;

import bundle.BundleBuilder;

public class ActiveUsersSubItemViewHolder extends BizLogItemViewHolder<ActiveUser> {

    public static final int ITEM_VH_TYPE = 0;

    public static final int ITEM_LAYOUT = R.layout.layout_active_user_sub_item_vh;

    private ImageLoadView mIvUserIcon;

    private TextView mTvUserName;

    private TextView mTvAuthorHonor;

    private TextView mTvZanCount;

    private TextView mTvCommentCount;

    private NormalFollowButton mFollowButton;

    public ActiveUsersSubItemViewHolder(View itemView) {
        super(itemView);
        mIvUserIcon = (ImageLoadView) $(R.id.iv_user_icon);
        mTvUserName = (TextView) $(R.id.tv_user_name);
        mTvAuthorHonor = (TextView) $(R.id.tv_author_honor);
        mTvZanCount = (TextView) $(R.id.tv_zan_count);
        mTvCommentCount = (TextView) $(R.id.tv_comment_count);
        mFollowButton = (NormalFollowButton) $(R.id.btn_follow);
    }

    /**
     * Positions are reported from 1, so the first card gives column_position 1.
     */
    private HashMap<String, Object> getStatMap(long attUcid) {
        HashMap<String, Object> hashMap = new HashMap<>();
        hashMap.put("column_name", "qzhyyh");
        hashMap.put("attention_ucid", attUcid);
        hashMap.put("column_position", getItemPosition() + 1);
        return hashMap;
    }

    /**
     * Counts of 10000 or more are divided by 10000 and shown with one decimal and a "w" suffix:
     * 12345 gives 1.2w and 10000 gives 1.0w. Smaller counts print as they are, so 9999 stays 9999.
     * The decimal uses the default locale's format.
     */
    private String styleNumber(int count) {
        if (count >= 10000) {
            float result = (float) count / 10000.0f;
            return String.format("%.1fw", result);
        }
        return count + "";
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
    }

    @Override
    public void onBindItemData(ActiveUser activeUser) {
        super.onBindItemData(activeUser);
        // A null user returns early, leaving the previous values in the views.
        if (activeUser == null) {
            return;
        }
        ImageUtils.loadImageIntoViewWithDefaults(mIvUserIcon, activeUser.avatarUrl);
        mTvUserName.setText(activeUser.nickName);
        // A new User is built on each bind. It gets the honor list first for the badge; ucid and
        // followed are added before the follow button receives it.
        User user = new User();
        user.honorList = activeUser.honorList;
        HonorUtils.bindHonor(user, mTvAuthorHonor, 12, true, true);
        mTvZanCount.setText(styleNumber(activeUser.likedCount) + "赞");
        mTvCommentCount.setText(styleNumber(activeUser.postedCount) + "评论");
        long ucid = activeUser.ucid;
        user.ucid = ucid;
        user.followed = activeUser.followed;
        mFollowButton.setData(user, getStatMap(ucid));
    }

    @Override
    public void onBindItemEvent(ActiveUser data, Object notifyData) {
        super.onBindItemEvent(data, notifyData);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads getData() at click time, so the tap opens whichever user the holder is
                // bound to at that moment.
                NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.USER_HOME, new BundleBuilder()
                        .putLong("ucid", getData().ucid)
                        .create());
            }
        });
    }
}
