/*
 * Shows one list of game rows and title rows, loaded through a SearchGameItemModel built from the
 * type, keyword, game id, game and id list in its arguments. onInitView sets up a RecyclerView
 * with two row types, shows the loading state and starts loadListData. On success the adapter
 * contents are replaced; otherwise the fragment switches to the empty or error state. Tapping a
 * game row broadcasts a "base_biz_game_choose" notification carrying the game, which a host such
 * as ForumSearchGameFragment uses as its result. reSearchData changes the model's keyword and
 * loads again.
 */
package cn.brivovia.gamemanager.modules.community.search;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.search.model.SearchGameItemModel;
import cn.brivovia.gamemanager.modules.community.search.model.pojo.SearchGameItem;
import cn.brivovia.gamemanager.modules.community.search.viewholder.SearchGameItemItemViewHolder;
import cn.brivovia.gamemanager.modules.community.search.viewholder.SearchGameItemTitleViewHolder;
import cn.brivovia.library.network.ListDataCallback;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import java.util.ArrayList;
import java.util.List;

import item.ListItem;

import app.util.BundleBuilder2;

public class SimpleSearchGameListFragment extends TemplateListFragment<SearchGameItemModel> {

    /**
     * 参数
     */
    private int mType;
    /**
     * Null unless the parent set "keyword", which only the type 2 search children get from
     * ForumSearchGameFragment.
     */
    private String mKeyWord;
    private int mGameId;
    private Game mGame;
    private ArrayList<Integer> mAddList;
    /**
     * hide_titlebar defaults to true and close_self to false. ForumSearchGameFragment sets
     * neither, so there the toolbar is hidden and closing is left to the host.
     */
    private boolean mHideTitleBar;
    private boolean mCloseSelf;

    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter<ListItem> mAdapter;
    private NGStateView mNGStateView;

    @Override
    public boolean hasPtr() {
        // Returns false to the TemplateListFragment base for hasPtr.
        return false;
    }

    private void loadNext() {

    }

    private void loadListData() {
        getModel().refresh(true, new ListDataCallback<List<ListItem>, Bundle>() {

            @Override
            public void onSuccess(List<ListItem> data, Bundle bundle) {
                // The callback can arrive after the fragment is detached; returning here avoids
                // touching its views then.
                if (isAdded() == false || getActivity() == null) {
                    return;
                }

                if (data == null || data.isEmpty()) {
                    showEmpty();
                    mNGStateView.setEmptyImage(R.drawable.ng_group_empty_default_img);
                    // Type 1 gets the no-recommended-games text and type 2 the no-such-game text.
                    // Other types, such as 0, keep whatever text the state view already has.
                    if (mType == 1) {
                        mNGStateView.setEmptyTxt("暂无推荐游戏");
                    } else {
                        if (mType == 2) {
                            mNGStateView.setEmptyTxt("地球上暂无此游戏，试试别的游戏吧");
                        }
                    }
                } else {
                    // clear followed by addAll replaces the whole list, so repeated loads never
                    // append duplicates.
                    mAdapter.clear();
                    mAdapter.addAll(data);

                    showContent();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // The retry click wired to the state view in onInitView calls loadListData again.
                showError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle params = getBundleArguments();

        // The arguments must be set before onCreate, since they are dereferenced without a null
        // check. ForumSearchGameFragment does this with setBundleArguments before committing the
        // child.
        mType = params.getInt("type");
        mKeyWord = params.getString("keyword");
        mGameId = params.getInt("gameId");
        mGame = params.getParcelable("game");
        mAddList = params.getIntegerArrayList("list");
        mHideTitleBar = params.getBoolean("hide_titlebar", true);
        mCloseSelf = params.getBoolean("close_self", false);
    }

    @Override
    public void onInitView() {
        super.onInitView();

        ToolBar toolBar = findViewById(R.id.tool_bar);
        if (mHideTitleBar) {
            toolBar.setVisibility(View.GONE);
        } else {
            toolBar.setListener(new ToolBar.ToolBarListenerAdapter() {
                @Override
                public void onBackClick() {
                    popFragment();
                }
            });
        }

        mNGStateView = findViewById(R.id.state_view);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // With a null animator, replacing the list shows no item animations.
        mRecyclerView.setItemAnimator(null);
        MultiTypeViewHolderFactory creator = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<ListItem>() {
            @Override
            public int convert(List<ListItem> list, int position) {
                // The row type comes from each item's getItemType: 0 for the game row and 1 for
                // the title row registered below.
                return list.get(position).getItemType();
            }
        });

        creator.addTypeWithListener(0, SearchGameItemItemViewHolder.ITEM_LAYOUT, SearchGameItemItemViewHolder.class, new SearchGameItemItemViewHolder.OnGameItemClickListener() {
            @Override
            public void onItemClick(View view, SearchGameItem searchGameItem, int position) {
                Bundle bundle = new BundleBuilder2()
                        .putParcelable("result", searchGameItem.getGame())
                        .build();

                // The notification goes out through the framework environment rather than to the
                // parent directly; ForumSearchGameFragment.onNotify reacts to it.
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("base_biz_game_choose", bundle));
                if (mCloseSelf) {
                    popFragment();
                }
            }
        });
        // Title rows are registered with no click listener.
        creator.addTypeWithLifeCycle(1, SearchGameItemTitleViewHolder.ITEM_LAYOUT, SearchGameItemTitleViewHolder.class, null);

        mAdapter = new RecyclerViewAdapter<ListItem>(getContext(), new ArrayList<ListItem>(), creator);
        mRecyclerView.setAdapter(mAdapter);

        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadListData();
            }
        });

        // Loading is shown before the first request. Retries from the error view go straight to
        // loadListData without showing it.
        showLoading();

        loadListData();
    }

    @Override
    public SearchGameItemModel createModel() {
        // Built from the fields filled in onCreate, so the model only sees the arguments if it is
        // created after onCreate has run.
        return new SearchGameItemModel(mType, mKeyWord, mGameId, mGame, mAddList);
    }

    public void reSearchData(String keyword) {
        // Unlike onInitView, this does not show the loading state first; the old rows stay until a
        // successful load replaces them.
        getModel().setKeyword(keyword);
        loadListData();
    }
}
