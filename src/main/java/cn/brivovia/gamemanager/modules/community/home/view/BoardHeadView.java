/*
 * Builds the header of a board's community page: avatar, blurred background, counts, join button,
 * active-user avatars, game and guild entries, one activity banner and a horizontally paging list
 * of pinned items. setData fills all of these except the guild entry, which setGuildData handles,
 * and ends in setTopPostData, which merges activity entries and pinned contents into groups for an
 * adapter that loops endlessly once there are two or more groups. While attached, the view listens
 * for the "forum_top_thread" notification, edits the board's pinned list in place and rebuilds
 * that carousel. The host drives paging with startSwitchBanner and stopSwitchBanner, calls release
 * when done, and should call setStatBundle before setData so new item holders receive the stat
 * bundle.
 */
package cn.brivovia.gamemanager.modules.community.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.keys2.BundleUtils2;
import bundle.BundleBuilder;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.business.common.ui.view.HorizontalImageItemsView;
import cn.brivovia.gamemanager.business.common.ui.view.banner.SwitchableRecyclerView;
import cn.brivovia.gamemanager.model.community.ActiviyBanner;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.modules.game.detail.intro.model.pojo.GuildInfo;
import cn.brivovia.gamemanager.model.content.Content;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.model.user.User;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.viewholder.ContentFlowTopItemVH;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.uikit.generic.indicator.CircleIndicator3;
import cn.brivovia.library.util.DrawableUtils;
import format.NumberFormatter;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import navigation.ActiveUsersNavigator;
import stat2.ClickStat;
import ui2.DensityUtils;

import com.alibaba.fastjson.JSON;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BoardHeadView extends LinearLayout implements INotify {
    public final static int DEFAULT_SWITCH_TIME = 4000;
    /**
     * Number of pinned rows shown per page: past this many items the indicator and auto-switching
     * are turned on, and the list is made tall enough for this many rows.
     */
    public static final int DEFAULT_ROW_COUNT = 3;
    private boolean mHasSubscribed = false;
    private ImageLoadView mInfoHeadBg;
    private ImageLoadView mInfoAvatar;
    private TextView mInfoName;
    private LinearLayout mTvGameDetailEntry;
    private LinearLayout mTvGuildEntry;
    private TextView mThemesNum;
    private TextView mFollowedNum;
    private BoardFollowBtn mBtnJoin;
    private ImageLoadView mActivityHead;
    private View mLineView;
    private BoardInfo mBoardInfo;

    private SwitchableRecyclerView mSwitchableRecyclerView;
    private CircleIndicator3 mIndicator;
    private RecyclerViewAdapter<ContentFlowTopItemVH.TopContentGroup> mAdapter;
    private View mContentLy;
    private View mBgLy;
    private Bundle mStatBundle;
    private HorizontalImageItemsView mUserImages;
    private View mUserImagesLy;
    /**
     * 当前滚动到的页数
     */
    private int mSnapPage;
    /**
     * 总页数
     */
    private int mSnapPageLimit;

    /**
     * Advances one page, wraps to 0 once mSnapPage passes mSnapPageLimit, scrolls to that page's
     * first row (page 2 goes to position 6), then reposts itself after DEFAULT_SWITCH_TIME
     * milliseconds until release removes it.
     */
    private Runnable mSwitchRunnable = new Runnable() {
        @Override
        public void run() {
            if (mSwitchableRecyclerView != null) {
                mSnapPage++;
                if (mSnapPage > mSnapPageLimit) {
                    mSnapPage = 0;
                }
                mSwitchableRecyclerView.smoothScrollToPosition(mSnapPage * DEFAULT_ROW_COUNT);
                mSwitchableRecyclerView.postDelayed(mSwitchRunnable, DEFAULT_SWITCH_TIME);
            }
        }
    };
    /**
     * Height in pixels of one pinned row, read once in init; three times this value is the
     * full-page height of the pinned list.
     */
    private int topItemHeight;

    public BoardHeadView(Context context) {
        super(context);
        init();
    }

    public BoardHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BoardHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Bounds must be set by hand because setCompoundDrawables draws with the drawable's own
     * bounds, here 5.8dp wide by 16dp high; returns null when the resource cannot be loaded.
     */
    private Drawable createArrowDrawble() {
        Drawable bg = DrawableUtils.getDrawable(getContext(), R.drawable.ic_ng_more_icon_16dp);
        if (bg != null) {
            bg.setBounds(0, 0, DensityUtils.dpToPx(getContext(), 5.8f), DensityUtils.dpToPx(getContext(), 16f));
        }
        return bg;
    }

    /**
     * 初始化Views
     */
    private void init() {
        // Orientation is set before inflating so the layout's children stack vertically inside
        // this view.
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_board_home_head, this);
        mContentLy = findViewById(R.id.ly_content);
        mInfoHeadBg = (ImageLoadView) findViewById(R.id.iv_head_bg);
        mBgLy = findViewById(R.id.head_bg);
        mInfoAvatar = (ImageLoadView) findViewById(R.id.iv_head_avatar);
        mInfoName = (TextView) findViewById(R.id.tv_head_name);
        mThemesNum = (TextView) findViewById(R.id.tv_head_join_num);
        mFollowedNum = (TextView) findViewById(R.id.tv_head_read_num);
        mBtnJoin = (BoardFollowBtn) findViewById(R.id.tv_join_btn);
        mTvGameDetailEntry = (LinearLayout) findViewById(R.id.ll_game_detail_entry);
        mTvGuildEntry = (LinearLayout) findViewById(R.id.ll_guild_view);
        mActivityHead = (ImageLoadView) findViewById(R.id.iv_activity);
        mLineView = findViewById(R.id.ng_topic_line);
        topItemHeight = getContext().getResources().getDimensionPixelOffset(R.dimen.board_home_top_post_height);
        mUserImagesLy = findViewById(R.id.ll_user_images);
        mUserImages = findViewById(R.id.user_images);
        // Tapping the whole active-users row or any single avatar opens the same active-user list.
        mUserImagesLy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                jumpToActiveUsers();
            }
        });
        mUserImages.setOnImageItemClickListener(new HorizontalImageItemsView.OnImageItemClickListener() {
            @Override
            public void onImageItemClick(int position, HorizontalImageItemsView.ImageItem item) {
                jumpToActiveUsers();
            }
        });
        // The count text beside the avatars gets a trailing arrow only when both the text view and
        // the drawable exist.
        AppCompatTextView rightView = mUserImages.getRightText();
        if (rightView != null) {
            Drawable arrow = createArrowDrawble();
            if (arrow != null) {
                rightView.setCompoundDrawables(null, null, arrow, null);
            }
        }
        initTopPostUI();
    }

    private void initTopPostUI() {
        mSwitchableRecyclerView = (SwitchableRecyclerView) findViewById(R.id.recycler_view);
        mSwitchableRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mSwitchableRecyclerView.setDispatchTouchEvent(false);
        MultiTypeViewHolderFactory factory = new MultiTypeViewHolderFactory();
        // Only view type 0 is registered, so every group is bound by ContentFlowTopItemVH.
        factory.addTypeWithLifeCycle(0, ContentFlowTopItemVH.ITEM_LAYOUT,
                ContentFlowTopItemVH.class, null);
        // Holders receive mBoardInfo and mStatBundle at creation time, so a holder keeps whatever
        // values were current when it was built.
        factory.setCreatedListener(new MultiTypeViewHolderFactory.ViewHolderCreatedListener() {
            @Override
            public void onViewHolderCreated(int typeID, ItemViewHolder vh) {
                if (vh instanceof ContentFlowTopItemVH) {
                    ContentFlowTopItemVH itemVH = (ContentFlowTopItemVH) vh;
                    itemVH.setBoardInfo(mBoardInfo);
                    itemVH.setStatBundle(mStatBundle);
                }
            }
        });
        mAdapter = new RecyclerViewAdapter<ContentFlowTopItemVH.TopContentGroup>(getContext(), new ArrayList<>(), factory) {
            @Override
            public int getItemCount() {
                // Zero or one group gives the real count and no scrolling loop; two or more report
                // Integer.MAX_VALUE so the user can keep paging in one direction.
                return getDataList().size() < 2 ? getDataList().size() : Integer.MAX_VALUE;
            }

            @Override
            public void onBindViewHolder(ItemViewHolder vh, int position) {
                // Maps the virtual position back onto the data: with 2 groups, position 5 binds 5
                // % 2 = 1, the second group.
                super.onBindViewHolder(vh, position % getDataList().size());
            }
        };
        mSwitchableRecyclerView.setAdapter(mAdapter);
        mIndicator = (CircleIndicator3) findViewById(R.id.indicator);
    }

    private void jumpToActiveUsers() {
        // Does nothing until setData has supplied a board.
        if (mBoardInfo != null) {
            ActiveUsersNavigator.open(mBoardInfo.boardId, 0, "");
        }
    }

    /**
     * 获取加入按钮
     */
    public TextView getForumJoinBtn() {
        return mBtnJoin;
    }

    public View getInfoHeadBg() {
        return mBgLy;
    }

    /**
     * 隐藏header信息
     */
    public void hideHeaderInfoView() {
        if (mBgLy != null) {
            mBgLy.setVisibility(GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with the unregister in onDetachedFromWindow, so notifications
        // only arrive while the view is on screen.
        FrameworkManager.getInstance().getEnvironment().registerNotification("forum_top_thread", this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        FrameworkManager.getInstance().getEnvironment().unregisterNotification("forum_top_thread", this);
    }

    @Override
    public void onNotify(Notification2 Notification) {
        String notifyId = Notification.messageName;
        if ("forum_top_thread".equals(notifyId)) {
            ContentDetail detail = (ContentDetail) BundleUtils2.getObject(Notification.bundleData, "content_post");
            if (detail != null) {
                // Ignores pin changes for any other board.
                if (mBoardInfo != null && mBoardInfo.boardId == detail.getBoardId()) {
                    boolean isCancel = BundleUtils2.getBoolean(Notification.bundleData, "state");
                    // Creates the list so a pin can be appended even when the board arrived with
                    // no pinned content.
                    if (mBoardInfo.topContentList == null) {
                        mBoardInfo.topContentList = new ArrayList<>();
                    }
                    // A true "state" means the pin was cancelled: only the first entry with the
                    // same contentId is removed; otherwise the converted post is appended to the
                    // end.
                    if (isCancel) {
                        Iterator<Content> iterator = mBoardInfo.topContentList.iterator();
                        while (iterator.hasNext()) {
                            Content content = iterator.next();
                            if (detail.contentId.equals(content.contentId)) {
                                iterator.remove();
                                break;
                            }
                        }
                    } else {
                        mBoardInfo.topContentList.add(Content.transform(detail));
                    }

                    // Rebuilds the whole carousel from the edited board, including its activity
                    // entries.
                    setTopPostData(mBoardInfo);
                }
            }
        }
    }

    /**
     * 释放资源
     */
    public void release() {
        if (mSwitchableRecyclerView != null) {
            // Stops any pending page switch posted by mSwitchRunnable and lets the join button
            // free its own resources.
            mSwitchableRecyclerView.removeCallbacks(mSwitchRunnable);
        }
        if (mBtnJoin != null) {
            mBtnJoin.release();
        }
    }

    /**
     * 设置头部数据
     */
    public void setData(@NonNull final BoardInfo info) {
        // A null board only hides the game-detail entry and leaves every other part as it was.
        if (info == null) {
            mTvGameDetailEntry.setVisibility(GONE);
            return;

        }
        mBoardInfo = info;
        //加入按钮
        if (info.showBoardJoinButton == 0) {
            // A value of 0 hands the board to the join button; any other value hides it.
            mBtnJoin.setBoardInfo(info);
        } else {
            mBtnJoin.setVisibility(GONE);
        }
        //头像
        String newLogoUrl = info.logoUrl;
        // The view tag remembers the last loaded URL so repeated setData calls with the same logo
        // skip the reload; an untagged view counts as "".
        String oldLogoUrl = mInfoAvatar.getTag() == null ? "" : mInfoAvatar.getTag().toString();
        if (!TextUtils.equals(newLogoUrl, oldLogoUrl)) {
            ImageUtils
                .loadImageIntoViewWithOptions(
                    mInfoAvatar,
                    info.logoUrl,
                    ImageUtils.getDefaultOptions().setCornerRadius(DensityUtils.dpToPx(getContext(), 15)));
            mInfoAvatar.setTag(info.logoUrl);
        }


        newLogoUrl = info.logoUrl;

        // The same logo is loaded again as the header background with an 80 blur radius, tracked
        // by its own tag.
        oldLogoUrl = mInfoHeadBg.getTag() == null ? "" : mInfoHeadBg.getTag().toString();
        if (!TextUtils.equals(newLogoUrl, oldLogoUrl)) {
            ImageUtils.loadImageIntoViewWithOptions(
                    mInfoHeadBg,
                    info.logoUrl,
                    ImageUtils.getDefaultOptions().setBlurRadius(80));
            mInfoHeadBg.setTag(info.logoUrl);
        }
        mInfoName.setText(info.boardName);
        mThemesNum.setText(getContext().getString(R.string.board_post_num, NumberFormatter.formatCount(mBoardInfo.contentCount)));
        // A view count of zero or less hides the counter instead of showing 0.
        if (mBoardInfo.viewCount > 0) {
            //浏览次数
            mFollowedNum.setText(getContext().getString(R.string.board_view_num, NumberFormatter.formatCount(mBoardInfo.viewCount)));
        } else {
            mFollowedNum.setVisibility(GONE);
        }
        if (info.activeUserList == null || info.activeUserList.isEmpty()) {
            mUserImages.setVisibility(GONE);
        } else {
            mUserImages.setVisibility(VISIBLE);
            // The text beside the avatars shows the formatted follower count, not the size of the
            // active-user list.
            mUserImages.setRightText(NumberFormatter.formatCount(info.followCount) + "");
            mUserImages.setRightTextColor(getContext().getResources().getColor(R.color.white));
            List<HorizontalImageItemsView.ImageItem> items = new ArrayList<>();
            for (User user : info.activeUserList) {
                // At most three avatars are shown: a list of five users yields only the first
                // three.
                if (items.size() >= 3) break;
                items.add(new ImageUrlItem(user.avatarUrl));
            }
            mUserImages.setItems(items);
        }

        //游戏详情入口
        if (mBoardInfo.gameZoneStatus != 0) {
            mTvGameDetailEntry.setVisibility(VISIBLE);
            View.OnClickListener gameClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PageRouterMapping.GAME_DETAIL.jumpTo(new BundleBuilder()
                            .put("gameId", info.gameId)
                            .build());
                    // The log reads mBoardInfo when clicked, so it reports the board current at
                    // that moment and 0 if there is none.
                    BizLogBuilder.make("click").eventOfItemClick()
                            .setArgs("btn_name", "btn_click")
                            .setArgs("column_element_name", "qzzy")
                            .setArgs("forum_id", mBoardInfo == null ? 0 : mBoardInfo.boardId)
                            .setArgs("recid", "recid")
                            .commit();
                }
            };
            mTvGameDetailEntry.setOnClickListener(gameClickListener);
            mInfoAvatar.setOnClickListener(gameClickListener);
            mInfoName.setOnClickListener(gameClickListener);
        } else {
            mTvGameDetailEntry.setVisibility(GONE);
        }
        //活动Banner图
        if (info.bannerList == null) {
            mActivityHead.setVisibility(GONE);
        } else if (info.bannerList.size() > 0) {
            final ActiviyBanner banner = info.bannerList.get(0);
            ImageUtils.loadImageIntoViewWithDefaults(mActivityHead, banner.imgUrl);
            mActivityHead.setVisibility(VISIBLE);
            // The exposure event is logged on every setData call that shows a banner, not only the
            // first.
            BizLogBuilder.make("show").eventOfItemExpro()
                    .setArgs("btn_name", "block_show")
                    .setArgs("column_name", "hd_banner")
                    .setArgs("forum_id", mBoardInfo != null ? info.boardId : 0)
                    .setArgs("", banner.activityId)
                    .commit();
            mActivityHead.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    BizLogBuilder.make("click").eventOfItemClick()
                            .setArgs("btn_name", "block_click")
                            .put("column_name", "hd_banner")
                            .put("forum_id", info.boardId)
                            .put("", banner.activityId)
                            .commit();
                    NGNavigation.jumpTo(banner.jumpUrl, null);
                }
            });
            ClickStat.trackBannerClick(mActivityHead, banner.activityId, mStatBundle);
        } else {
            mActivityHead.setVisibility(GONE);
        }

        this.setTopPostData(info);

    }

    private void setTopPostData(BoardInfo info) {
        // 合集活动数据
        List<Content> topItems = new ArrayList<>();
        // Activities come first, each wrapped as a Content that carries only a title, jump URL and
        // activity id.
        if (info != null && info.activityList != null) {
            for (int i = 0; i < info.activityList.size(); i++) {
                ActiviyBanner banner = info.activityList.get(i);
                Content content = new Content();
                content.title = banner.title;
                // displayOrder 3 is what ThemeFlowTopItemView treats as an activity collection
                // entry.
                content.displayOrder = 3;
                content.jumpUrl = banner.jumpUrl;
                content.activityId = banner.activityId;
                topItems.add(content);
            }
        }
        // 置顶内容数据
        if (info != null && info.topContentList != null && !info.topContentList.isEmpty()) {
                // Pinned contents follow the activities, so with 2 activities and 2 pins the order
                // is A1, A2, P1, P2.
                topItems.addAll(info.topContentList);
        }
        if (topItems.size() > 0) {
            // The merged list is split into groups, which are the pages the carousel scrolls
            // through.
            List<ContentFlowTopItemVH.TopContentGroup> topContentGroups = ContentFlowTopItemVH.TopContentGroup.splitIntoGroups(topItems);
            mAdapter.setAll(topContentGroups);
            // Up to three items fit on one page, so no indicator is needed; four or more enable
            // auto-switching and show it.
            if(topItems.size() <= DEFAULT_ROW_COUNT ){
                mIndicator.setVisibility(GONE);
            }else{
                mSwitchableRecyclerView.setAutoSwitch(true);
                mIndicator.setVisibility(VISIBLE);
                if (mSwitchableRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    // Runs after layout so getHeight returns the measured height before the list
                    // is stretched to three full rows and the indicator is bound to the snap
                    // helper.
                    mSwitchableRecyclerView.post(new Runnable() {
                        @Override
                        public void run() {
                            int topContentCount = mBoardInfo.topContentList == null ? 0 : mBoardInfo.topContentList.size();
                            if (topContentCount + topItems.size() > DEFAULT_ROW_COUNT
                                    && mSwitchableRecyclerView.getHeight() < topItemHeight * DEFAULT_ROW_COUNT) {
                                // 数据超过3条时，三行完整展示
                                LinearLayout.LayoutParams layoutParams = (LayoutParams) mSwitchableRecyclerView.getLayoutParams();
                                layoutParams.height = topItemHeight * DEFAULT_ROW_COUNT;
                                mSwitchableRecyclerView.setLayoutParams(layoutParams);
                            }
                            mIndicator.attachToRecyclerView(mSwitchableRecyclerView, mSwitchableRecyclerView.getSnapHelper());
                        }
                    });
                }
            }
        }else{
            // With nothing to show, the adapter is emptied, the indicator hidden and the divider's
            // margins set to zero.
            mAdapter.clear();
            mIndicator.setVisibility(GONE);
            LinearLayout.LayoutParams lp = (LayoutParams) mLineView.getLayoutParams();
            lp.setMargins(0,0,0,0);
            mLineView.setLayoutParams(lp);
        }
    }

    /**
     * 设置公会数据
     *
     * @param guildList
     */
    public void setGuildData(@NonNull final List<GuildInfo> guildList) {
        // A null list and an empty list both hide the guild entry.
        if (guildList == null) {
            mTvGuildEntry.setVisibility(View.GONE);
            return;
        }

        if (guildList.size() > 0) {
            mTvGuildEntry.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    // The list is serialized to JSON under "data" for the guild page; the click
                    // uses the list passed in, not a later one.
                    bundle.putString("data", JSON.toJSONString(guildList));
                    NGNavigation.executeAction(PageRouterMapping.GAME_GUILD.toAction(bundle));
                }
            });
            mTvGuildEntry.setVisibility(View.VISIBLE);
        } else {
            mTvGuildEntry.setVisibility(View.GONE);
        }
    }

    public void setStatBundle(Bundle statBundle) {
        mStatBundle = statBundle;
    }

    public void startSwitchBanner() {
        if (mSwitchableRecyclerView != null) {
            // Applies the same three-row height as setTopPostData, but judged only by the pinned
            // contents, before asking the list to start switching.
            if (mBoardInfo != null && mBoardInfo.topContentList != null && mBoardInfo.topContentList.size() > DEFAULT_ROW_COUNT
                    && mSwitchableRecyclerView.getHeight() < topItemHeight * DEFAULT_ROW_COUNT) {
                // 数据超过3条时，三行完整展示
                LinearLayout.LayoutParams layoutParams = (LayoutParams) mSwitchableRecyclerView.getLayoutParams();
                layoutParams.height = topItemHeight * DEFAULT_ROW_COUNT;
                mSwitchableRecyclerView.setLayoutParams(layoutParams);
            }
            mSwitchableRecyclerView.startAutoSwitch();
        }
    }

    public void stopSwitchBanner() {
        if (mSwitchableRecyclerView != null) {
            mSwitchableRecyclerView.stopAutoSwitch();
        }
    }

    /**
     * Adapts a plain avatar URL to the item type HorizontalImageItemsView displays.
     */
    public static class ImageUrlItem implements HorizontalImageItemsView.ImageItem {
        private String imageUrl;

        public ImageUrlItem(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        @Override
        public String getImageUrl() {
            return this.imageUrl;
        }
    }
}
