/*
 * Binds one AccountItem into a row of the pull-up account list: the label, account text, tag
 * image, and second and third descriptions. It also shows an auto-login countdown. Each text
 * setter hides its TextView when the value is empty and shows it otherwise, so a reused row never
 * keeps a stale visible line. The countdown is not part of bindData; updateTickStr is called on
 * its own, so the timer keeps its last state until then.
 */
package cn.brivovia.unifiedaccount.app.fragment.pullup.viewholder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.library.imageload.ImageLoadView;

import com.r2.diablo.base.image.DiablobaseImage;

import listitem.AccountItem;

public class PullupAccountViewHolder extends RecyclerView.ViewHolder {

    private TextView displayLabel;
    private TextView displayLastLoginInfo;
    private TextView displayAccount;
    private TextView displaySubLabel;
    private TextView tvAutoLoginTimer;


    private Context mContext;
    private ImageLoadView mTagImageView;

    public PullupAccountViewHolder(Context context, View itemView) {
        super(itemView);
        displayAccount = itemView.findViewById(R.id.ac_tv_accout_id);
        displayLabel = itemView.findViewById(R.id.ac_tv_last_login_display);
        displayLastLoginInfo = itemView.findViewById(R.id.ac_tv_last_login_info);
        displaySubLabel = itemView.findViewById(R.id.ac_tv_last_login_sub_display);
        mTagImageView = itemView.findViewById(R.id.ac_iv_tag);
        tvAutoLoginTimer = itemView.findViewById(R.id.ac_tv_timer);

        mContext = context;
    }

    private void setSecondDescription(String secondDescription) {
        // The text is set even when the view is hidden, so an empty value also clears the old
        // text.
        displayLastLoginInfo.setVisibility(TextUtils.isEmpty(secondDescription) ? View.GONE : View.VISIBLE);
        displayLastLoginInfo.setText(secondDescription);
    }


    /**
     * A null item resets nothing, so every view keeps what the previous bind left in it.
     */
    public void bindData(AccountItem item) {
        if (item != null) {
            // The label goes to displayLabel and the account text goes to displayAccount.
            setLoginAccount(item.label);
            setLoginDescription(item.account);
            setCurrentLoginTag(item.tagImageUrl);
            setSecondDescription(item.secondDescription);
            setLoginThirdDescription(item.thirdDescription);
        }
    }


    /**
     * A null or empty URL hides the tag. Otherwise DiablobaseImage loads the image into
     * mTagImageView and the view is shown.
     */
    public void setCurrentLoginTag(String imageUrl) {
        if (TextUtils.isEmpty(imageUrl)) {
            mTagImageView.setVisibility(View.GONE);
        } else {
            DiablobaseImage.getInstance().loadImage(imageUrl, mTagImageView);
            mTagImageView.setVisibility(View.VISIBLE);
        }
    }

    public void setLoginAccount(CharSequence loginAccount) {
        displayLabel.setVisibility(TextUtils.isEmpty(loginAccount) ? View.GONE : View.VISIBLE);
        displayLabel.setText(loginAccount);
    }

    public void setLoginDescription(CharSequence description) {
        displayAccount.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        displayAccount.setText(description);
    }

    public void setLoginThirdDescription(CharSequence thirdDescription) {
        displaySubLabel.setVisibility(TextUtils.isEmpty(thirdDescription) ? View.GONE : View.VISIBLE);
        displaySubLabel.setText(thirdDescription);
    }

    /**
     * The timer shows only when both conditions hold. For example, (true, "5s") shows "5s", while
     * (true, "") or (false, "5s") hide it and set the text to "".
     */
    public void updateTickStr(boolean isInCountDownPeriod, String tickStr) {
        boolean show = isInCountDownPeriod && !TextUtils.isEmpty(tickStr);
        tvAutoLoginTimer.setVisibility(show ? View.VISIBLE : View.GONE);
        tvAutoLoginTimer.setText(show ? tickStr : "");
    }
}
