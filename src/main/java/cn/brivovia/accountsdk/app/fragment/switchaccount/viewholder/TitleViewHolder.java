/*
 * Binds the list header, showing "移除本地登录历史" while in delete state and "切换账号" otherwise; the stored
 * context is not read by bindData.
 */
package cn.brivovia.accountsdk.app.fragment.switchaccount.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;

public class TitleViewHolder extends RecyclerView.ViewHolder {

    private TextView title;
    private Context mContext;

    public TitleViewHolder(Context context, View itemView) {
        super(itemView);
        mContext = context;
        title = itemView.findViewById(R.id.ac_tv_title);
    }

    /**
     * 绑定数据
     *
     * @param isDelete 是否删除状态
     */
    public void bindData(boolean isDelete) {
        title.setText(isDelete ? "移除本地登录历史" : "切换账号");
    }
}
