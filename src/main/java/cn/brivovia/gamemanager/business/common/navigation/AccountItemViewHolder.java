/*
 * Binds one account row in a switch-account list, showing the account's avatar, user name and
 * label.
 */
package cn.brivovia.gamemanager.business.common.navigation;

import android.view.View;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.library.imageload.ImageLoadView;

public class AccountItemViewHolder extends ItemViewHolder<SwitchAccountFragment.AccountInfo> {
    private ImageLoadView mIvUserIcon;
    private TextView mTvUserName;
    private TextView mTvAccountDesc;

    public AccountItemViewHolder(View view) {
        super(view);
        // The views are looked up once here and reused each time the holder is rebound to another
        // row.
        mIvUserIcon = (ImageLoadView) $(R.id.iv_user_icon);
        mTvUserName = (TextView) $(R.id.tv_user_name);
        mTvAccountDesc = (TextView) $(R.id.tv_account_decs);
    }

    @Override
    public void onBindItemData(SwitchAccountFragment.AccountInfo item) {
        super.onBindItemData(item);
        // The avatar goes through the shared image helper with its default options; the two text
        // fields are set straight from the item.
        ImageUtils.loadImageIntoViewWithDefaults(mIvUserIcon, item.avatarUrl);
        mTvUserName.setText(item.userName);
        mTvAccountDesc.setText(item.label);
    }
}
