/*
 * Shows a list of KeywordInfo as tag views inflated from search_history_item. Long keywords are
 * shortened, and clicks and binds are reported to optional listeners. setKeywords replaces the
 * list and refreshes the view. getCount and getItem treat a null list as empty, but getView reads
 * the list directly.
 */
package app.search2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.brivovia.gamemanager.modules.search.R;
import cn.brivovia.modules.model.pojo.KeywordInfo;

import java.util.List;

/**
 * 关键词的Adapter
 */
public class KeywordAdapter extends BaseAdapter {

    private Context context;
    private List<KeywordInfo> keywords;

    private OnKeywordClickListener keywordClickListener;
    private OnKeywordBoundListener keywordBoundListener;

    public KeywordAdapter(Context context) {
        this.context = context;
    }

    /**
     * 获取一个KeywordInfo
     */
    public KeywordInfo getKeywordInfo(int position) {
        // A null list gives null; an index outside the list still throws.
        if (keywords == null) {
            return null;
        }
        return keywords.get(position);
    }

    /**
     * 设置要显示的Keywords
     */
    public void setKeywords(List<KeywordInfo> keywords) {
        // The given list is kept by reference, so later changes to it show up on the next redraw.
        this.keywords = keywords;
        notifyDataSetChanged();
    }

    /**
     * 关键词点击事件监听器
     */
    public void setOnKeywordClickListener(OnKeywordClickListener<KeywordInfo> keywordClickListener) {
        this.keywordClickListener = keywordClickListener;
    }

    /**
     * 关键词绑定监听器
     */
    public void setOnKeywordBoundListener(OnKeywordBoundListener keywordBoundListener) {
        this.keywordBoundListener = keywordBoundListener;
    }

    @Override
    public int getCount() {
        return keywords == null ? 0 : keywords.size();
    }

    @Override
    public Object getItem(int index) {
        return keywords == null ? null : keywords.get(index);
    }

    @Override
    public long getItemId(int index) {
        // The position doubles as the id, so ids do not follow a keyword when the list is
        // replaced.
        return index;
    }

    @Override
    public View getView(final int index, View reuseView, ViewGroup viewGroup) {
        // A recycled view is reused; a new one is inflated only when none is passed in.
        if (reuseView == null) {
            reuseView = LayoutInflater.from(context)
                    .inflate(R.layout.search_history_item, viewGroup, false);
        }
        TextView textView = (TextView) reuseView.findViewById(R.id.tv_tag);
        final KeywordInfo keyword = keywords.get(index);
        // Keywords longer than 10 characters show their first 10 characters plus "...", so
        // "abcdefghijkl" becomes "abcdefghij...".
        if (keyword.getKeyword().length() > 10) {
            textView.setText(keyword.getKeyword().substring(0, 10) + "...");
        } else {
            textView.setText(keyword.getKeyword());
        }
        // Each bind sets a new click listener that captures this row's keyword and index.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (keywordClickListener != null) {
                    // total is read when the click happens, so it reflects the list held at that
                    // moment.
                    keywordClickListener.onKeywordClick(view, keyword, index, keywords.size());
                }
            }
        });
        // The bound callback runs after the text and click listener are set, so it sees the
        // finished view.
        if (keywordBoundListener != null) {
            keywordBoundListener.onBound(textView, index);
        }
        return reuseView;
    }

    /**
     * 关键词点击事件回调
     */
    public static interface OnKeywordClickListener<D> {
        void onKeywordClick(View view, D data, int index, int total);
    }

    /**
     * 关键词View与数据绑定的回调
     */
    public static interface OnKeywordBoundListener {
        void onBound(View view, int index);
    }

}
