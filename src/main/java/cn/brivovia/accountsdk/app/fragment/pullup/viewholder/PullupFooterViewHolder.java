package cn.brivovia.accountsdk.app.fragment.pullup.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 拉起列表底部的"重新加载"行；点击由 PullupListAdapter 处理。
 */
public class PullupFooterViewHolder extends RecyclerView.ViewHolder {

    public PullupFooterViewHolder(Context context, @NonNull View view) {
        super(view);
    }
}
