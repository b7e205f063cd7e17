/*
 * Shows a paged list of boards in one of three modes taken from the fragment arguments (hot,
 * joined or keyword search). When a row is tapped, it loads that board's first topics and
 * broadcasts the board and topics as a notification. Arguments are read into type and keyWord in
 * onCreate, and createModel passes them to SimpleBoardModel. onInitView builds the list, then
 * either shows a login prompt (joined mode while signed out) or starts the first load;
 * loadListData fills the adapter from page one and loadNext appends later pages when the load-more
 * footer asks. Every callback checks isAdded and getActivity before touching views, since
 * responses can arrive after the fragment is detached.
 */
package cn.brivovia.gamemanager.modules.community.post.edit.fragment.fragment.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import drawable.ColorDividerDrawable;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.route.RouteRequest;
import app.util.BundleBuilder2;
import account.login2.LoginCallback2;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.account.adapter.AccountHelper;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.model.BoardTopicModel;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.fragment.model.SimpleBoardModel;
import cn.brivovia.gamemanager.modules.community.post.edit.fragment.fragment.viewholder.SimpleBoardItemViewHolder;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.uikit.recyclerview.decoration.DividerItemDecoration;
import cn.brivovia.library.util.DensityUtil;

import dialog2.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import item.ListItem;

public class SimpleBoardListFragment extends TemplateListFragment<SimpleBoardModel> {

    /**
     * Search term from the "keyword" argument; only the search mode sends it to the server.
     */
    private String keyWord;

    /**
     * One of the SimpleBoardModel TYPE_ constants, from the "type" argument; it picks the request
     * and the empty-state text, and is echoed back in the selection notification.
     */
    private int type;

    /**
     * Created on the first board tap and reused for later taps.
     */
    private LoadingDialog mLoadingDialog;

    private RecyclerView mRecyclerView;

    private RecyclerViewAdapter<ListItem> mAdapter;

    /**
     * A missing "type" key reads as 0, the hot-board mode. Runs in onCreate so the fields are set
     * before the model is built from them, and again each time the page becomes visible.
     */
    private void initData() {
        Bundle bundle = getBundleArguments();
        type = bundle.getInt("type");
        keyWord = bundle.getString("keyword");
    }

    /**
     * Reloads from page one and replaces the whole adapter contents, so it serves the first load,
     * retries after an error and the load after login.
     */
    private void loadListData() {
        getModel().refresh(true, new ListDataCallback<List<ListItem<BoardInfo>>, PageInfo>() {
            @Override
            public void onSuccess(List<ListItem<BoardInfo>> list, PageInfo page) {
                if (isAdded() && getActivity() != null) {
                    // Empty text depends on mode: joined mode passes its own message, search mode
                    // sets image and text on the state view first, and any other mode falls back
                    // to the default empty view.
                    if (list == null || list.isEmpty()) {
                        if (type == SimpleBoardModel.TYPE_MY_BOARD) {
                            showEmpty("", "暂时没有加入任何圈子哦", R.drawable.ng_group_empty_default_img);
                        } else if (type == SimpleBoardModel.TYPE_SEARCH_BOARD) {
                            mNGStateView.setEmptyImage(R.drawable.ng_group_empty_default_img);
                            mNGStateView.setEmptyTxt("地球上暂无此圈，试试别的圈子吧");
                            showEmpty();
                        } else {
                            showEmpty();
                        }
                    } else {
                        showContent();
                        mAdapter.setAll(list);
                        // The footer state comes from the model's page info, which the model
                        // updated before invoking this callback.
                        if (getModel().hasNext()) {
                            showHasMoreStatus();
                        } else {
                            showNoMoreStatus();
                        }
                    }
                }

            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (isAdded() && getActivity() != null) {
                    showError(errorCode, errorMessage);
                }
            }
        });
    }

    /**
     * Appends the next page; on failure only the footer switches to its error state, so rows
     * already shown stay.
     */
    private void loadNext() {
        getModel().loadNext(new ListDataCallback<List<ListItem<BoardInfo>>, PageInfo>() {

            @Override
            public void onSuccess(List<ListItem<BoardInfo>> list, PageInfo pageInfo) {
                if (isAdded() && getActivity() != null) {
                    mAdapter.addAll(list);
                    if (getModel().hasNext()) {
                        showHasMoreStatus();
                    } else {
                        showNoMoreStatus();
                    }
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                if (isAdded() && getActivity() != null) {
                    showLoadMoreErrorStatus();
                }
            }
        });
    }

    /**
     * Shows a loading dialog, fetches the tapped board's first topics, then calls
     * notifySelectBoardTopics. On failure the notification still goes out with a null topic list,
     * so listeners learn the chosen board either way. A null board does nothing.
     */
    public void loadTopicsByBoard(final BoardInfo boardInfo) {
        if (boardInfo == null) return;
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(getContext());
        }
        mLoadingDialog.show();
        BoardTopicModel model = new BoardTopicModel(boardInfo.boardId);
        model.loadFirstTopics(new ListDataCallback<List<Topic>, PageInfo>() {

            @Override
            public void onSuccess(List<Topic> list, PageInfo pageInfo) {
                if (getActivity() != null && isAdded()) {
                    mLoadingDialog.dismiss();
                    // Copied into an ArrayList because the bundle stores a parcelable ArrayList.
                    ArrayList<Topic> arrayList = new ArrayList<>();
                    arrayList.addAll(list);
                    notifySelectBoardTopics(boardInfo, arrayList);
                }
            }

            @Override
            public void onFailure(String code, String msg) {
                if (getActivity() != null && isAdded()) {
                    mLoadingDialog.dismiss();
                    notifySelectBoardTopics(boardInfo, null);
                }
            }
        }, 2);

    }

    /**
     * Sends the mode, board and topics under the keys "type", "data" and "topic_list" in a
     * framework-wide notification named "base_biz_forum_choose"; receivers must read those same
     * keys.
     */
    public void notifySelectBoardTopics(BoardInfo boardInfo, ArrayList<Topic> topicArrayList) {
        BundleBuilder2 builder = new BundleBuilder2().putInt("type", type)
                .putParcelable("data", boardInfo)
                .putParcelableArrayList("topic_list", topicArrayList);
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.make("base_biz_forum_choose", builder.create()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    /**
     * Pull-to-refresh is off; reloads come only from the retry button or a login.
     */
    @Override
    public boolean hasPtr() {
        return false;
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Hides the template's toolbar.
        findViewById(R.id.tool_bar).setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setItemAnimator(null);


        // A one-pixel line spanning the screen width, drawn in the divider color resource between
        // rows.
        Drawable divider = new ColorDividerDrawable(getContext().getResources().getColor(R.color.color_ffebebeb), DensityUtil.getScreenWidth(getContext()), 1);
        divider.setBounds(0, 0, DensityUtil.getScreenWidth(getContext()), 1);
        DividerItemDecoration mItemDecoration = new DividerItemDecoration(divider, true, false);

        mRecyclerView.addItemDecoration(mItemDecoration);

        // Row type comes from each item's own getItemType; the model wraps every board with type
        // 0, matching the one type registered below.
        MultiTypeViewHolderFactory<ListItem> multiTypeViewHolderFactory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<ListItem>() {
            @Override
            public int convert(List<ListItem> dataList, int position) {
                return dataList.get(position).getItemType();
            }
        });

        // Tapping a board row starts loadTopicsByBoard for that board.
        multiTypeViewHolderFactory.addTypeWithListener(0, SimpleBoardItemViewHolder.ITEM_LAYOUT, SimpleBoardItemViewHolder.class, new SimpleBoardItemViewHolder.BoardClickCallback() {
            @Override
            public void onBoardClick(View view, BoardInfo boardInfo, int pos) {
                loadTopicsByBoard(boardInfo);
            }
        });

        mAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<>(), multiTypeViewHolderFactory);
        mRecyclerView.setAdapter(mAdapter);

        // The load-more footer calls loadNext when reached.
        mLoadMoreView = LoadMoreView.createDefault(mAdapter, () -> loadNext());

        // Retry on the error view shows the spinner and reloads from page one.
        mNGStateView.setOnErrorToRetryClickListener(v -> {
            showLoading();
            loadListData();
        });

        // Joined mode needs an account. When signed out, the empty view shows a login prompt and
        // its button starts login; a successful login triggers the first load, while cancel or
        // failure leave the prompt in place.
        if (type == SimpleBoardModel.TYPE_MY_BOARD && !AccountHelper.getAccountManager().isLogin()) {
            showEmpty("还没有登录哦", "立即登录", R.drawable.ng_group_empty_default_img);
            mNGStateView.setOnEmptyViewBtnClickListener(v -> AccountHelper.getAccountManager().startLogin(RouteRequest.of("bbs"), new LoginCallback2() {
                @Override
                public void onLoginSucceed() {
                    showLoading();
                    loadListData();
                }

                @Override
                public void onLoginCancel() {

                }

                @Override
                public void onLoginFailed(String authCode, int stCode, String message) {

                }
            }));
        } else {
            showLoading();
            loadListData();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            initData();
        }
    }

    @Override
    public SimpleBoardModel createModel() {
        return new SimpleBoardModel(type, keyWord);
    }
}
