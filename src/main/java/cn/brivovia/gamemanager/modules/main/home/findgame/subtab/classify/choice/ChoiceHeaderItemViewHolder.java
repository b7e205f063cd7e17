/*
 * Shows the top banner as a horizontal, self-advancing carousel of recommendation items with a dot
 * indicator. bind replaces the adapter each time. The visibility callbacks start and stop auto
 * switching, so the carousel only moves while the card is on screen.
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
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.pojo.ChoiceHeadItem;
import cn.brivovia.library.uikit.generic.indicator.CircleIndicator3;

import java.util.ArrayList;
import java.util.List;

public class ChoiceHeaderItemViewHolder extends AbstractFindGameItemViewHolder<ChoiceHeadItem> {

    private RecyclerViewAdapter<ChoiceHeadItem.RecommendItem> mAdapterBanner;
    private SwitchableRecyclerView mSwitchableRecyclerView;
    private final CircleIndicator3 mIndicator;

    private List<ChoiceHeadItem.RecommendItem> mGameList;

    public ChoiceHeaderItemViewHolder(View itemView) {
        super(itemView);
        mSwitchableRecyclerView = itemView.findViewById(R.id.recommend_game_header);
        mIndicator = itemView.findViewById(R.id.indictor);
    }

    @Override
    public RecyclerView getChildRecyclerView() {
        return mSwitchableRecyclerView;
    }

    @Override
    public void onInvisibleToUser() {
        super.onInvisibleToUser();
        mSwitchableRecyclerView.setAutoSwitch(false);
    }

    @Override
    public void onVisibleToUser() {
        super.onVisibleToUser();
        mSwitchableRecyclerView.setAutoSwitch(true);
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
    }

    @Override
    public void bind(ChoiceHeadItem data) {
        mGameList = data.getRecommendItems();
        mSwitchableRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        MultiTypeViewHolderFactory<ChoiceHeadItem.RecommendItem> factory = new MultiTypeViewHolderFactory<>();
        factory.addTypeWithLifeCycle(0, ChoiceHeaderRecycleViewItemViewHolder.ITEM_LAYOUT, ChoiceHeaderRecycleViewItemViewHolder.class, null);
        // The adapter starts empty and is filled by setAll after it has been attached to the view.
        mAdapterBanner = new RecyclerViewAdapter<ChoiceHeadItem.RecommendItem>(getContext(), new ArrayList<>(), factory) {
            // With two or more items the banner loops endlessly, so positions wrap around the data list.
            @Override
            public int getItemCount() {
                // An empty list gives a count of zero, so the modulo below never divides by zero.
                // A single item is shown once, with no looping.
                return getDataList().size() < 2 ? getDataList().size() : Integer.MAX_VALUE;
            }

            @Override
            public void onBindViewHolder(ItemViewHolder viewHolder, int position) {
                // Maps the virtual position onto the data: with three items, position 301 binds
                // item 301 % 3 = 2.
                super.onBindViewHolder(viewHolder, position % getDataList().size());
            }
        };
        mSwitchableRecyclerView.setAdapter(mAdapterBanner);
        mAdapterBanner.setAll(data.getRecommendItems());
        // Sets the switch period to 5000 and starts switching right away; onInvisibleToUser turns
        // it off again.
        mSwitchableRecyclerView.setAutoSwitchPeriod(5000);
        mSwitchableRecyclerView.setAutoSwitch(true);
        mSwitchableRecyclerView.setDispatchTouchEvent(false);
        if (mSwitchableRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            // Posted to run after the current layout pass. mGameList is read when the runnable
            // runs, so it reflects the latest bind.
            mSwitchableRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mIndicator.attachToRecyclerView(mSwitchableRecyclerView, mSwitchableRecyclerView.getSnapHelper());

                    // With zero or one item there is nothing to page, so the dots are hidden and
                    // no jump is made.
                    if (mGameList == null || mGameList.size() <= 1) {
                        mIndicator.setVisibility(View.GONE);
                    } else {
                        // Starts far from position 0 so the user can also swipe backwards. Size
                        // times 100 always maps to item 0: four items start at position 400, and
                        // 400 % 4 = 0.
                        mSwitchableRecyclerView.scrollToPosition(mGameList.size() * 100);
                        mIndicator.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }
}
