/*
 * Binds a SearchGameItem into a game row in global search: the display name is rendered as HTML,
 * the icon is loaded from the item's URL, and an already-chosen tip is shown for added items.
 * Click handling is attached on each bind in onBindItemEvent, which captures that bind's listener
 * and item.
 */
package cn.brivovia.gamemanager.modules.community.search.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.search.model.pojo.SearchGameItem;
import cn.brivovia.library.imageloader.NGImageView;

/**
 * 全局搜索，游戏专区节点, 已选 和 推荐节点
 */
public class SearchGameItemItemViewHolder extends ItemViewHolder<SearchGameItem> {
    public static final int ITEM_TYPE = 0;

    public static final int ITEM_LAYOUT = R.layout.layout_search_game_item_item;

    private TextView mTvGameName;
    private NGImageView mIvGameIcon;
    private TextView mTvTip;

    public SearchGameItemItemViewHolder(View itemView) {
        super(itemView);

        mTvGameName = (TextView) $(R.id.tv_game_name);
        mIvGameIcon = (NGImageView) $(R.id.iv_game_icon);
        mTvTip = (TextView) $(R.id.tv_already_choose);
    }

    @Override
    public void onBindItemData(SearchGameItem item) {
        super.onBindItemData(item);
        // An empty or null display name clears the text, so a recycled row does not keep its
        // previous name.
        if (TextUtils.isEmpty(item.displayGameName)) {
            mTvGameName.setText("");
        } else {
            mTvGameName.setText(Html.fromHtml(item.displayGameName));
        }
        mIvGameIcon.setImageURL(item.getGameIconUrl());
        // INVISIBLE rather than GONE keeps the tip's space, so the row layout does not shift
        // between added and not-added items.
        mTvTip.setVisibility(item.isAdded ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBindItemEvent(final SearchGameItem item, final Object extra) {
        super.onBindItemEvent(item, extra);
        final OnGameItemClickListener listener = (OnGameItemClickListener) getListener();
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read when clicked, so it reflects moves made since the bind.
                    listener.onItemClick(v, item, getAdapterPosition());
                }
            }
        });
    }

    public interface OnGameItemClickListener {

        void onItemClick(View v, SearchGameItem item, int position);

    }
}
