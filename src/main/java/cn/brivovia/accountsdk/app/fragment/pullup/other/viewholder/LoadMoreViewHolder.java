/*
 * Switches a list footer between a loading indicator and a load-more prompt, using a status code
 * from SwitchAccountListAdapter's LOAD_MORE constants; the adapter picks the status and calls
 * bindData on each bind.
 */
package cn.brivovia.accountsdk.app.fragment.pullup.other.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;
import cn.brivovia.accountsdk.app.fragment.switchaccount.SwitchAccountListAdapter;

/**
 * 加载更多viewholder，包含加载加载中和加载结束状态
 */
public class LoadMoreViewHolder extends RecyclerView.ViewHolder {

    /**
     * Loading indicator; it is set GONE in every state except LOAD_MORE_LOADING.
     */
    private View mLoadingView;
    private View mLoadMoreView;

    private Context mContext;

    public LoadMoreViewHolder(Context context, @NonNull View view) {
        super(view);
        mLoadMoreView = view.findViewById(R.id.ac_ll_load_more);
        mLoadingView = view.findViewById(R.id.ac_iv_loading);

        mContext = context;
    }

    /**
     * 绑定加载数据
     *
     * @param status 加载状态，
     */
    public void bindData(int status) {
        // Any status other than LOADING or NORMAL falls to default, where both views are hidden.
        // LOAD_MORE_NONE (2) is one such status.
        switch (status) {
            case SwitchAccountListAdapter.LOAD_MORE_LOADING:
                // INVISIBLE rather than GONE keeps the prompt's space, so the row height does not
                // change while loading.
                mLoadMoreView.setVisibility(View.INVISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case SwitchAccountListAdapter.LOAD_MORE_NORMAL:
                mLoadingView.setVisibility(View.GONE);
                mLoadMoreView.setVisibility(View.VISIBLE);
                break;
            default:
                mLoadingView.setVisibility(View.GONE);
                /*
                *还需要占位，防止折叠态的时候，引起viewflipper中滚动item的位置变化 *
                * */
                mLoadMoreView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
