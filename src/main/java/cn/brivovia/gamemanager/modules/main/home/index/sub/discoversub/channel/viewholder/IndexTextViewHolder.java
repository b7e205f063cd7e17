/*
 * Shows a text-only post in the no-picture layout, adding a summary under the inherited title,
 * author and like views. Tapping the title or summary opens the post detail page with the content
 * id and the content object.
 */
package cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import app.util.BundleBuilder2;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.index.sub.discoversub.channel.model.pojo.IndexContentLite;
import cn.brivovia.library.nav.NGNavigation;

import app.constant.ForumKeys;

/**
 * 文本帖
 *
 */
public class IndexTextViewHolder extends IndexContentLiteItemViewHolder {

    public static final int ITEM_LAYOUT = R.layout.layout_index_content_lite_no_pic_item;
    private TextView mTvSummary, mTvBoard;

    public IndexTextViewHolder(View itemView) {
        super(itemView);
        mTvSummary = (TextView) $(R.id.tv_summary);
        mTvBoard = (TextView) $(R.id.board_name);
        mTitleTv.setOnClickListener(this);
        mTvSummary.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The parent handler runs first, so a title tap goes through the parent's ItemBinder path
        // and then also opens post detail here.
        super.onClick(v);
        if (v.getId() == R.id.board_name) {
            ForumKeys.ForumRouter.openBoardInfo(getData().simpleContent.board, null);
        } else if (v.getId() == R.id.tv_summary || v.getId() == R.id.tv_title) {
            NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.POST_DETAIL,
                    new BundleBuilder2()
                            .putString("content_id", getData().simpleContent.contentId)
                            .putParcelable("content", getData().simpleContent)
                            .create());
        }
    }

    @Override
    public void onBindItemData(IndexContentLite data) {
        super.onBindItemData(data);
        // Without a title, the title view is hidden and the summary may use four lines instead of
        // two; the board name is hidden on every bind.
        if (!TextUtils.isEmpty(data.getTitle())) {
            mTitleTv.setVisibility(View.VISIBLE);
            mTvSummary.setMaxLines(2);
        } else {
            mTitleTv.setVisibility(View.GONE);
            mTvSummary.setMaxLines(4);
        }
        mTvSummary.setText(data.getSummary());
        mTvBoard.setVisibility(View.GONE);
    }
}
