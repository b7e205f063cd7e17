/*
 * Shows one board channel's post feed. The arguments are read once, in onCreate or createModel,
 * whichever runs first while the board id is still 0. They fill the board, channel, sort and scene
 * fields, which createModel passes into a BoardChannelContentModel and, after publishing, into the
 * view model as a pending placeholder post. Later, notifications change the sort and refresh,
 * refresh on a home-wide request, insert a just-published post at the top, or refresh after
 * deletions. Sort type and channel are shared state: the list model and every inserted placeholder
 * carry the current values.
 */
package cn.brivovia.gamemanager.modules.community.home.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentChannel;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.content.ContentFlowVO;
import cn.brivovia.gamemanager.model.content.ContentSortType;
import cn.brivovia.gamemanager.model.content.moment.MomentSceneCode;
import cn.brivovia.gamemanager.modules.community.home.model.BoardChannelContentModel;
import cn.brivovia.gamemanager.modules.community.home.viewholder.ContentFlowSortViewHolder;

import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.activity.Notification2;

import keep.KeepAnnotation;

import java.util.HashMap;

import item.ListItem;

import log.Logger2;

import app.keys2.BundleUtils2;

import stat2.ContentStat;

/**
 * Lists the notification names this fragment handles in onNotify.
 */
@Alias({"sort_type",
        "forum_new_theme",
        "post_new_moment_video_add",
        "forum_home_refresh_begin",
        "forum_posts_deleted"})
@KeepAnnotation
public class BoardHomePostFlowTabFragment extends ContentListFragment implements INotify {

    private int mBoardId;
    private String mChannelId;
    private int mChannelType;
    // Sort sent to the list model and stamped on placeholder posts. It starts at 0 until the
    // channel default or a sort_type argument overrides it.
    private int mSortType = 0;
    private ContentChannel mContentChannel;
    private int mGameId;

    @Override
    public ContentListViewModel createModel() {
        BoardHomePostFlowTabViewModel model = createFragmentViewModel(BoardHomePostFlowTabViewModel.class);
        // A board id of 0 means the arguments have not been read yet. If the arguments carry no
        // board id, initArgs runs again both here and in onCreate.
        if (mBoardId == 0) {
            initArgs();
        }

        // 发帖后有一个假数据要插入到列表顶部
        if (1 == mChannelType) {
            // By this point initArgs has already reset mSortType to 0 for a publish into channel
            // type 1, so the queued placeholder is stamped with sort 0.
            Bundle args = getBundleArguments();
            if (args.getBoolean("sort_publish_post", false)) {
                model.setInsertedFake(BundleUtils2.getParcelable(getBundleArguments(), "content_detail"), mContentChannel, mSortType);
            }
        }

        // The list model gets the current ids and sort. A later sort change must be pushed to it
        // explicitly, as onNotify does.
        model.setListModel(new BoardChannelContentModel(mBoardId, mChannelId, mChannelType, mSortType, mContentChannel, mGameId));
        mPageMonitor = model.getViewModelPagerMonitor();

        return model;
    }


    // With null args nothing is read and the board id stays 0. The channel parcel supplies id,
    // type, default sort and stat column, and an explicit sort_type argument then overrides that
    // default.
    private void initArgs() {
        Bundle args = getBundleArguments();
        if (args != null) {
            mBoardId = BundleUtils2.getInt(args, "board_id");
            mGameId = BundleUtils2.getInt(args, "gameId");
            mContentChannel = BundleUtils2.getParcelable(args, "data");
            mShowBoardInfo = false;
            if (mContentChannel != null) {
                mChannelId = mContentChannel.channelId;
                mChannelType = mContentChannel.channelType;
                mSortType = mContentChannel.defaultSortType;
                setCurColumn(mContentChannel.statTag);
            }

            initSortType(args);

            // The scene context records the sort before the publish reset below. It can therefore
            // hold the argument or channel default while the feed itself is switched to 0. The
            // channelId entry is null when no channel was passed.
            mSceneContext = new HashMap<>();
            mSceneContext.put("boardId", String.valueOf(mBoardId));
            mSceneContext.put("channelType", String.valueOf(mChannelType));
            mSceneContext.put("channelId", mChannelId);
            mSceneContext.put("sortType", String.valueOf(mSortType));
            mSource = MomentSceneCode.SCENECODE_BOARD_FLOW;

            // Right after publishing to channel type 1, the sort is forced to 0 regardless of the
            // argument or channel default.
            if (1 == mChannelType && args.getBoolean("sort_publish_post", false)) {
                mSortType = 0;
            }
        }

        if (mContentChannel != null) {
            getBizLogBundle2().putString("k2", ContentStat.toTitleCode(mContentChannel.channelName));
        }
    }

    // Accepts only 0 or 1. A missing key yields -1, and that or any other value is ignored.
    // Example: sort_type 2 with defaultSortType 1 leaves mSortType at 1.
    private void initSortType(Bundle args) {
        int sortType = BundleUtils2.getInt(args, "sort_type", -1);
        if (sortType >= 0 && sortType <= 1) {
            mSortType = sortType;
        }
    }

    @Override
    public void setupListAndAdapter() {
        super.setupListAndAdapter();
        // Every view holder the shared factory creates passes through this listener. Only sort
        // header holders are configured, with card name qz and this fragment's stat bundle.
        factory.setCreatedListener(new MultiTypeViewHolderFactory.ViewHolderCreatedListener() {
            @Override
            public void onViewHolderCreated(int viewType, ItemViewHolder viewHolder) {
                if (viewHolder instanceof ContentFlowSortViewHolder) {
                    ContentFlowSortViewHolder sortViewHolder = (ContentFlowSortViewHolder)viewHolder;
                    sortViewHolder.setCardName("qz");
                    sortViewHolder.setStatBundle(getBizLogBundle2());
                }
            }
        });
    }

    public int getSortType() {
        return mSortType;
    }

    @Override
    public void onNotify(Notification2 n) {
        super.onNotify(n);
        // A sort notification without a ContentSortType keeps the current sort but still pushes it
        // to the list model and refreshes. The cast relies on createModel having installed a
        // BoardChannelContentModel.
        if ("sort_type".equals(n.name)) {
            Bundle args = n.bundle;
            if (args != null) {
                ContentSortType type = (ContentSortType) args.getParcelable("sort_type_opt");
                if (type != null) {
                    mSortType = type.type;
                }
                ((BoardChannelContentModel)(mPageViewModel.getListModel())).setSortType(mSortType);
                refresh(true);
            }
        } else if ("forum_home_refresh_begin".equals(n.name)) {
            // Only the foreground tab reacts, so a home-wide refresh does not reload hidden tabs.
            if (isForeground()) {
                if (mRecyclerView != null) {
                    mRecyclerView.smoothScrollToPosition(0);
                }
                refresh(true);
            }
        } else if ("forum_new_theme".equals(n.name) && 1 == mChannelType) {
            if (n.bundle != null && n.bundle.getInt("board_id") == mBoardId) {
                ContentDetail contentPost = n.bundle.getParcelable("content_post");
                if (contentPost != null) {
                    addNewPost(contentPost);
                }
            }
        } else if ("post_new_moment_video_add".equals(n.name) && 1 == mChannelType) {
            if (n.bundle != null && n.bundle.getInt("board_id") == mBoardId) {
                ContentDetail contentDetail = n.bundle.getParcelable("content_detail");
                if (contentDetail != null) {
                    addNewPost(contentDetail);
                }
            }
        } else if ("forum_posts_deleted".equals(n.name)) {
            // The deleted id is only checked for being non-empty. The whole list is reloaded
            // rather than one item being removed.
            String forumPostsDeletedId = BundleUtils2.getString(n.bundle, "forum_posts_deleted_id");
            if (!TextUtils.isEmpty(forumPostsDeletedId)) {
                refresh(true);
            }
        }
    }

    // Inserts the post as a placeholder at the top. Nothing happens if the view is null at call
    // time, because the work is posted to the RecyclerView's queue. Inside the runnable, state is
    // checked again since it may have changed before it runs, and any exception is logged instead
    // of thrown.
    public void addNewPost(final ContentDetail contentDetail) {
        if (mRecyclerView != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (mPageViewModel == null || contentDetail == null || mRecyclerView == null) {
                            return;
                        }
                        Content content = Content.transform(contentDetail);
                        if (content == null) {
                            return;
                        }

                        ContentFlowVO contentFlowVO = new ContentFlowVO();
                        contentFlowVO.contentChannel = mContentChannel;
                        contentFlowVO.sortType = mSortType;
                        contentFlowVO.fakeInserted = true;
                        contentFlowVO.content = content;

                        // Long posts use item type 7 and all others type 1, the same choice the
                        // view model makes when it inserts a placeholder on refresh.
                        if (content.isLongPostContent()) {
                            ListItem item = ListItem.create(contentFlowVO, 7);
                            mAdapter.add(item, 0);
                        } else {
                            ListItem item = ListItem.create(contentFlowVO, 1);
                            mAdapter.add(item, 0);
                        }
                        // Scrolls back to the top so the inserted post is visible.
                        mRecyclerView.scrollToPosition(0);
                    } catch (Exception e) {
                        Logger2.error(e);
                    }

                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same guard as in createModel: whichever of the two runs first reads the arguments.
        if (mBoardId == 0) {
            initArgs();
        }
        setCurPage("qzzy");
    }

    @Override
    public void readArgsBundleToBizLogBundle() {
        super.readArgsBundleToBizLogBundle();
    }
}
