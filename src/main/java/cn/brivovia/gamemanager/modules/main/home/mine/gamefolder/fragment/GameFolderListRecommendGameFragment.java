/*
 * Shows a "hot games" row of recommended columns, one column per swipe page, with a "more games"
 * link to the home page's find-game tab. It uses the same layout as the installed-games list, but
 * the whole fragment root stays hidden until a load returns at least one column. Data comes from
 * LegacyRecommendModel; each RecommendColumn becomes one page rendered by
 * GameFolderRecommendPageHolder, and the indicator appears when there is more than one column. An
 * empty result or a failure leaves the section hidden, so it takes no space in the panel.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.view.banner.SwitchableRecyclerView;
import cn.brivovia.gamemanager.model.game.RecommendColumn;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.viewholder.GameFolderRecommendPageHolder;
import cn.brivovia.gamemanager.recommend.LegacyRecommendModel;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.uikit.generic.indicator.CircleIndicator3;

import com.r2.diablo.atlog.BizLogBuilder;

import app.util.BundleBuilder2;

import java.util.ArrayList;
import java.util.List;

public class GameFolderListRecommendGameFragment extends BaseBizRootViewFragment {

    private NGStateView mNgStateView;
    private SwitchableRecyclerView mRecyclerViewGames;
    private CircleIndicator3 mIndicator;
    private TextView mTvTitle;
    private TextView mTvMore;
    private RecyclerViewAdapter mAdapter;
    private LegacyRecommendModel mModel;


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
        mTvTitle.setText("热门游戏");
        mTvMore.setVisibility(View.VISIBLE);
        mTvMore.setText("更多游戏");
        // The link logs the "cnxh" column with element "gd" before opening the home page on the
        // "findGame" tab.
        mTvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BizLogBuilder.make("click").eventOfItemClick().setArgs("column_name", "cnxh")
                        .setArgs("column_element_name", "gd").commit();
                PageRouterMapping.HOME.jumpTo(new BundleBuilder2().putString("tabId", "findGame").build());
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewGames.setLayoutManager(linearLayoutManager);
        // Only view type 0 is registered, so every item is drawn as a recommend page.
        MultiTypeViewHolderFactory<Object> multiTypeViewHolderFactory = new MultiTypeViewHolderFactory<Object>();
        multiTypeViewHolderFactory.addTypeWithLifeCycle(0, GameFolderRecommendPageHolder.ITEM_LAYOUT, GameFolderRecommendPageHolder.class, null);
        mAdapter = new RecyclerViewAdapter<Object>(getContext(), new ArrayList<Object>(), multiTypeViewHolderFactory);
        mRecyclerViewGames.setAdapter(mAdapter);
        loadGames();
    }

    private void loadGames() {
        // Hiding the root first means the loading state set next is not visible; the section only
        // appears once data is in.
        mRootView.setVisibility(View.GONE);
        mNgStateView.setState(NGStateView.ContentState.LOADING);
        // A new model is made on every load, keyed by "9app_you_may_also_like".
        mModel = new LegacyRecommendModel("9app_you_may_also_like");
        mModel.initParams("", 1, 2, 4, 0, "wdyxwjj", "");
        mModel.refresh(true, new ListDataCallback<ArrayList<RecommendColumn>, Void>() {
            @Override
            public void onSuccess(ArrayList<RecommendColumn> list, Void v) {
                // Skips the update if the fragment was detached while the request was running.
                if (getActivity() == null || !isAdded()) {
                    return;
                }
                // A non-empty result makes the section visible before filling it, and an empty or
                // null one keeps it hidden with the state view set to EMPTY.
                if (list != null && list.size() > 0) {
                   mRootView.setVisibility(View.VISIBLE);
                    setData(list);
                    mNgStateView.setState(NGStateView.ContentState.CONTENT);
                } else {
                    mRootView.setVisibility(View.GONE);
                    mNgStateView.setState(NGStateView.ContentState.EMPTY);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // Unlike onSuccess, this also checks mRootView for null before hiding it;
                // otherwise a failure only keeps the section hidden.
                if (getActivity() == null || !isAdded()||mRootView==null) {
                    return;
                }
                mRootView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Each RecommendColumn is one page. Example: 3 columns give 3 pages and a visible indicator,
     * and 1 column hides it.
     */
    public void setData(List<RecommendColumn> list) {
        mAdapter.setAll(list);

        if (list != null && list.size() > 1) {
            mIndicator.setVisibility(View.VISIBLE);
        } else {
            mIndicator.setVisibility(View.GONE);
        }
        // As in the installed-games list, the indicator is attached on a later turn of the message
        // queue, after the adapter holds the new columns.
        mRecyclerViewGames.post(new Runnable() {
            @Override
            public void run() {
                mIndicator.attachToRecyclerView(mRecyclerViewGames, mRecyclerViewGames.getSnapHelper());
            }
        });


    }

}
