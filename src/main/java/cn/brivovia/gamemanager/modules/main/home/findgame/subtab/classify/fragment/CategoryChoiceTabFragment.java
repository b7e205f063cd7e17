/*
 * Shows the recommended-games tab of the category page as a list, using the view model created by
 * createActivityViewModel. setupListAndAdapter builds an adapter over the view model's
 * mAdapterList with three view types, and taps on grid games open the game detail page through
 * jumpToDetail. An account status notification is registered in onInitView and unregistered in
 * onDestroy. While registered, it only sets mNeedRefresh, and onForeground consumes that flag to
 * reload the list once.
 */
package cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.fragment;

import android.os.Bundle;
import android.webkit.ValueCallback;

import app.activity.Notification2;
import app.keys2.BundleUtils2;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateViewModelFragment;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.HomeFragmentV2;
import cn.brivovia.gamemanager.modules.main.home.findgame.pojo.CategoryNavigationList;
import cn.brivovia.gamemanager.modules.main.home.findgame.procotol.AbsFindGameItemData;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.choice.ChoiceGridItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.choice.ChoiceHeaderItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.choice.ChoiceHeaderResItemViewHolder;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.pojo.ChoiceGridItem;
import cn.brivovia.gamemanager.modules.main.home.findgame.subtab.classify.viewModel.CategoryChoiceViewModel;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.FileSizeUtil;

import com.r2.diablo.sdk.tracker.TrackItem;

import viewmodels.ViewModelHelper;

import keep.KeepAnnotation;

import monitor.PageMonitor;

import java.util.List;

@KeepAnnotation
public class CategoryChoiceTabFragment extends TemplateViewModelFragment<CategoryChoiceViewModel> {

    // Set when the account status changes; the list is refreshed on the next foreground
    private boolean mNeedRefresh;

    @Override
    public PageMonitor createPageMonitor() {
        // The monitor is looked up through ViewModelHelper by class, not read from mPageViewModel.
        return ViewModelHelper.get(CategoryChoiceViewModel.class).getPageMonitor();
    }

    @Override
    public void firstLoadData() {
        mPageViewModel.firstLoadData();
    }

    @Override
    public String getPageName() {
        // The name comes from the navigation passed under "data". A tag of "rpg" gives "fl_rpg",
        // and a missing navigation or empty tag gives "fl_recommend".
        CategoryNavigationList.Navigation navigation = (CategoryNavigationList.Navigation) BundleUtils2.getParcelable(getBundleArguments(), "data");
        if (navigation != null && !FileSizeUtil.isEmpty(navigation.getCateTag())) {
            return "fl_" + navigation.getCateTag();
        }
        return "fl_recommend";
    }

    @Override
    public TrackItem getTrackItem() {
        return new TrackItem("");
    }

    /**
     * A null game is ignored. The ad position and material ids go into the bundle only when the
     * game carries adm, and the whole game is passed along as a parcelable next to its id.
     */
    public void jumpToDetail(Game game, String fromCol) {
        if (game == null) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", game.getGameId());

        bundle.putString("from_column", fromCol);
        if (game.adm != null) {
            bundle.putInt("ad_position", game.adm.adpId);
            bundle.putInt("ad_material", game.adm.admId);
        }
        bundle.putParcelable("game", game);

        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_DETAIL, bundle);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onInitView, so no notifications reach the fragment after
        // it is destroyed.
        unregisterNotification("base_biz_account_status_change", this);

    }

    @Override
    public void onForeground() {
        super.onForeground();
        // The flag is cleared before refreshing, so several account changes while in the
        // background still lead to a single reload.
        if (mNeedRefresh) {
            mNeedRefresh = false;
            refresh(false);
        }
    }

    @Override
    public void onInitView() {
        super.onInitView();
        registerNotification("base_biz_account_status_change", this);

    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        // Only marks the list stale; the reload waits for onForeground, so a hidden tab does not
        // fetch data.
        if ("base_biz_account_status_change".equals(notification.key)) {
            mNeedRefresh = true;
        }
    }


    @Override
    public void setupListAndAdapter() {
        super.setupListAndAdapter();

        // Each item's own viewType picks its holder, so every item in mAdapterList must carry one
        // of the ids registered below.
        MultiTypeViewHolderFactory viewHolderFactory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<AbsFindGameItemData>() {
            @Override
            public int convert(List<AbsFindGameItemData> data, int position) {
                return data.get(position).viewType;
            }
        });

        ValueCallback<ChoiceGridItem.GameItem> itemValueCallback = new ValueCallback<ChoiceGridItem.GameItem>() {
            @Override
            public void onReceiveValue(ChoiceGridItem.GameItem value) {
                // Every grid tap is reported with the column "recommend"; a GameItem whose game is
                // null does nothing, because jumpToDetail returns early.
                jumpToDetail(value.game, "recommend");
            }
        };

        // Types 1001 and 1005 share the same header layout but bind it with different holders.
        viewHolderFactory.addType(1001, R.layout.find_game_category_content_item_view_header, ChoiceHeaderItemViewHolder.class);
        viewHolderFactory.addTypeWithListener(1002, R.layout.find_game_category_content_item_view_grid, ChoiceGridItemViewHolder.class, itemValueCallback);
        viewHolderFactory.addType(1005, R.layout.find_game_category_content_item_view_header, ChoiceHeaderResItemViewHolder.class);

        // The adapter reads the view model's list directly, so the list shows whatever the view
        // model puts into mAdapterList.
        mAdapter = new RecyclerViewAdapter(getContext(), mPageViewModel.mAdapterList, viewHolderFactory);
        mRecyclerView.setAdapter(mAdapter);

        HomeFragmentV2.resizePadding(mRecyclerView);
    }


    @Override
    public void showContent() {
        super.showContent();

    }

    @Override
    public boolean hasToolBar() {
        // No toolbar is shown, load-more paging is on and pull-to-refresh is off.
        return false;
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public boolean hasPtr() {
        return false;
    }

    @Override
    public CategoryChoiceViewModel createModel() {
        // Created with createActivityViewModel, whereas CategoryListTabFragment uses
        // createFragmentViewModel.
        return createActivityViewModel(CategoryChoiceViewModel.class);
    }

    @Override
    public String getEventTaskPageName() {
        return "fl";
    }

    @Override
    public String getSimpleName() {
        return "CategoryTab";
    }
}
