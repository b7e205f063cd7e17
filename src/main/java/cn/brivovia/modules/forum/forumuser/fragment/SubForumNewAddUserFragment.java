/*
 * Shows a paged, vertically scrolling list of the users newly added to one forum board, whose id
 * arrives as the "fid" argument. initView reads that id and calls setupView, which builds the
 * adapter, the load-more footer and a ForumUserModel, then calls loadData for page one. Reaching
 * the footer calls loadNext, which appends the following page. Both loads report back through
 * callbacks that post their UI changes onto the root view, and the model's paging state decides
 * whether the footer shows "has more" or "no more".
 */
package cn.brivovia.modules.forum.forumuser.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.loadmore.OnLoadMoreListener2;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.coordinatelayout.NestedStateView;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.modules.legacy.R;
import cn.brivovia.library.network.ListDataCallback;
import com.r2.diablo.arch.component.maso.core.network.net.model.paging.PageIndexPaging;
import cn.brivovia.library.uilib.adapter.BaseSubFragment;
import cn.brivovia.modules.forum.forumuser.model.ForumUserModel;
import cn.brivovia.modules.forum.forumuser.model.pojo.ForumUserData;
import cn.brivovia.modules.forum.forumuser.viewholder.ForumActiveUserContentVH;
import cn.brivovia.modules.forum.forumuser.viewholder.ForumActiveUserEmptyVH;
import cn.brivovia.modules.forum.forumuser.viewholder.ForumActiveUserHeadVH;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SubForumNewAddUserFragment extends BaseSubFragment {
    /**
     * Board id read in initView; it has to be set before setupView runs, because setupView hands
     * it to the model constructor.
     */
    public int fid;

    public PtrFrameLayout ptrframelayout;
    public NestedStateView stateView;

    @Override
    public int getContentLayout() {
        return R.layout.forum_sub_community_square_fragment;
    }

    @Override
    public void initView() {
        fid = getBundleArguments().getInt("fid");
        setObserveUserVisibleHint(true);
        setupView();
    }

    public RecyclerView mRecyclerView;
    public RecyclerViewAdapter<ForumUserData> mAdapter;
    private LoadMoreView mLoadMoreView;

    public void setupView() {
        getHeaderBar().setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) findViewById(R.id.content_recycle);

        // Each row's view type is the item's own type field, so the addType calls below pair
        // TYPE_CLASS, TYPE_CONTENT and TYPE_EMPTY items with their head, content and empty view
        // holders and layouts.
        MultiTypeViewHolderFactory<ForumUserData> viewHolderFactory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<ForumUserData>() {
            @Override
            public int convert(List<ForumUserData> list, int position) {
                return list.get(position).type;
            }
        });
        viewHolderFactory.addType(ForumUserData.TYPE_CLASS, ForumActiveUserHeadVH.RES_ID, ForumActiveUserHeadVH.class);
        viewHolderFactory.addType(ForumUserData.TYPE_CONTENT, ForumActiveUserContentVH.RES_ID, ForumActiveUserContentVH.class);
        viewHolderFactory.addType(ForumUserData.TYPE_EMPTY, ForumActiveUserEmptyVH.RES_ID, ForumActiveUserEmptyVH.class);
        mAdapter = new RecyclerViewAdapter<>(mRecyclerView.getContext(), viewHolderFactory);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        // With no item animator, setAll and addAll redraw rows without change animations.
        mRecyclerView.setItemAnimator(null);
        // The footer is tied to mAdapter and calls loadNext when reached; its "no more", "has
        // more" and error states are set from the load callbacks below.
        mLoadMoreView = LoadMoreView.createLoadMoreViewWithNoMore(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                loadNext();
            }
        });

        mRecyclerView.setAdapter(mAdapter);

        // Must exist before loadData, which dereferences it; the constructor already fixes the
        // list type to LOAD_TYPE_NEW_ADD.
        mModel = new ForumUserModel(ForumUserData.LOAD_TYPE_NEW_ADD, fid);

        ptrframelayout = (PtrFrameLayout) findViewById(R.id.ptrframelayout);
        // stateView has to be found before loadData, which sets LOADING on it right away.
        stateView = (NestedStateView) findViewById(R.id.stateview);
        loadData();
    }

    public ForumUserModel mModel;

    /**
     * Loads page one and drives the state view: LOADING first, then EMPTY or CONTENT on success,
     * or ERROR on failure.
     */
    public void loadData() {
        // Setting the type before every first-page load keeps this fragment's model on the
        // new-user list.
        mModel.setListType(ForumUserData.LOAD_TYPE_NEW_ADD);
        stateView.setState(NGStateView.ContentState.LOADING);
        mModel.loadFirstPage(new ListDataCallback<List<ForumUserData>, PageIndexPaging>() {
            @Override
            public void onSuccess(List<ForumUserData> forumUserDataList, PageIndexPaging pageInfo) {
                // The response can arrive after the fragment is detached; returning early keeps
                // the callback from touching the views of a removed fragment.
                if (!isAdded()) {
                    return;
                }
                final ArrayList<ForumUserData> dataList = (ArrayList<ForumUserData>) forumUserDataList;
                // View.post queues the UI updates onto the main thread after the current message,
                // whichever thread delivered the response.
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or zero-size page shows the empty state and leaves the adapter's
                        // current items untouched.
                        if (dataList == null || dataList.size() == 0) {
                            stateView.setState(NGStateView.ContentState.EMPTY);
                        } else {
                            mAdapter.setAll(dataList);
                            stateView.setState(NGStateView.ContentState.CONTENT);
                        }
                        // hasNext reads the paging info the model stored just before calling
                        // onSuccess, so the footer reflects the page that was just loaded.
                        if (!mModel.hasNext()) {
                            mLoadMoreView.showNoMoreStatus();
                        } else {
                            mLoadMoreView.showHasMoreStatus();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errCode, String msg) {
                // Only the state view changes on failure; the adapter keeps whatever rows it
                // already had.
                stateView.setState(NGStateView.ContentState.ERROR);
            }
        });
    }

    /**
     * Appends the next page; the model works out the page index from its own paging state.
     */
    public void loadNext() {
        mModel.loadNext(new ListDataCallback<List<ForumUserData>, PageIndexPaging>() {
            @Override
            public void onSuccess(List<ForumUserData> forumUserDataList, PageIndexPaging pageInfo) {
                if (!isAdded()) {
                    return;
                }
                final ArrayList<ForumUserData> dataList = (ArrayList<ForumUserData>) forumUserDataList;
                mRootView.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null list adds no rows, but the footer state below is still refreshed.
                        if (dataList != null) {
                            mAdapter.addAll(dataList);
                        }
                        if (!mModel.hasNext()) {
                            mLoadMoreView.showNoMoreStatus();
                        } else {
                            mLoadMoreView.showHasMoreStatus();
                        }
                    }
                });
            }

            @Override
            public void onFailure(String errCode, String msg) {
                // Only the footer switches to its error state; the model stores paging info only
                // on success, so a failure leaves that info unchanged.
                mLoadMoreView.showLoadMoreErrorStatus();
            }
        });
    }

    @Override
    public void onForeground() {
        super.onForeground();
    }

    /**
     * 观察fragment生命周期变化，true为观察，false为不观察
     */
    @Override
    public boolean observeForeground() {
        return true;
    }

    @Override
    public Class getHostActivity() {
        return null;
    }
}
