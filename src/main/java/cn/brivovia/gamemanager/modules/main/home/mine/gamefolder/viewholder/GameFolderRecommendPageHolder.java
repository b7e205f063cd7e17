/*
 * Hosts one recommendation column as a nested four-column vertical staggered grid of
 * GameFolderRecommendItemViewHolder cells. Only view type 0 is registered, and no type resolver is
 * given to the factory. setData unpacks the column's list into the nested adapter, replacing any
 * earlier contents.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.model.game.RecommendColumn;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import java.util.ArrayList;

public class GameFolderRecommendPageHolder extends BizLogItemViewHolder<RecommendColumn> {

    public static final int ITEM_LAYOUT = R.layout.layout_recycleview_item;
    private RecyclerView mRecycleView;
    private RecyclerViewAdapter recyclerViewAdapter;

    public GameFolderRecommendPageHolder(View itemView) {
        super(itemView);
        mRecycleView = (RecyclerView) $(R.id.recycler_view);
        mRecycleView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));

        MultiTypeViewHolderFactory viewHolderFactory = new MultiTypeViewHolderFactory();

        viewHolderFactory.addTypeWithLifeCycle(0, GameFolderRecommendItemViewHolder.ITEM_LAYOUT,
            GameFolderRecommendItemViewHolder.class, null);

        // The adapter starts empty and is filled by setData.
        recyclerViewAdapter = new RecyclerViewAdapter(getContext(), new ArrayList(),
            viewHolderFactory);
        mRecycleView.setAdapter(recyclerViewAdapter);
    }

    @Override
    public RecyclerView getChildRecyclerView() {
        return mRecycleView;
    }

    @Override
    public void setData(RecommendColumn data) {
        // Only the column's list is read here, and setAll replaces what the grid showed before.
        recyclerViewAdapter.setAll(data.getList());
    }
}
