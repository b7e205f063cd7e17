/*
 * Hosts one page of the game folder as a nested four-column vertical staggered grid of
 * GameFolderInstallGameItemViewHolder cells. Each cell's view type comes from its ListItem's
 * getItemType, and only type 0 is registered. When a cell holder is created, the position reported
 * at creation is handed to its setPage, which feeds the exposure position. setData replaces the
 * nested adapter's contents with the given list.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.viewholder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.stat.BizLogItemViewHolder;

import java.util.ArrayList;
import java.util.List;

import ui2.DensityUtils;

import item.ListItem;

public class GameFolderInstallGamePageHolder extends BizLogItemViewHolder<List<ListItem>> {

    public static final int ITEM_LAYOUT = R.layout.layout_recycleview_item;
    private RecyclerView mRecycleView;
    private RecyclerViewAdapter recyclerViewAdapter;

    public GameFolderInstallGamePageHolder(View itemView) {
        super(itemView);
        mRecycleView = (RecyclerView) $(R.id.recycler_view);
        mRecycleView.setLayoutManager(new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL));

        MultiTypeViewHolderFactory viewHolderFactory =
            new MultiTypeViewHolderFactory<ListItem>(new MultiTypeViewHolderFactory.ViewTypeResolver<ListItem>() {
                @Override
                public int convert(List<ListItem> viewModelList, int position) {
                    return viewModelList.get(position).getItemType();
                }
            });

        viewHolderFactory.addTypeWithLifeCycle(0, GameFolderInstallGameItemViewHolder.ITEM_LAYOUT,
            GameFolderInstallGameItemViewHolder.class, null).setCreatedListener(new MultiTypeViewHolderFactory.ViewHolderCreatedListener() {
            @Override
            public void onViewHolderCreated(int position, ItemViewHolder itemViewHolder) {
                // The instanceof check guards the cast, so setPage is only called on holders of
                // the installed-game type.
                if (itemViewHolder instanceof GameFolderInstallGameItemViewHolder) {
                    ((GameFolderInstallGameItemViewHolder) itemViewHolder).setPage(position);
                }
            }
        });

        // The adapter starts with an empty list, and cells appear only once setData is called.
        recyclerViewAdapter = new RecyclerViewAdapter(getContext(), new ArrayList(),
            viewHolderFactory);
        mRecycleView.setAdapter(recyclerViewAdapter);
        // The nested list gets a fixed height of 223 dp, converted to pixels for the device
        // density, instead of sizing to its content.
        mRecycleView.getLayoutParams().height =(int) DensityUtils.dpToPx(getContext(),223.0F);
    }

    @Override
    public RecyclerView getChildRecyclerView() {
        // Returns the nested grid built in the constructor.
        return mRecycleView;
    }

    @Override
    public void setData(List<ListItem> data) {
        recyclerViewAdapter.setAll(data);
    }
}
