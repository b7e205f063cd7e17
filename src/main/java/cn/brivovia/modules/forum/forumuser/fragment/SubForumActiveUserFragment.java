/*
 * Lists a board's moderators and active users in one RecyclerView, with paging for active users
 * only. setupView builds a holder factory keyed by each item's own type field, the adapter, a
 * helper that fills it from two lists, and a load-more footer that calls loadNext. It then creates
 * two ForumUserModel instances and starts loadData. The two first-page callbacks share the loaded
 * flags and lists, and doSetDataToAdapterWhenLoaded hands both lists to the helper only when both
 * flags are true. Later active-user pages are appended straight to the adapter, and the footer
 * follows the model's hasNext.
 */
package cn.brivovia.modules.forum.forumuser.fragment;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.loadmore.OnLoadMoreListener2;

import ui.list.callback.ItemClickListener;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.ItemViewHolderFactory;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.coordinatelayout.NestedStateView;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.network.ListDataCallback;
import com.r2.diablo.arch.component.maso.core.network.net.model.paging.PageIndexPaging;
import cn.brivovia.library.uilib.adapter.BaseSubFragment;
import cn.brivovia.modules.forum.forumuser.model.ForumUserModel;
import cn.brivovia.modules.forum.forumuser.model.pojo.ForumUserData;
import cn.brivovia.modules.forum.forumuser.viewholder.ForumActiveUserActionVH;
import cn.brivovia.modules.forum.forumuser.viewholder.ForumActiveUserContentVH;
import cn.brivovia.modules.forum.forumuser.viewholder.ForumActiveUserEmptyVH;
import cn.brivovia.modules.forum.forumuser.viewholder.ForumActiveUserHeadVH;

import in.srain.cube.views.ptr.PtrFrameLayout;

import userlist.ForumActiveUserListHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 活跃用户-活跃用户
 *
 */

public class SubForumActiveUserFragment extends BaseSubFragment {
    /**
     * Board id copied from the "fid" argument, which the parent fragments put in the bundle.
     */
    public int fid;
    public ForumUserModel mActiveUserModel;
    public ForumUserModel mModeratorModel;
    public RecyclerViewAdapter<ForumUserData> mAdapter;
    public ForumActiveUserListHelper mForumActiveUserList;
    private LoadMoreView mLoadMoreView;
    public PtrFrameLayout ptrframelayout;
    public RecyclerView mRecyclerView;
    public NestedStateView stateView;


    @Override
    public void initView() {
        // Bundle.getInt without a default returns 0 when "fid" is missing.
        fid = getBundleArguments().getInt("fid");
        setObserveUserVisibleHint(true);
        setupView();
    }

    @Override
    public int getContentLayout() {
        return R.layout.forum_sub_community_square_fragment;
    }

    @Override
    public Class getHostActivity() {
        return null;
    }

    @Override
    public boolean observeForeground() {
        return true;
    }

    @Override
    public void onForeground() {
        super.onForeground();

    }

    /**
     * Each list is replaced by a new ArrayList in its success callback and stays null until then.
     */
    public ArrayList<ForumUserData> moderatorUserList;
    public ArrayList<ForumUserData> activeUserList;
    /**
     * The flags start false and are set true only in the success callbacks; no shown code resets
     * them.
     */
    public boolean isModeratorLoaded = false;
    public boolean isActiveUserLoaded = false;

    public void setupView() {
        getHeaderBar().setVisibility(View.GONE);
        mRecyclerView = (RecyclerView) findViewById(R.id.content_recycle);
        // A row's view type is its own type field, so each ForumUserData decides which of the
        // holders registered below binds it.
        MultiTypeHolderFactory factory = new MultiTypeHolderFactory<ForumUserData>(new MultiTypeHolderFactory.ViewTypeConverter<ForumUserData>() {
            @Override
            public int convert(List<ForumUserData> list, int index) {
                return list.get(index).type;
            }
        });
        factory.withType(0, ForumActiveUserHeadVH.RES_ID, ForumActiveUserHeadVH.class);

        factory.withType(1, ForumActiveUserContentVH.RES_ID, ForumActiveUserContentVH.class);

        // Type 3 uses a custom factory so every action holder gets the list helper. The field is
        // assigned a few lines below, but create runs only when rows are bound, so by then it is
        // set.
        factory.withFactory(3, new ItemViewHolderFactory<ForumUserData, ItemClickListener>(ForumActiveUserActionVH.RES_ID, ForumActiveUserActionVH.class) {
            @Override
            public ItemViewHolder create(ViewGroup parent, int type) {
                ItemViewHolder holder = super.create(parent, type);
                if (holder instanceof ForumActiveUserActionVH) {
                    ((ForumActiveUserActionVH) holder).setForumActiveUserList(mForumActiveUserList);

                }
                return holder;
            }
        });
        factory.withType(2, ForumActiveUserEmptyVH.RES_ID, ForumActiveUserEmptyVH.class);
        mAdapter = new RecyclerViewAdapter(mRecyclerView.getContext(), factory);
        mForumActiveUserList = new ForumActiveUserListHelper(mAdapter);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        // With no item animator, rows added by setData or addAll appear without change animations.
        mRecyclerView.setItemAnimator(null);
        // The footer's listener calls loadNext, which pages only the active-user model.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                loadNext();
            }
        });
        mRecyclerView.setAdapter(mAdapter);


        // 1: active users, 0: moderators
        mActiveUserModel = new ForumUserModel(1, fid);
        mModeratorModel = new ForumUserModel(0, fid);
        ptrframelayout = (PtrFrameLayout) findViewById(R.id.ptrframelayout);
        stateView = (NestedStateView) findViewById(R.id.stateview);
        loadData();


    }


    /**
     * Moderators and active users are requested at the same time. The list is filled only after
     * both succeed. If the active-user request fails, the error state is shown and
     * isActiveUserLoaded stays false, so this load never fills the list.
     */
    public void loadData() {
        stateView.setState(NGStateView.ContentState.LOADING);
        mModeratorModel.loadFirstPage(new ListDataCallback<List<ForumUserData>, PageIndexPaging>() {
            @Override
            public void onSuccess(List<ForumUserData> list, PageIndexPaging paging) {
                // Results that arrive after the fragment is detached are dropped before any field
                // or view is touched.
                if (!isAdded()) {
                    return;
                }
                isModeratorLoaded = true;
                moderatorUserList = new ArrayList<>();
                if (list != null) {
                    moderatorUserList.addAll(list);
                }

                // Both callbacks set the load-more status. Once active users have arrived, their
                // result decides what is shown.
                if (isActiveUserLoaded ? !activeUserList.isEmpty() : (list != null && !list.isEmpty())) {
                    mLoadMoreView.showHasMoreStatus();
                } else {
                    mLoadMoreView.showNoMoreStatus();
                }

                doSetDataToAdapterWhenLoaded();
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // The error state replaces loading. The moderator flag stays false, so this load
                // never fills the list.
                stateView.setState(NGStateView.ContentState.ERROR);
            }
        });
        mActiveUserModel.loadFirstPage(new ListDataCallback<List<ForumUserData>, PageIndexPaging>() {
            @Override
            public void onSuccess(List<ForumUserData> list, PageIndexPaging paging) {
                if (!isAdded()) {
                    return;
                }
                isActiveUserLoaded = true;
                activeUserList = new ArrayList<>();
                if (list != null) {
                    activeUserList.addAll(list);
                }

                doSetDataToAdapterWhenLoaded();
                // A null page also posts an empty addAll, which the queue runs after any setData
                // post already queued above.
                if (list == null) {
                    mRootView.post(new Runnable() {
                        @Override
                        public void run() {
                            mAdapter.addAll(new ArrayList<ForumUserData>());
                        }
                    });

                }

                // On the first page, the footer depends on whether items came back, not on
                // hasNext. For example, 20 items show has-more and 0 items show no-more.
                if (list != null && !list.isEmpty()) {
                    mLoadMoreView.showHasMoreStatus();
                } else {
                    mLoadMoreView.showNoMoreStatus();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                stateView.setState(NGStateView.ContentState.ERROR);
            }
        });
    }

    /** Fills the list once both moderators and active users have arrived. */
    public void doSetDataToAdapterWhenLoaded() {
        if (isModeratorLoaded && isActiveUserLoaded) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    mForumActiveUserList.setData(moderatorUserList, activeUserList);
                    stateView.setState(NGStateView.ContentState.CONTENT);
                }
            });

        }
    }

    public void loadNext() {
        // With no further page there is no request. The footer update is posted, and hasNext is
        // read again when the Runnable runs.
        if (!mActiveUserModel.hasNext()) {
            mRootView.post(new Runnable() {
                @Override
                public void run() {
                    if (!mActiveUserModel.hasNext()) {
                        mLoadMoreView.showNoMoreStatus();
                    } else {
                        mLoadMoreView.showHasMoreStatus();
                    }
                }
            });

            return;
        }
        mActiveUserModel.loadNext(new ListDataCallback<List<ForumUserData>, PageIndexPaging>() {

            @Override
            public void onSuccess(final List<ForumUserData> list, PageIndexPaging paging) {
                if (!isAdded()) {
                    return;
                }
                // Later pages go straight to the adapter on the UI thread and bypass the helper's
                // setData.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {

                        if (list != null) {
                            mAdapter.addAll(list);

                        }

                        if (!mActiveUserModel.hasNext()) {
                            mLoadMoreView.showNoMoreStatus();
                        } else {
                            mLoadMoreView.showHasMoreStatus();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // A failed page leaves the rows shown and only switches the footer to its error
                // status.
                mLoadMoreView.showLoadMoreErrorStatus();
            }
        });
    }
}
