/*
 * Binds one AccountItem to a switch-account row: avatar, name, optional sub line, current-login
 * tag, delete button, alpha and the delete-mode exposure report. The avatar comes from the shared
 * ImageLoader, with a default drawable when it can't load. Order in bindData matters:
 * setCurrentLoginTag runs before setDeleteBtnVisible and statItemShow. Both of those read the
 * tag's visibility to tell whether this row is the current account.
 */
package cn.brivovia.accountsdk.app.fragment.switchaccount.viewholder;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.AccountContext;

import listitem.AccountItem;

import account.stat.AccountPageReporter;

import account.login3.ImageLoader;

public class PhoneAccountViewHolder extends RecyclerView.ViewHolder {

    private ImageView avatar;
    private TextView displayLabel;
    private TextView displaySubLabel;
    public View deleteBtn;
    public View currentLoginTag;
    private RelativeLayout container;

    private Context mContext;

    /**
     * Read once when the holder is created; if it is null, setAvatar always shows the default
     * avatar.
     */
    private ImageLoader imageLoader = AccountContext.getInstance().getImageLoader();

    public PhoneAccountViewHolder(Context context, View itemView) {
        super(itemView);
        container = itemView.findViewById(R.id.ac_rl_item_container);
        avatar = itemView.findViewById(R.id.ac_ri_last_login_avatar);
        displayLabel = itemView.findViewById(R.id.ac_tv_last_login_display);
        displaySubLabel = itemView.findViewById(R.id.ac_tv_last_login_sub_display);
        currentLoginTag = itemView.findViewById(R.id.ac_tv_last_login_tag);
        deleteBtn = itemView.findViewById(R.id.ac_iv_next);
        mContext = context;
    }


    /**
     * 绑定数据
     */
    public void bindData(AccountItem item, boolean isShowDeleteBtn) {

        // A null item leaves every view as the previous binding set it.
        if (null != item) {
            setAvatar(item.avatarUrl);
            setLoginAccount(item.displayName);
            // Must run before setDeleteBtnVisible and statItemShow, which depend on the tag
            // visibility it sets.
            setCurrentLoginTag(item.isCurrent);
            setLoginAccountSubDisplay(item.subDisplay);
            setDeleteBtnVisible(isShowDeleteBtn);
            setAlpha(item.isCurrent, isShowDeleteBtn);

            statItemShow(item, isShowDeleteBtn);
        }
    }

    /**
     * 删除状态下，当前登录账号的alpha置为0.5
     * 反之把alpha置为1
     */
    public void setAlpha(boolean isCurrentItem, boolean isShowDeleteBtn) {
        // For example, the current account in delete mode dims to 0.5. Every other case resets to
        // 1, which also restores a recycled row that was dimmed.
        if (isCurrentItem && isShowDeleteBtn) {
            container.setAlpha(0.5f);
        } else {
            container.setAlpha(1f);
        }
    }

    public void setAvatar(String avatarUrl) {

        // A missing loader or an empty or null URL shows the default avatar without a load.
        if (null == imageLoader || TextUtils.isEmpty(avatarUrl)) {
            avatar.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ac_login_def_avatar_img_sytle1));
        } else {
            imageLoader.displayImage(avatarUrl, avatar, new ImageLoader.ImageLoadListener() {

                @Override
                public void onLoadComplete(String url, View view, Bitmap bitmap) {

                }

                // On success the loader has already filled the view; only a failure swaps in the
                // default avatar.
                @Override
                public void onLoadFailed(String url, View view, String message) {

                    avatar.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ac_login_def_avatar_img_sytle1));
                }

            });
        }
    }

    public void setCurrentLoginTag(boolean isCurrentUser) {
        // INVISIBLE rather than GONE keeps the tag's layout space, so rows line up whether or not
        // they are current.
        currentLoginTag.setVisibility(isCurrentUser ? View.VISIBLE : View.INVISIBLE);
    }

    public void setDeleteBtnVisible(boolean isShow) {
        // For example, on the current account the button is GONE even when isShow is true; other
        // rows follow isShow.
        if (currentLoginTag.getVisibility() != View.VISIBLE) {
            // 非当前登录账号，以传入的参数为准
            deleteBtn.setVisibility(isShow ? View.VISIBLE : View.GONE);
        } else {
            // 当前登录账号，无法删除
            deleteBtn.setVisibility(View.GONE);
        }
    }

    public void setLoginAccount(CharSequence displayName) {
        displayLabel.setText(displayName);
    }

    public void setLoginAccountSubDisplay(CharSequence subDisplayName) {
        // A null or empty sub label hides the line entirely instead of leaving a blank row.
        displaySubLabel.setVisibility(TextUtils.isEmpty(subDisplayName) ? View.GONE
                : View.VISIBLE);
        displaySubLabel.setText(subDisplayName);
    }

    /**
     * 删除状态下，上报非当前登录账号item的曝光
     */
    public void statItemShow(AccountItem pAccountItem, boolean isDelete) {
        // Reports only for non-current rows in delete mode, once per bind, so rebinding a row
        // reports it again.
        if (!isDelete || currentLoginTag.getVisibility() == View.VISIBLE) {
            return;
        }

        AccountPageReporter.reportSwitchRemoveExpose();
    }

}
