/*
 * Shows the installed games as horizontally swiped pages of up to 12 items each. onInitView sets
 * up a horizontal list whose only item type is a page rendered by GameFolderInstallGamePageHolder,
 * then loadGames asks InstalledGameListModel for the list while the state view shows loading. A
 * non-empty result is cut into pages and given to the adapter, and the page indicator is shown
 * only when there is more than one page. An empty result switches to an empty state of fixed
 * height; a failure changes the display only on a timeout with nothing shown yet.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.view.banner.SwitchableRecyclerView;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.viewholder.GameFolderInstallGamePageHolder;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.uikit.generic.indicator.CircleIndicator3;

import java.util.ArrayList;
import java.util.List;

import app.device.DensityUtils;

import installed.InstalledGameListModel;

import listmodel.BaseListModel;

import item.ListItem;

import log.Logger2;

public class GameFolderInstallGameFragment extends BaseBizRootViewFragment {

    private NGStateView mNgStateView;
    private SwitchableRecyclerView mRecyclerViewGames;
    private CircleIndicator3 mIndicator;
    private TextView mTvTitle;
    private TextView mTvMore;
    private RecyclerViewAdapter mAdapter;
    private BaseListModel mModel;


    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_game_folder_install_list, null);
    }

    @Override
    public void onInitView() {
        mNgStateView = (NGStateView) $(R.id.game_container);
        mRecyclerViewGames = (SwitchableRecyclerView) $(R.id.recycler_view_games);
        mIndicator = (CircleIndicator3) $(R.id.indicator);
        mTvTitle = (TextView) $(R.id.game_title);
        mTvMore = (TextView) $(R.id.game_more);
        mTvTitle.setText("我的游戏");
        mTvMore.setVisibility(View.GONE);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewGames.setLayoutManager(linearLayoutManager);
        // Always returns 0, so every page uses the one type registered below.
        MultiTypeViewHolderFactory<List<ListItem>> multiTypeViewHolderFactory = new MultiTypeViewHolderFactory<List<ListItem>>(new MultiTypeViewHolderFactory.ViewTypeResolver<List<ListItem>>() {
            @Override
            public int convert(List<List<ListItem>> object, int position) {
                return 0;
            }
        });

        // Each adapter item is a List<ListItem> holding one page of games.
        multiTypeViewHolderFactory.addTypeWithLifeCycle(0, GameFolderInstallGamePageHolder.ITEM_LAYOUT, GameFolderInstallGamePageHolder.class, null);
        mAdapter = new RecyclerViewAdapter<List<ListItem>>(getContext(), new ArrayList<List<ListItem>>(), multiTypeViewHolderFactory);
        mRecyclerViewGames.setAdapter(mAdapter);
        loadGames();
    }

    private void loadGames() {
        mNgStateView.setState(NGStateView.ContentState.LOADING);


        // A new model is made on every load, so no paging state carries over between loads.
        mModel = new InstalledGameListModel();

        mModel.refresh(true, new ListDataCallback<List<ListItem>, PageInfo>() {
            @Override
            public void onSuccess(List<ListItem> list, PageInfo pageInfo) {
                // The callback can arrive after the fragment is detached; returning early avoids
                // touching views or getString without an attached activity.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                if (list != null && list.size() > 0) {
                    setData(list);
                    mNgStateView.setState(NGStateView.ContentState.CONTENT);
                } else {
                    mIndicator.setVisibility(View.GONE);
                    // The same string is passed as both subtitle and title.
                    showEmpty(getString(R.string.mine_game_select_your_favorite), getString(R.string.mine_game_select_your_favorite), R.drawable.ng_empty_default_img);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // Other error codes leave the state view as it is, still LOADING on a first load;
                // a timeout shows ERROR only if no page is displayed yet.
                if ("loadOverTime".equals(errorCode)) {
                    if (mAdapter.getDataList().isEmpty()) {
                        Logger2.log("loadOver time");
                        mNgStateView.setState(NGStateView.ContentState.ERROR);
                    }
                }
            }
        });
    }

    /**
     * Splits the list into pages of 12 with ceiling division. Example: 25 items give 25 / 12 = 2
     * with remainder 1, so 3 pages covering [0,12), [12,24) and [24,25).
     */
    public void setData(List<ListItem> list) {
        //分版
        int count = list.size() / 12;
        if (list.size() % 12 != 0) {
            count++;
        }
        ArrayList<List<ListItem>> data = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // subList returns views backed by the given list, not copies, so that list must not be
            // changed structurally after this call.
            data.add(list.subList(i * 12, Math.min((i + 1) * 12, list.size())));
        }
        // setAll replaces all earlier pages, so reloading does not append.
        mAdapter.setAll(data);

        if (data.size() > 1) {
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        // Posting defers attaching the indicator to the view's message queue, so it runs after the
        // adapter data has been set rather than in the middle of this call.
        mRecyclerViewGames.post(new Runnable() {
            @Override
            public void run() {
                mIndicator.attachToRecyclerView(mRecyclerViewGames, mRecyclerViewGames.getSnapHelper());
            }
        });


    }

    public void showEmpty(String subTitle, String title, int drawableResId) {
        // Fixes the state view to 216 dp, converted to pixels for the device, so the empty message
        // has a set height in the panel.
        mNgStateView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(getContext(), 216)));
        mNgStateView.setViewState(NGStateView.ContentState.EMPTY, subTitle, title,
                drawableResId);
        mNgStateView.setState(NGStateView.ContentState.EMPTY);
    }
}
