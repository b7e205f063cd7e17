/*
 * Binds the title text of a SearchGameItem header row, the type-1 counterpart to
 * SearchGameItemItemViewHolder's type-0 game rows in this package.
 */
package cn.brivovia.gamemanager.modules.community.search.viewholder;

import android.view.View;
import android.widget.TextView;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.search.model.pojo.SearchGameItem;

/**
 * 全局搜索，游戏专区节点, 已选和 推荐 的文字节点。
 */
public class SearchGameItemTitleViewHolder extends ItemViewHolder<SearchGameItem> {
    /**
     * Type 1 keeps these header rows apart from the type-0 game rows when both feed one adapter.
     */
    public static final int ITEM_TYPE = 1;

    public static final int ITEM_LAYOUT = R.layout.layout_search_game_item_title;

    private TextView mTvTitle;

    public SearchGameItemTitleViewHolder(View itemView) {
        super(itemView);
        mTvTitle = (TextView) $(R.id.tv_title);
    }

    @Override
    public void onBindItemData(SearchGameItem item) {
        super.onBindItemData(item);
        mTvTitle.setText(item.title);
    }
}
