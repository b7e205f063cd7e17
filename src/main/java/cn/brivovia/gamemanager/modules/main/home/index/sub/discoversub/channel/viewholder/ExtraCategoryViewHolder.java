/*
 * Shows a whole category tab strip as one row of the feed. The TagCategory list is handed to an
 * IndexChannelTopTab together with the holder's listener cast to TagSelectListener. When the row
 * sits in a StaggeredGridLayoutManager, it is forced to full span so it stretches across all
 * columns. The inner tab RecyclerView and its container are exposed through getChildRecyclerView,
 * getTabView and getTabViewParent for callers outside the holder.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.callback4.TagSelectListener;
import cn.brivovia.gamemanager.model.content.category.TagCategory;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.index.view.IndexChannelTopTab;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import java.util.List;

public class ExtraCategoryViewHolder extends BizLogItemViewHolder<List<TagCategory>> {

    public static final int ITEM_LAYOUT = R.layout.layout_index_content_lite_category_extra;

    private IndexChannelTopTab mChannelTab;

    private FrameLayout mChannelTabContainer;

    public ExtraCategoryViewHolder(View itemView) {
        super(itemView);
        mChannelTab = (IndexChannelTopTab) $(R.id.v_channel_tab);
        mChannelTabContainer = (FrameLayout) $(R.id.channel_tab_container);
        // Nested scrolling is turned off so the inner tab list does not dispatch nested scroll
        // events to the outer feed.
        mChannelTab.getRecyclerView().setNestedScrollingEnabled(false);
    }

    private void setFullSpan() {
        ViewGroup.LayoutParams layoutParams = itemView.getLayoutParams();
        if (layoutParams != null && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) layoutParams).setFullSpan(true);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Full span is applied on attach, after the layout manager has given the row its layout
        // params. Other layout managers leave the params untouched.
        setFullSpan();
    }

    public void resetUI() {
        mChannelTab.resetSelection();
    }

    @Override
    public void setData(List<TagCategory> data) {
        super.setData(data);
        mChannelTab.setData(data, (TagSelectListener) getListener());
    }

    @Override
    public RecyclerView getChildRecyclerView() {
        return mChannelTab.getRecyclerView();
    }

    public IndexChannelTopTab getTabView() {
        return mChannelTab;
    }

    public FrameLayout getTabViewParent() {
        return mChannelTabContainer;
    }
}
