/*
 * Shows a list of games in a pull-to-refresh page backed by ToolsGameModel. Every way of loading
 * (first load, the empty-view button, the error retry button and the pull handler) goes through
 * loadListData, which asks the model for a full refresh and then switches the page between empty,
 * content and error states. setupList must build mAdapter before any load result arrives, since
 * the success callback writes into it. Tapping a row logs a click and opens the game detail page
 * when the game id is positive, and showContent logs a page view only once per fragment instance.
 */
package cn.brivovia.gamemanager.page.fragment;

import android.os.Bundle;
import android.view.View;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.page.model.ToolsGameModel;
import cn.brivovia.gamemanager.page.viewholder.ToolsGameItemViewHolder;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.ListDataCallback;

import com.r2.diablo.atlog.BizLogBuilder;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import app.util.BundleBuilder2;

import ptr.PtrHandler;

import item.ListItem;

public class ToolsGameFragment extends TemplateListFragment<ToolsGameModel> {

    public static final String GAME_TOOL_BOX = "gjx";

    private String from;
    private boolean mFirstShow = true;
    private RecyclerViewAdapter<ListItem> mAdapter;

    /**
     * Always asks for a full refresh (argument true) rather than a next page, so every caller of
     * this method reloads the whole list.
     */
    private void loadListData() {
        getModel().refresh(true, new ListDataCallback<List<ListItem>, Bundle>() {
            @Override
            public void onSuccess(List<ListItem> datas, Bundle notice) {
                // The result can arrive after the fragment has left its activity; returning here
                // keeps the callback from touching the views of a detached fragment.
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                // A null or empty result shows the empty state; otherwise setAll replaces all
                // rows, so repeated refreshes never stack duplicate items.
                if (datas == null || datas.isEmpty()) {
                    showEmpty();
                } else {
                    showContent();
                    mAdapter.setAll(datas);
                }
                // The same p()/B() pair runs on the failure path too, so the pull frame is handled
                // alike whichever way the load ends.
                if (mPtrFrameLayout.p()) {
                    mPtrFrameLayout.B();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (!isAdded() || getActivity() == null) {
                    return;
                }
                showError(errorCode, errorMessage);
                if (mPtrFrameLayout.p()) {
                    mPtrFrameLayout.B();
                }
            }
        });
    }

    @Override
    public void firstLoadData() {
        loadListData();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // from stays null when the fragment was opened without arguments.
        Bundle bundle = getBundleArguments();
        if (bundle != null) {
            from = bundle.getString("from");
        }
    }

    @Override
    public void setupList() {
        super.setupList();
        // The view type comes from each item's own getItemType, and only type 0 is registered
        // below.
        MultiTypeViewHolderFactory<ListItem> factory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<ListItem>() {
            @Override
            public int convert(List<ListItem> items, int position) {
                return items.get(position).getItemType();
            }
        });
        factory.addTypeWithListener(0, ToolsGameItemViewHolder.ITEM_LAYOUT, ToolsGameItemViewHolder.class, new ToolsGameItemViewHolder.ItemClickListener<Game>() {
            @Override
            public void onItemClick(View view, Game data, int position) {
                int gameId = data.base.gameId;
                BizLogBuilder.make("click")
                        .eventOfItemClick()
                        .setArgs("game_id", gameId + "")
                        .commit();
                // With a gameId of 0 or less the click is still logged but no page opens; the
                // detail page gets both the id and the whole Game object.
                if (gameId > 0) {
                    PageRouterMapping.GAME_DETAIL.jumpTo(new BundleBuilder2().putInt("gameId", gameId).putParcelable("game", data).create());
                }
            }
        });
        mAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<ListItem>(), factory);
        mRecyclerView.setAdapter(mAdapter);
        // Both the empty-view button and the error retry button rerun the same full load.
        mNGStateView.setOnEmptyViewBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData();
            }
        });
        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData();
            }
        });
    }

    @Override
    public void setupPtr() {
        super.setupPtr();
        // Every b callback starts a full reload, c answers true whatever the frame or views are,
        // and a and onRefreshComplete do nothing.
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void b(PtrFrameLayout frame) {
                loadListData();
            }

            @Override
            public boolean c(PtrFrameLayout frame, View content, View header) {
                return true;
            }

            @Override
            public void a(int offset) {

            }

            @Override
            public void onRefreshComplete() {

            }
        });
    }

    @Override
    public void setupToolBar() {
        mToolBar.setTitle("辅助工具").setListener(new ToolBar.ToolBarListenerAdapter() {
            @Override
            public void onBackClick() {
                NGNavigation.goBack();
            }
        });
    }

    @Override
    public void showContent() {
        super.showContent();
        // Only the first showContent logs a page view; for example a later pull that fills the
        // list again calls this method but finds mFirstShow already false.
        if (mFirstShow) {
            mFirstShow = false;
            BizLogBuilder.make("page_view").eventOfPageView().commit();
        }
    }

    @Override
    public ToolsGameModel createModel() {
        return new ToolsGameModel();
    }

    @Override
    public String getPageName() {
        return "fzgj";
    }
}
