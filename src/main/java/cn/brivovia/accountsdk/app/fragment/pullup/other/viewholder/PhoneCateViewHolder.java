package cn.brivovia.accountsdk.app.fragment.pullup.other.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;

/**
 * 分组标题viewholder：一组账号所属的手机号
 */
public class PhoneCateViewHolder extends RecyclerView.ViewHolder {

    private final TextView mTitleView;

    public PhoneCateViewHolder(Context context, @NonNull View view) {
        super(view);
        mTitleView = view.findViewById(R.id.ac_tv_title);
    }

    /**
     * @param mobile 该组账号绑定的手机号（已打码）
     */
    public void bindData(String mobile) {
        if (mTitleView != null) {
            mTitleView.setText(mobile == null ? "" : mobile);
        }
    }
}
