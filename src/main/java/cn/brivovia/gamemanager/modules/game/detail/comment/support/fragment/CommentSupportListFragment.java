/*
 * Shows the users who liked one comment, as a paged list backed by CommentSupportModel. onInitView
 * reads the comment id and builds the RecyclerView, its divider, a type-keyed adapter, and the
 * load-more and retry hooks, then shows the loading state and calls loadListData. loadListData
 * fetches the first page, sets the toolbar title, replaces all rows and adds or removes a visitor
 * footer. loadNext appends later pages. Pull-to-refresh and error-retry both go through
 * loadListData, and after each successful page the model's page state decides whether more can be
 * loaded.
 */
package cn.brivovia.gamemanager.modules.game.detail.comment.support.fragment;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BundleBuilder2;
import app.keys2.BundleUtils2;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateListFragment;
import cn.brivovia.gamemanager.business.common.ui.list.loadmore.LoadMoreView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.game.R;
import cn.brivovia.gamemanager.modules.game.detail.comment.support.model.CommentSupportModel;
import cn.brivovia.gamemanager.modules.game.detail.comment.support.model.pojo.SupportUserList;
import cn.brivovia.gamemanager.modules.game.detail.comment.support.viewholder.CommentSupportItemViewHolder;
import cn.brivovia.gamemanager.modules.game.detail.comment.support.viewholder.CommentVisitorSupportItemViewHolder;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.network.ListDataCallback;
import cn.brivovia.library.network.protocal.model.PageInfo;
import cn.brivovia.library.uikit.recyclerview.decoration.DividerItemDecoration;
import cn.brivovia.library.util.DensityUtil;

import ui2.DensityUtils;

import drawable.ColorDividerDrawable;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import com.r2.diablo.arch.component.hradapter.model.TypeItem;
import observable.DataList;
import item.ListItem;

import ui.list.callback.ItemClickListener;

import app.loadmore.OnLoadMoreListener2;

import ptr.PtrHandler;

public class CommentSupportListFragment extends TemplateListFragment<CommentSupportModel> {
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter<TypeItem> mAdapter;
    /**
     * Filled from the "comment_id" bundle argument in onInitView and handed to the model by
     * createModel.
     */
    private String mCommentId;
    /**
     * Created once, on the first refresh that reports visitors, and reused afterwards, so
     * addFooter and removeFooter always receive the same holder instance.
     */
    private CommentVisitorSupportItemViewHolder visitorSupportFooter;

    /**
     * 加载列表数据
     */
    private void loadListData() {
        // Always asks for the first page, so a success replaces the rows instead of appending them
        // like loadNext does.
        getModel().refresh(true, new ListDataCallback<SupportUserList, PageInfo>() {
            @Override
            public void onSuccess(SupportUserList supportUserList, PageInfo pageInfo) {
                if (mToolBar != null) {
                    int total = supportUserList.supportTotal;
                    // For example, a total of 12 gives the title "12人赞过"; a total of zero or less
                    // falls back to the fixed title.
                    if (total > 0) {
                        mToolBar.setTitle(String.format("%s人赞过", total));
                    } else {
                        mToolBar.setTitle("赞过的人");
                    }
                }


                if (mPtrFrameLayout != null) {
                    mPtrFrameLayout.B();
                }

                // Visitors are not list rows; their count is shown in a single footer below the
                // users.
                int visitorTotal = supportUserList.visitorTotal;
                if (visitorTotal > 0) {
                    if (visitorSupportFooter == null) {
                        visitorSupportFooter = new CommentVisitorSupportItemViewHolder(LayoutInflater.from(getContext()).inflate(CommentVisitorSupportItemViewHolder.ITEM_LAYOUT, mRecyclerView, false));
                    }
                    visitorSupportFooter.setData(visitorTotal);
                    mAdapter.addFooter(visitorSupportFooter);
                } else if (visitorSupportFooter != null){
                    mAdapter.removeFooter(visitorSupportFooter);
                }

                // Each user is wrapped with item type 0, which matches
                // CommentSupportItemViewHolder.ITEM_TYPE, so the factory builds that holder for
                // every row.
                mAdapter.setAll(ListItem.fromList(supportUserList.list, 0));

                // The empty state appears only when there are no user rows and no visitors, so a
                // page with visitors only still shows content through the footer.
                if (mAdapter.getDataList().isEmpty() && visitorTotal == 0) {
                    showEmpty();
                } else {
                    showContent();
                }


                // hasNext reads the PageInfo that the model has already updated from this
                // response.
                if (getModel().hasNext()) {
                    showHasMoreStatus();
                } else {
                    showNoMoreStatus();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // On failure the error state replaces the list, and its retry button calls this
                // method again.
                if (mPtrFrameLayout != null) {
                    mPtrFrameLayout.B();
                }
                showError(errorCode, errorMessage);
            }
        });
    }

    private void loadNext() {
        getModel().loadNext(new ListDataCallback<SupportUserList, PageInfo>() {

            @Override
            public void onSuccess(SupportUserList supportUserList, PageInfo pageInfo) {
                // Appends the new page after the rows already shown; earlier pages stay in place.
                mAdapter.addAll(ListItem.fromList(supportUserList.list, 0));

                if (getModel().hasNext()) {
                    showHasMoreStatus();
                } else {
                    showNoMoreStatus();
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {
                // A failed next page shows only the load-more error status; rows already loaded
                // remain visible.
                showLoadMoreErrorStatus();
            }
        });
    }

    @Override
    public void onInitView() {
        super.onInitView();
        mCommentId = BundleUtils2.getString(getBundleArguments(), "comment_id");
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setItemAnimator(null);

        // A one-pixel-high divider in the colour color_ededed.
        Drawable dividerDrawable = new ColorDividerDrawable(getContext().getResources().getColor(R.color.color_ededed), DensityUtil.getDisplayWidth(getContext()), 1);
        // Insets the divider 15dp from both screen edges. For example, on a 1080px-wide screen
        // where 15dp is 45px, it spans 45 to 1035.
        dividerDrawable.setBounds(DensityUtils.dp2px(getContext(), 15.0f), 0, DensityUtil.getScreenWidth(getContext()) - DensityUtils.dp2px(getContext(), 15.0f), 1);
        mRecyclerView.addItemDecoration(new DividerItemDecoration(dividerDrawable, false, false));


        // Each item's getItemType picks the holder that was registered under that type through
        // withTypeAndListener.
        MultiTypeHolderFactory factory = new MultiTypeHolderFactory<TypeItem>(new MultiTypeHolderFactory.ViewTypeConverter<TypeItem>() {
            @Override
            public int convert(List<TypeItem> dataList, int position) {
                return dataList.get(position).getItemType();
            }
        });

        factory.withTypeAndListener(CommentSupportItemViewHolder.ITEM_TYPE, CommentSupportItemViewHolder.ITEM_LAYOUT, CommentSupportItemViewHolder.class, new ItemClickListener<User>() {
            @Override
            public void onItemClick(View itemView, DataList dataList, int position, User extra) {
                // A tap on a user row opens that user's home page, passing the user's ucid.
                NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.USER_HOME, new BundleBuilder2().putLong("ucid", extra.ucid).create());
            }
        });

        mAdapter = new RecyclerViewAdapter<>(getContext(), new ArrayList<TypeItem>(), factory);
        mRecyclerView.setAdapter(mAdapter);

        // Reaching the end of the list triggers loadNext through this load-more view.
        mLoadMoreView = LoadMoreView.createDefault(mAdapter, new OnLoadMoreListener2() {
            @Override
            public void onLoadMore() {
                loadNext();
            }
        });
        // Retry after an error reloads from the first page.
        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListData();
            }
        });

        // The loading state shows until loadListData's callback switches to content, empty or
        // error.
        showLoading();
        loadListData();

        mToolBar.setListener(new ToolBar.ToolBarListenerAdapter() {
            @Override
            public void onBackClick() {
                CommentSupportListFragment.this.onBackPressed();
            }
        });
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        // Returns early when the view has not been set up yet.
        if (mRecyclerView == null) {
            return;
        }
        mRecyclerView.smoothScrollToPosition(0);
    }

    @Override
    public void setupPtr() {
        super.setupPtr();
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshComplete() {

            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh reloads from the first page.
                loadListData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A refresh may start only when the list cannot scroll further up, that is, when
                // it is already at its top.
                return !mRecyclerView.canScrollVertically(-1);
            }

            @Override
            public void onPositionChanged(int firstVisibleItem) {

            }
        });
    }

    @Override
    public void setupToolBar() {
        super.setupToolBar();
    }

    @Override
    public CommentSupportModel createModel() {
        return new CommentSupportModel(mCommentId);
    }
}
