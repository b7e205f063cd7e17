/*
 * Holds one row of a phone-account list. It shows a nickname and an optional bottom tip from a
 * GameAccountInfoDTO, toggles a current-login tag and reports row exposure. The caller sets the
 * tag separately, because bindData does not touch it.
 */
package cn.brivovia.accountsdk.app.fragment.pullup.other.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.core.network.bean.response.AccountInfoDTO;
import cn.brivovia.accountsdk.core.network.bean.response.GameAccountInfoDTO;

import account.stat.AccountPageReporter;

public class PhoneAccountViewHolder extends RecyclerView.ViewHolder {

    private TextView displayLabel;
    private TextView displaySubLabel;

    public  View currentLoginTag;

    private Context mContext;

    public PhoneAccountViewHolder(Context context, @NonNull View view) {
        super(view);
        displayLabel = (TextView) view.findViewById(R.id.ac_tv_last_login_display);
        displaySubLabel = (TextView) view.findViewById(R.id.ac_tv_last_login_sub_display);

        currentLoginTag = view.findViewById(R.id.ac_tv_last_login_tag);

        mContext = context;
    }

    /**
     * 绑定账号昵称和底部提示
     *
     * @param data
     */
    public void bindData(GameAccountInfoDTO data) {

        // With null data nothing is reset, so a recycled row keeps the text of its previous item.
        if (null != data) {
            setLoginAccount(data.getNickName());
            setLoginAccountSubDisplay(data.getBottomTips());
        }
    }

    public void setCurrentLoginTag(boolean isCurrent) {
        // GONE removes the tag's space, so the labels can shift when the tag is hidden.
        currentLoginTag.setVisibility(isCurrent ? View.VISIBLE : View.GONE);
    }

    public void setLoginAccount(CharSequence account) {
        displayLabel.setText(account);
    }

    public void setLoginAccountSubDisplay(CharSequence text) {
        // An empty or null tip hides the sub label completely instead of leaving a blank line.
        displaySubLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        displaySubLabel.setText(text);
    }

    public void statItemShow(AccountInfoDTO item, boolean isPopup) {
        // getAdapterPosition returns RecyclerView.NO_POSITION (-1) if the row has no settled
        // adapter position when this runs.
        AccountPageReporter.reportSwitchPhoneItemExpose(getAdapterPosition(), item.getUid(), isPopup);
    }
}
