/*
 * Binds one liking user's row, showing the avatar image and nickname. The adapter's factory builds
 * it for items of ITEM_TYPE.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.support.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.game.R;

public class CommentSupportItemViewHolder extends ItemViewHolder<User> {
    public static final int ITEM_LAYOUT = R.layout.layout_game_comment_support_item;
    /**
     * Must equal the type that the fragment gives to ListItem.fromList (0); otherwise rows would
     * not map to this holder.
     */
    public static final int ITEM_TYPE = 0;
    private ImageView mIvAvatar;
    private TextView mTvUsername;

    public CommentSupportItemViewHolder(View itemView) {
        super(itemView);
        mIvAvatar = (ImageView) $(R.id.iv_avatar);
        mTvUsername = (TextView) $(R.id.tv_username);
    }

    @Override
    public void onBindItemData(User data) {
        super.onBindItemData(data);
        // A null user leaves the views showing whatever a recycled holder displayed before.
        if (data != null) {
            ImageUtils.loadImageIntoView(mIvAvatar, data.avatarUrl);
            mTvUsername.setText(data.nickName);
        }
    }
}
