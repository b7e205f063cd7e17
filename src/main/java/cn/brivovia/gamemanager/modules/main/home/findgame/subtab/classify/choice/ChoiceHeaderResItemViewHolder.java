/*
 * Shows the recommended items as a horizontal banner that rotates by itself, with a circle
 * indicator under it. bind() sets the layout manager and an adapter that loops when there are at
 * least two items. It then starts auto-switching and posts a task that attaches the indicator and
 * scrolls to a middle position. The visibility callbacks pause auto-switching while the item is
 * hidden and resume it when it is shown again.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.choice;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.ui.view.banner.SwitchableRecyclerView;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbstractFindGameItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.pojo.ChoiceHeadResItem;
import cn.brivovia.library.uikit.generic.indicator.CircleIndicator3;
import cn.brivovia.resourceposition.component.pojo.RecommendItemData;
import cn.brivovia.resourceposition.pojo.ResComponentParseInfo;

import java.util.ArrayList;
import java.util.List;

public class ChoiceHeaderResItemViewHolder extends AbstractFindGameItemViewHolder<ChoiceHeadResItem> {
    /**
     * Recommended items from the last bind; the posted task reads this list to decide on indicator
     * visibility and the start position.
     */
    private List<ResComponentParseInfo<RecommendItemData>> mGameList;
    private SwitchableRecyclerView mSwitchableRecyclerView;
    private RecyclerViewAdapter<ResComponentParseInfo<RecommendItemData>> mAdapterBanner;

    private final CircleIndicator3 mIndicator;

    public ChoiceHeaderResItemViewHolder(View itemView) {
        super(itemView);
        mSwitchableRecyclerView = (SwitchableRecyclerView) itemView.findViewById(R.id.recommend_game_header);
        mIndicator = (CircleIndicator3) itemView.findViewById(R.id.indictor);
    }

    @Override
    public RecyclerView getChildRecyclerView(){
        return mSwitchableRecyclerView;
    }

    @Override
    public void onInvisibleToUser() {
        super.onInvisibleToUser();
        // Stops the banner rotating while the user cannot see it.
        mSwitchableRecyclerView.setAutoSwitch(false);
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        // Restarts rotation when the item becomes visible again, to match the pause in
        // onInvisibleToUser.
        mSwitchableRecyclerView.setAutoSwitch(true);
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
    }

    @Override
    public void bind(ChoiceHeadResItem data) {
        // Each bind builds a fresh layout manager, factory and adapter, so any earlier adapter is
        // replaced.
        mGameList = data.getRecommendItems();
        //初始化layoutManager
        mSwitchableRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        //初始化Adapter
        MultiTypeViewHolderFactory factory = new MultiTypeViewHolderFactory();
        factory.addTypeWithLifeCycle(0, ChoiceHeaderResRecycleViewItemViewHolder.ITEM_LAYOUT, ChoiceHeaderResRecycleViewItemViewHolder.class, null);
        mAdapterBanner = new RecyclerViewAdapter<ResComponentParseInfo<RecommendItemData>>(getContext(), new ArrayList<ResComponentParseInfo<RecommendItemData>>(),factory){
            @Override
            public int getItemCount() {
                // With zero or one item the real size is returned, so a single banner cannot loop;
                // two or more report Integer.MAX_VALUE positions to fake endless scrolling.
                if(getDataList().size()<2){
                    return getDataList().size();
                }
                return Integer.MAX_VALUE;
            }

            @Override
            public void onBindViewHolder(ItemViewHolder holder, int position) {
                // Maps the virtual position back into the list, e.g. with 3 items position 302
                // binds item 2. With an empty list the count is 0, so this is never reached.
                super.onBindViewHolder(holder, position%getDataList().size());
            }
        };
        mSwitchableRecyclerView.setAdapter(mAdapterBanner);
        mAdapterBanner.setAll(data.getRecommendItems());
        mSwitchableRecyclerView.setAutoSwitchPeriod(5000);
        mSwitchableRecyclerView.setAutoSwitch(true);
        // Always true here, since a LinearLayoutManager was set just above.
        if(mSwitchableRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Deferred with post so it runs after the adapter and auto-switch setup above.
            mSwitchableRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mIndicator.attachToRecyclerView(mSwitchableRecyclerView,mSwitchableRecyclerView.getSnapHelper());
                    if(mGameList!=null && mGameList.size()>1){
                        // Starts far from position 0 so the user can also swipe backwards, e.g. 3
                        // items give position 300, and 300 % 3 = 0 shows the first item.
                        mSwitchableRecyclerView.scrollToPosition(mGameList.size() * 100);
                        mIndicator.setVisibility(View.VISIBLE);
                    }else {
                        mIndicator.setVisibility(View.GONE);
                    }
                }
            });
        }
    }
}
