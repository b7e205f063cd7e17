/*
 * Footer row of a RecyclerView that shows the load-more state. bindData takes one of the LOAD_*
 * constants and sets the visibility of the text row and the loading view, plus the text and its
 * trailing icon. Each case sets every view it relies on, because a reused holder keeps whatever
 * the previous state left behind.
 */
package cn.brivovia.unifiedaccount.app.fragment.pullup.viewholder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.brivovia.accountsdk.R;

public class LoadMoreViewHolder extends RecyclerView.ViewHolder {
    public static final int LOAD_MORE_NORMAL = 0;
    public static final int LOAD_MORE_LOADING = 1;
    public static final int LOAD_MORE_NONE = 2;
    public static final int LOAD_MORE_ERROR = 3;
    /**
     * LOAD_HIDE has no case of its own in bindData; it falls to the default branch, as does any
     * unknown value.
     */
    public static final int LOAD_HIDE = 4;

    private View mLoadMoreView;
    private TextView mLoadMoreTextView;
    private View mLoadingView;
    private Context mContext;

    public LoadMoreViewHolder(Context context, View itemView) {
        super(itemView);

        mLoadMoreView = itemView.findViewById(R.id.ac_ll_load_more);
        mLoadingView = itemView.findViewById(R.id.ac_iv_loading);
        mLoadMoreTextView = itemView.findViewById(R.id.ac_tv_title);
        mContext = context;
    }

    /**
     * Normal and error both show text with the trailing "more" icon. None shows text with no icon.
     * Loading hides the text row and shows the loading view.
     */
    public void bindData(int bindLoadState) {
        switch (bindLoadState) {
            case LOAD_MORE_ERROR:
                mLoadMoreTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ac_switchaccount_icon_more, 0);
                mLoadingView.setVisibility(View.GONE);
                mLoadMoreView.setVisibility(View.VISIBLE);
                mLoadMoreTextView.setText("加载错误，请重试");
                break;
            case LOAD_MORE_LOADING:
                // INVISIBLE rather than GONE keeps the text row's layout space while the loading
                // view is shown.
                mLoadMoreView.setVisibility(View.INVISIBLE);
                mLoadingView.setVisibility(View.VISIBLE);
                break;
            case LOAD_MORE_NONE:
                // Clears the icon that the normal or error state may have set on this reused
                // holder.
                mLoadMoreTextView.setCompoundDrawables(null, null, null, null);
                mLoadingView.setVisibility(View.GONE);
                mLoadMoreView.setVisibility(View.VISIBLE);
                mLoadMoreTextView.setText("没有更多");
                break;
            case LOAD_MORE_NORMAL:
                mLoadMoreTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ac_switchaccount_icon_more, 0);
                mLoadingView.setVisibility(View.GONE);
                mLoadMoreView.setVisibility(View.VISIBLE);
                mLoadMoreTextView.setText("加载更多");
                break;
            // Hides the loading view and leaves the text row INVISIBLE, so the footer still takes
            // up its space.
            default:
                mLoadingView.setVisibility(View.GONE);
                mLoadMoreView.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
