/*
 * Binds one account row of a pull-up account list from an AccountItem: display name, optional sub
 * text, ucid in parentheses and last-login tag. bindData fills all of these. The auto-login
 * countdown text is not part of it; callers update it on their own through updateTickStr.
 */
package cn.brivovia.accountsdk.app.fragment.pullup.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import listitem.AccountItem;

import cn.brivovia.accountsdk.R;

public class PullupAccountViewHolder extends RecyclerView.ViewHolder {

    private TextView displayLabel;
    private TextView displaySubLabel;

    public  View lastLoginTag;

    private TextView tvUcid;

    private TextView tvAutoLoginTimer;

    private Context mContext;

    public PullupAccountViewHolder(Context context, @NonNull View view) {
        super(view);
        displayLabel = (TextView) view.findViewById(R.id.ac_tv_last_login_display);
        displaySubLabel = (TextView) view.findViewById(R.id.ac_tv_last_login_sub_display);

        lastLoginTag = view.findViewById(R.id.ac_tv_last_login_tag);
        tvUcid = (TextView) view.findViewById(R.id.ac_tv_ucid);
        tvAutoLoginTimer = (TextView) view.findViewById(R.id.ac_tv_timer);
        mContext = context;
    }

    /**
     * 绑定账号信息，包括当前登录的账号标记
     *
     * @param data
     */
    public void bindData(AccountItem data, boolean isPopup) {

        // A null item skips binding, so the recycled row keeps its previous content.
        if (null != data) {
            setLoginAccount(data.displayName);
            setCurrentLoginTag(data.isLastLogin);
            setLoginAccountSubDisplay(data.subDisplay);
            // String.format wraps the ucid in parentheses; for example, 12345 becomes "(12345)".
            setLoginAccountUcid(String.format("(%s)", data.ucid));
            statItemShow(data, isPopup);
        }
    }

    public void setCurrentLoginTag(boolean isCurrent) {
        // INVISIBLE keeps the tag's space, so rows line up whether or not the account was the last
        // one used.
        lastLoginTag.setVisibility(isCurrent ? View.VISIBLE : View.INVISIBLE);
    }

    public void setLoginAccount(CharSequence account) {
        displayLabel.setText(account);
    }

    public void setLoginAccountSubDisplay(CharSequence text) {
        displaySubLabel.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        displaySubLabel.setText(text);
    }

    public void setLoginAccountUcid(String text) {
        tvUcid.setText(text);
    }

    public void updateTickStr(boolean visible, String ticketStr) {
        // The timer shows only when the caller asks for it and the text is non-empty. For example,
        // visible=true with an empty string still hides it.
        boolean showTick = visible && !TextUtils.isEmpty(ticketStr);
        tvAutoLoginTimer.setVisibility(showTick ? View.VISIBLE : View.INVISIBLE);
        // The text is cleared while hidden, so an old countdown is not left in the view.
        tvAutoLoginTimer.setText(showTick ? ticketStr : "");
    }

    public void statItemShow(AccountItem item, boolean isPopup) {
    }
}
