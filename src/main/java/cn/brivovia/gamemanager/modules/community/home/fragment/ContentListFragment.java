/*
 * Shows a list of community content items in a RecyclerView, fed by ContentListViewModel. onCreate
 * reads the fragment arguments into fields and registers for notifications. setupListAndAdapter
 * later copies those fields into the item view holders, so onCreate must run first. The adapter
 * wraps the view model's AdapterList, so the view model's refresh and load-more results appear
 * here directly. Deleted-post notifications remove the matching item. Account-status notifications
 * and foreground refreshes reload the list. The nested ContentItemDecoration reserves and paints a
 * gap under some item types.
 */
package cn.brivovia.gamemanager.modules.community.home.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.BundleBuilder2;
import app.keys2.BundleUtils2;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshManager;
import cn.brivovia.gamemanager.business.common.refresh.ForegroundRefreshable;
import cn.brivovia.gamemanager.business.common.ui.list.TemplateViewModelFragment;
import cn.brivovia.gamemanager.business.common.videoplayer.ListVideoAutoPlayController;
import cn.brivovia.gamemanager.business.common.viewmodel.PtrState;
import cn.brivovia.gamemanager.model.content.AbstractContent;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.model.pojo.ContentFlowItemViewHolderParams;
import cn.brivovia.gamemanager.modules.community.home.viewholder.ActiveUsersItemViewHolder;
import cn.brivovia.gamemanager.modules.community.home.viewholder.ContentFlowLongItemViewHolder;
import cn.brivovia.gamemanager.modules.community.home.viewholder.ContentFlowShortItemViewHolder;
import cn.brivovia.gamemanager.modules.community.home.viewholder.ContentFlowSortViewHolder;
import cn.brivovia.gamemanager.modules.community.home.viewholder.ContentTopicGroupViewHolder;
import cn.brivovia.gamemanager.modules.community.home.viewholder.index.ContentFollowedUserViewHolder;
import cn.brivovia.gamemanager.modules.community.home.viewholder.index.ContentIndexFoldVH;
import cn.brivovia.gamemanager.modules.community.home.viewholder.index.ContentIndexTitleVH;
import cn.brivovia.gamemanager.modules.community.home.viewholder.index.ContentRecommendUserViewHolder;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.FrameworkManager;
import app.activity.Notification2;

import keep.KeepAnnotation;

import java.util.HashMap;
import java.util.List;

import observable.DataList;
import item.ListItem;

import listmodel.BaseListModel;

import log.Logger2;

import monitor.PageMonitor;

import app.threads2.TaskExecutors;

import ui2.DensityUtils;

/**
 * 帖子列表页面
 */
@KeepAnnotation
public class ContentListFragment extends TemplateViewModelFragment<ContentListViewModel> implements INotify, ForegroundRefreshable {

    /**
     * Filled lazily by getConfigure with the default configure on first use, then reused on every
     * later call.
     */
    private ForegroundRefreshManager.ForegroundRefreshConfigure mRefreshOptions;

    /**
     * Set from the "pageType" argument in onCreate. register and unRegister both test this value,
     * so keep it unchanged between onCreate and onDestroy; otherwise unRegister may not remove
     * what register added.
     */
    public String mCurPage;
    public String mCurColumn;

    public HashMap<String, String> mSceneContext;

    /**
     * Maps each ListItem's item type to a view holder class. It is rebuilt on every
     * setupListAndAdapter call.
     */
    public MultiTypeViewHolderFactory<ListItem> factory;

    /**
     * Read in onCreate, defaulting to true when the "board_info" argument is missing.
     */
    public boolean mShowBoardInfo;

    public String mSource;

    /**
     * Created at the end of setupListAndAdapter. The refresh observer uses it to start video
     * autoplay.
     */
    public ListVideoAutoPlayController mListVideoAutoPlayController;
    /**
     * Only passed on in createModel. If it is still null there, the view model keeps whatever list
     * model it already has.
     */
    private BaseListModel mListModel;

    public void setCurColumn(String curColumn) {
        mCurColumn = curColumn;
    }

    public void setCurPage(String curPage) {
        mCurPage = curPage;
    }

    @Override
    public PageMonitor createPageMonitor() {
        // Returns the monitor that createModel or setViewModel took from the view model, and falls
        // back to the base implementation before either has run.
        return mPageMonitor == null ? super.createPageMonitor() : mPageMonitor;
    }

    @Override
    public ContentListViewModel createModel() {
        // The fragment's creation time is copied into the view model, which then answers the page
        // monitor's getCreateTime with it.
        ContentListViewModel flowPageViewModel = createFragmentViewModel(ContentListViewModel.class);
        if (mListModel != null) {
            flowPageViewModel.setListModel(mListModel);
        }
        flowPageViewModel.setFragmentCreateTime(getCreateTime(""));
        mPageMonitor = flowPageViewModel.getViewModelPagerMonitor();
        return flowPageViewModel;
    }

    /**
     * Wires in an existing view model the same way createModel does, but does not hand over
     * mListModel. The given view model must already have a list model, or its refresh only logs a
     * warning.
     */
    public void setViewModel(@NonNull ContentListViewModel pageViewModel) {
        this.mPageViewModel = pageViewModel;
        mPageViewModel.setFragmentCreateTime(getCreateTime(""));
        mPageMonitor = mPageViewModel.getViewModelPagerMonitor();
    }

    public void setListModel(BaseListModel listModel) {
        mListModel = listModel;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_content_flow;
    }


    /**
     * The params below read mCurPage, mCurColumn, mShowBoardInfo, mSource and mSceneContext at
     * this moment, so later setter calls do not reach view holders that are already configured.
     */
    @Override
    public void setupListAndAdapter() {
        super.setupListAndAdapter();

        factory = new MultiTypeViewHolderFactory<>(new MultiTypeViewHolderFactory.ViewTypeResolver<ListItem>() {
            @Override
            public int convert(List<ListItem> dataList, int position) {
                // Each ListItem reports its own type, so every item the list model returns must
                // use one of the type ids registered below: 1 through 9.
                return dataList.get(position).getItemType();
            }
        });
        factory.addTypeWithLifeCycle(2, ContentFlowSortViewHolder.ITEM_LAYOUT, ContentFlowSortViewHolder.class, null);

        // One params object is shared by the short post holder (type 1) and the long post holder
        // (type 7).
        ContentFlowItemViewHolderParams params = new ContentFlowItemViewHolderParams();
        params.curPage = mCurPage;
        params.curColumn = mCurColumn;
        params.showBoardInfo = mShowBoardInfo;
        params.source = mSource;
        params.sceneContext = mSceneContext;
        params.statBundle = getBizLogBundle2();
        // card_name falls back to an empty string when the argument is missing.
        params.statBundle.putString("card_name", getBundleArguments().getString("card_name",""));

        factory.addTypeWithListener(1, ContentFlowShortItemViewHolder.ITEM_LAYOUT, ContentFlowShortItemViewHolder.class, params);
        factory.addTypeWithListener(7, ContentFlowLongItemViewHolder.ITEM_LAYOUT, ContentFlowLongItemViewHolder.class, params);
        factory.addTypeWithLifeCycle(3, ContentRecommendUserViewHolder.ITEM_LAYOUT, ContentRecommendUserViewHolder.class, null);
        factory.addTypeWithLifeCycle(4, ContentFollowedUserViewHolder.ITEM_LAYOUT, ContentFollowedUserViewHolder.class, null);
        // When a fold row finishes loading its hidden items, the row is replaced in place by those
        // items. The row above it then has its hasFoldList cleared.
        factory.addTypeWithListener(5, ContentIndexFoldVH.ITEM_LAYOUT, ContentIndexFoldVH.class, new ContentIndexFoldVH.FoldExpandListener() {
            @Override
            public void onFoldContentLoaded(List<ListItem<ContentFlowVO>> list, int pos) {
                // Ignores positions that are stale by the time loading finishes. For example, with
                // 5 items, pos 5 returns without changes.
                if (pos < 0 || pos >= mAdapter.getDataList().size()) {
                    return;
                }
                mAdapter.remove(pos);
                mAdapter.addAll(pos, list);
                // fold
                int prePos = pos - 1;
                if (prePos >= 0) {
                    // The row directly above a fold row must hold a ContentFlowVO entry, or this
                    // cast throws. Clearing hasFoldList lets the decoration give that row its
                    // divider again once it is rebound.
                    ContentFlowVO contentFlowVO = (ContentFlowVO) ((ListItem) mAdapter.getDataList().get(prePos)).getEntry();
                    contentFlowVO.hasFoldList = false;
                    mAdapter.notifyItemChanged(prePos);
                }
            }
        });
        factory.addType(6, ContentIndexTitleVH.ITEM_LAYOUT, ContentIndexTitleVH.class);
        factory.addType(8, ActiveUsersItemViewHolder.ITEM_LAYOUT, ActiveUsersItemViewHolder.class);
        factory.addType(9, ContentTopicGroupViewHolder.ITEM_LAYOUT, ContentTopicGroupViewHolder.class);

        // The adapter shares the view model's AdapterList, so its setAll and addAll calls change
        // this list without any copying here.
        mAdapter = new RecyclerViewAdapter<ListItem>(getContext(), mPageViewModel.getAdapterList(), factory);

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new ContentItemDecoration(getContext()));

        DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
        // Inserted rows, such as those from a fold expansion, fade in over 1000 ms instead of the
        // default duration.
        itemAnimator.setAddDuration(1000);
        mRecyclerView.setItemAnimator(itemAnimator);
        // Created only after the adapter and layout manager are set on mRecyclerView.
        mListVideoAutoPlayController = new ListVideoAutoPlayController(mRecyclerView, this);
    }

    @Override
    public boolean hasToolBar() {
        return false;
    }

    @Override
    public boolean hasLoadMore() {
        return true;
    }

    @Override
    public boolean hasPtr() {
        // Pull-to-refresh is enabled only when the "has_ptr" argument is true.
        return BundleUtils2.getBoolean(getBundleArguments(), "has_ptr");
    }


    @Override
    public void firstLoadData() {
        // The view model skips this load when a preload has already been started with a list
        // model.
        mPageViewModel.firstLoadData();
    }

    @Override
    public void retry() {
        // Retry, foreground refresh and account-status changes all reload through the same
        // refresh(false) call.
        refresh(false);
    }


    @Override
    public void setupStateView() {
        // The alternative error and empty layouts must be set before super.setupStateView, which
        // uses them.
        if (BundleUtils2.getBoolean(getBundleArguments(), "style_state_view_top")) {
            mNGStateView.setErrorLayoutResourceId(R.layout.uikit_state_error_top);
            mNGStateView.setEmptyLayoutResourceId(R.layout.uikit_state_empty_top);
        }
        super.setupStateView();
    }

    @Override
    public void showContent() {
        super.showContent();
        // Each time content is shown, a page-view notification is broadcast with mCurPage as
        // "pageType".
        Notification2 notification2 = Notification2.create("content_list_page_view");
        notification2.data = new BundleBuilder2().putString("pageType", mCurPage).create();
        FrameworkManager.getInstance().getEnvironment().sendNotification(notification2);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getBundleArguments();
        mShowBoardInfo = BundleUtils2.getBoolean(bundle, "board_info", true);
        mSource = BundleUtils2.getString(bundle, "source");
        mSceneContext = (HashMap) BundleUtils2.getSerializable(bundle, "scene_context");
        mCurPage = BundleUtils2.getString(bundle, "pageType");

        // Must come after mCurPage is read, because register uses it to decide which notifications
        // to subscribe to.
        register();
    }

    public void register() {
        registerNotification("forum_posts_deleted", this);
        // Only these two page types also reload when the account status changes.
        if ("sy_gz".equals(mCurPage) || "sq_rm".equals(mCurPage)) {
            registerNotification("base_biz_account_status_change", this);
        }
    }

    @Override
    public void onNotify(Notification2 message) {
        try {
            if ("forum_posts_deleted".equals(message.name)) {
                String postId = message.data.getString("forum_posts_deleted_id");
                removeDataFormAdapter(mAdapter, postId);
            } else if ("base_biz_account_status_change".equals(message.name)) {
                refresh(false);
            }
        } catch (Exception e) {
            Logger2.error(e);
        }
    }

    /**
     * Scans items in order and returns the first one whose content id equals contentId. An entry
     * counts as having content when it is a Content, or a ContentFlowVO whose content field is
     * read. Any other entry has a null id, so a null contentId matches the first such entry. The
     * method returns null when the adapter is null or nothing matches.
     */
    public <T> ListItem<T> findDataFormAdapter(RecyclerViewAdapter adapter, String contentId) {
        if (adapter != null) {
            DataList<ListItem> data = (DataList<ListItem>) adapter.getDataList();
            for (ListItem listItem : data) {
                Object e = listItem.getEntry();
                AbstractContent dataContent = e instanceof Content ? (Content) e : e instanceof ContentFlowVO ? ((ContentFlowVO) e).content : null;
                String dataContentId = dataContent != null ? dataContent.contentId : null;
                if (TextUtils.equals(dataContentId, contentId)) {
                    return listItem;
                }
            }
        }
        return null;
    }

    /**
     * Removes only the first matching item. Returns true only when an item was actually removed.
     */
    public boolean removeDataFormAdapter(RecyclerViewAdapter adapter, String contentId) {
        if (adapter != null) {
            ListItem item = findDataFormAdapter(adapter, contentId);
            if (item != null) {
                adapter.remove(item);
                return true;
            }
        }
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the subscriptions made in onCreate, using the same mCurPage test.
        unRegister();
    }

    public void unRegister() {
        unregisterNotification("forum_posts_deleted", this);
        if ("sy_gz".equals(mCurPage) || "sq_rm".equals(mCurPage)) {
            unregisterNotification("base_biz_account_status_change", this);
        }
    }


    /**
     * The observer is tied to this fragment's lifecycle. After a successful refresh that leaves
     * items in the adapter, it asks the controller to autoplay the visible video 500 ms later on
     * the main thread.
     */
    private void initObserver() {
        mPageViewModel.getPtrViewState().observe(this, new Observer<PtrState>() {
            @Override
            public void onChanged(@Nullable PtrState ptrState) {
                if (PtrState.REFRESH_SUCCESS == ptrState) {
                    if (mAdapter.getCount() > 0) {
                        TaskExecutors.postToMainDelayed(500, new Runnable() {
                            @Override
                            public void run() {
                                mListVideoAutoPlayController.autoPlayVisibleVideo();
                            }
                        });
                    }
                }
            }
        });

    }

    @Override
    public void onBackground() {
        super.onBackground();
        // 后台停止播放视频
        FrameworkManager environment = FrameworkManager.getInstance();
        Notification2 notification2 = Notification2.create("base_biz_notify_rec_stop_vedio");
        // Going to the background broadcasts a stop-video notification, so any playing video
        // stops.
        environment.getEnvironment().sendNotification(notification2);
    }


    @Override
    public void onForeground() {
        super.onForeground();
    }

    @Override
    public void onInitView() {
        super.onInitView();
        // Registered here, after the base view setup, because the callback uses mAdapter and
        // mListVideoAutoPlayController.
        initObserver();
    }

    @Override
    public ForegroundRefreshManager.ForegroundRefreshConfigure getConfigure() {
        if (mRefreshOptions == null) {
            mRefreshOptions = ForegroundRefreshManager.getDefaultConfigure();
        }
        return mRefreshOptions;
    }

    @Override
    public void onForegroundRefresh() {
        refresh(false);
    }


    /**
     * List 装饰器
     */
    public static class ContentItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * A solid-color drawable reused for every divider, with its bounds set fresh each time.
         */
        private Drawable dividerDrawable = new ColorDrawable(0xFFEAEAEA);
        private int dividerHeight;
        /**
         * Scratch fields that getItemOffsets and onDraw overwrite on every call. They carry no
         * state between calls.
         */
        private int top, bottom, left, right, type;

        public ContentItemDecoration(Context context) {
            // The divider is 8 dp, converted to pixels once at construction.
            dividerHeight = DensityUtils.dp2px(context, 8f);
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            final RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
            type = holder.getItemViewType();

            ItemViewHolder itemVH = (ItemViewHolder) holder;
            boolean needDivider = needDivider(itemVH);

            if (type == 1
                    || type == 3
                    || type == 7
                    || type == 9) {
                // 帖子内容不倒三角才显示，
                outRect.bottom = needDivider ? dividerHeight : 0;
            }
        }


        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Paints dividers into the gaps that getItemOffsets reserved, using the same type and
            // needDivider tests.
            int childCount = parent.getChildCount();
            left = parent.getPaddingLeft();
            right = parent.getWidth() - parent.getPaddingRight();

            // The loop stops one short of the last attached child. For example, with 4 children,
            // dividers are painted under children 0 to 2 only.
            for (int i = 0; i < childCount - 1; i++) {
                final View child = parent.getChildAt(i);

                ItemViewHolder itemVH = (ItemViewHolder) parent.getChildViewHolder(child);
                boolean needDivider = needDivider(itemVH);

                top = child.getBottom();
                type = itemVH.getItemViewType();
                if (1 == type
                        || 7 == type
                        || 3 == type
                        || 9 == type) {
                    if (needDivider) {
                        // 帖子内容不倒三角才显示，
                        bottom = child.getBottom() + dividerHeight;
                        // The divider spans the parent's padded width, from the child's bottom
                        // down by dividerHeight.
                        drawDivider(c, left, top, right, bottom);
                    }
                }
            }
        }

        /**
         * Returns false only for a ContentFlowVO whose hasFoldList is true, meaning a fold row
         * follows it. Any other data, including null, gets a divider.
         */
        private boolean needDivider(ItemViewHolder itemVH) {
            // 帖子内容倒三角不显示底部边框
            return !(itemVH.getData() instanceof ContentFlowVO) || !((ContentFlowVO) itemVH.getData()).hasFoldList;
        }

        private void drawDivider(Canvas c, int l, int t, int r, int b) {
            dividerDrawable.setBounds(l, t, r, b);
            dividerDrawable.draw(c);
        }
    }

}
