/*
 * Binds the list cell for the user's custom avatar. setData keeps the first text of the TextTriple
 * in mLocalAvatarUrl, loads it into the round image when an ImageLoader exists, and picks one of
 * three states. setCustomAvatarState then toggles the check mark and the change cover; in the
 * unchecked state the cover stays shown whenever mLocalAvatarUrl is non-empty.
 */
package cn.brivovia.accountsdk.app.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.AccountContext;
import cn.brivovia.accountsdk.app.uikit.image.ARoundImageView;

import app.data.TextTriple;

import account.login3.ImageLoader;

public class AvatarCustomViewHolder extends RecyclerView.ViewHolder {

    /**
     * Layout resource the holder's item view is expected to come from.
     */
    public static int RES_ID = R.layout.account_avatar_custom;

    /**
     * Plain int states; a value other than these three makes setCustomAvatarState change nothing.
     */
    public static int STATE_CUSTOM_NOT_SET = 1;
    public static int STATE_CUSTOM_CHECK = 2;
    public static int STATE_CUSTOM_UNCHECK = 3;

    private ARoundImageView mCustomAvatar;
    private ImageView mCheckCircle;
    private ImageView mCheckIcon;
    private ImageView mChangeCover;
    private TextView mChangeText;

    /**
     * An empty value makes the unchecked state hide the change cover.
     */
    private String mLocalAvatarUrl = "";

    public AvatarCustomViewHolder(View itemView) {
        super(itemView);
        initView();
    }

    private void initView() {
        mCustomAvatar = itemView.findViewById(R.id.riv_avatar_custom);
        mCheckCircle = itemView.findViewById(R.id.iv_check_circle);
        mCheckIcon = itemView.findViewById(R.id.iv_check_icon);
        mChangeCover = itemView.findViewById(R.id.iv_cover_bg);
        mChangeText = itemView.findViewById(R.id.tv_cover_text);
    }

    private void setAvatarChange(boolean isChange) {
        mChangeCover.setVisibility(isChange ?  View.VISIBLE : View.GONE);
        mChangeText.setVisibility(isChange ? View.VISIBLE : View.GONE);
    }

    private void setAvatarCheckState(boolean isCheck) {
        mCheckCircle.setVisibility(isCheck ? View.VISIBLE : View.GONE);
        mCheckIcon.setVisibility(isCheck ? View.VISIBLE : View.GONE);
    }

    /**
     * NOT_SET hides check and cover, CHECK shows both, UNCHECK hides the check and shows the cover
     * only if mLocalAvatarUrl is non-empty.
     */
    public void setCustomAvatarState(int state) {
        if (state == STATE_CUSTOM_NOT_SET) {
            // 未设置自定义头像
            setAvatarCheckState(false);
            setAvatarChange(false);
        } else if (state == STATE_CUSTOM_CHECK) {
            // 选中自定义头像
            setAvatarCheckState(true);
            setAvatarChange(true);
        } else if (state == STATE_CUSTOM_UNCHECK) {
            // 未选中自定义头像
            setAvatarCheckState(false);
            setAvatarChange(!TextUtils.isEmpty(mLocalAvatarUrl));
        }
    }

    public void setData(TextTriple data) {
        // Null data leaves the previous image and state in place.
        if (data == null) {
            return;
        }

        // Stored before branching so later setCustomAvatarState calls see it.
        mLocalAvatarUrl = data.getFirst();

        if (TextUtils.isEmpty(data.getFirst())) {
            setCustomAvatarState(STATE_CUSTOM_NOT_SET);
        } else {
            ImageLoader imageLoader = AccountContext.get().getImageLoader();
            // Without a loader the image is not loaded, but the state is still set to unchecked.
            if (imageLoader != null) {
                imageLoader.displayImage(data.getFirst(), mCustomAvatar, null);
            }
            setCustomAvatarState(STATE_CUSTOM_UNCHECK);
        }
    }
}
