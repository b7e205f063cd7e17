/*
 * Flow row whose title text is the item's recommendDesc, set when item events are bound.
 */
package cn.brivovia.gamemanager.modules.community.home.viewholder.index;

import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.library.stat.BizLogItemViewHolder;

public class ContentIndexTitleVH extends BizLogItemViewHolder<ContentFlowVO> {
    public static final int ITEM_LAYOUT = R.layout.layout_content_follow_title;
    private TextView mTvTitle;

    public ContentIndexTitleVH(View itemView) {
        super(itemView);
        mTvTitle = (TextView) $(R.id.tv_follow_title);
    }

    /**
     * The title is set in the event-binding callback, so it changes only when that callback runs
     * for the item.
     */
    @Override
    public void onBindItemEvent(ContentFlowVO data, Object listener) {
        super.onBindItemEvent(data, listener);
        mTvTitle.setText(data.recommendDesc);
    }

}
