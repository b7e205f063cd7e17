/*
 * Shows a card of forum boards that is titled as hot boards or as recently viewed ones, depending
 * on a flag in the activity-scoped view model's forum model. The view model fetches forum data on
 * creation unless it was preloaded, and fetches it again, with banner data, when a notification
 * carrying this fragment's alias arrives. Each list it publishes fills one of three RecyclerViews
 * and hides the other two. Taps on a board open a live room, a game detail page or a board home,
 * and taps and exposures are logged under the same hot-or-recent section the title reflects.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import keep.KeepAnnotation;
import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeViewHolderFactory;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.model.pojo.ForumBoard;
import cn.brivovia.gamemanager.modules.main.home.mine.viewholder.BoardHViewHolder;
import cn.brivovia.gamemanager.modules.main.home.mine.viewholder.BoardVViewHolder;
import cn.brivovia.library.uikit.recyclerview.HorizontalRecyclerView;
import cn.brivovia.library.util.DensityUtil;

import com.brivovia.cs.interact.open.platform.live.dto.LiveRoomDTO;
import com.r2.diablo.arch.componnent.gundamx.core.Alias;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.sdk.tracker.TrackItem;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.util.BundleBuilder2;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近浏览的圈子
 */
@Alias("recently_viewed_forum")
@KeepAnnotation
public class UserCenterForumFragment extends BaseBizRootViewFragment implements INotify {
    private static final String TYPE_SECTION_MY = "MY";
    private static final String TYPE_SECTION_HOT = "hot";
    private View mContentView;
    private TextView mtitleView;
    private HorizontalRecyclerView mHotRecyclerViewH;
    private HorizontalRecyclerView mRecyclerViewH;
    private RecyclerView mRecyclerViewV;
    private View mMoreView;
    /**
     * Three adapters back the three lists; the observer fills only the one whose list it makes
     * visible, so the others keep whatever they last held.
     */
    private RecyclerViewAdapter<ForumBoard> mHotAdapterH;
    private RecyclerViewAdapter<ForumBoard> mAdapterH;
    private RecyclerViewAdapter<ForumBoard> mAdapterV;

    /**
     * Obtained from the activity, so this fragment shares one instance, its preload flag and its
     * LiveData with other fragments of the same activity.
     */
    private UserHeadViewModel mPageViewModel;

    @Override
    public TrackItem getTrackItem() {
        return new TrackItem("");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fetch is skipped when the shared model reports a preload, since its result is
        // expected to reach mListForumBoardList anyway and be delivered by the observer set up in
        // onInitView.
        mPageViewModel = createActivityViewModel(UserHeadViewModel.class);
        if (!mPageViewModel.isHasPreload()) {
            mPageViewModel.requestForumData();
        }
    }

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout_ attributes on the layout's root are not resolved
        // against a container here.
        return inflater.inflate(R.layout.layout_usercenter_forum, null);
    }

    @Override
    public void onInitView() {
        // The content and all three lists start hidden; nothing shows until the first list is
        // delivered to the observer below.
        mContentView = $(R.id.content_view);
        mContentView.setVisibility(View.GONE);
        mtitleView = (TextView) $(R.id.tv_title);
        mMoreView = $(R.id.btn_more);
        mRecyclerViewV = (RecyclerView) $(R.id.rv_forum_list_v);
        mRecyclerViewV.setVisibility(View.GONE);
        mRecyclerViewH = (HorizontalRecyclerView) $(R.id.rv_forum_list_h);
        mRecyclerViewH.setVisibility(View.GONE);
        mHotRecyclerViewH = (HorizontalRecyclerView) $(R.id.rv_forum_list_5_h);
        mHotRecyclerViewH.setVisibility(View.GONE);

        // The adapters must exist before the observer is registered, because onChanged calls
        // setAll on them.
        initHotRecyclerViewH();
        initRecyclerViewH();
        initRecyclerViewV();
        mMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 查看更多点击上报
                statMoreClick();
                // 如果是按热度展示
                String section;
                // The section sent here is "hot" or "my"; the notification goes out before the
                // jump so the community home can switch to that section when it opens.
                if (mPageViewModel.getUserCenterForumModel().getIsShowHotView()) {
                    section = TYPE_SECTION_HOT;
                } else {
                    section = "my";
                }
                Bundle bundle = new Bundle();
                bundle.putString("section", section);
                // 通知切换社区分区，再跳到社区首页
                FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.create("flutter_community_section_switch", bundle));
                PageRouterMapping.COMMUNITY_HOME.jumpTo();
            }
        });
        // Bound to this fragment's lifecycle, so updates arrive only while it is started and stop
        // when it is destroyed.
        mPageViewModel.mListForumBoardList.observe(this, new Observer<List<ForumBoard>>() {
            @Override
            public void onChanged(@Nullable List<ForumBoard> list) {
                mContentView.setVisibility(View.VISIBLE);
                // 如果是按热度展示
                if (mPageViewModel.getUserCenterForumModel().getIsShowHotView()) {
                    mtitleView.setText("热门圈子");
                    if (list.size() > 1) { // 横向列表
                        mHotRecyclerViewH.setVisibility(View.VISIBLE);
                        mRecyclerViewH.setVisibility(View.GONE);
                        mRecyclerViewV.setVisibility(View.GONE);
                        mHotAdapterH.setAll(list);
                    } else { // 竖向列表
                        mHotRecyclerViewH.setVisibility(View.GONE);
                        mRecyclerViewH.setVisibility(View.GONE);
                        mRecyclerViewV.setVisibility(View.VISIBLE);
                        mAdapterV.setAll(list);
                    }
                } else {
                    mtitleView.setText("最近浏览");
                    if (list.size() > 1) { // 横向列表
                        mHotRecyclerViewH.setVisibility(View.GONE);
                        mRecyclerViewH.setVisibility(View.VISIBLE);
                        mRecyclerViewV.setVisibility(View.GONE);
                        mAdapterH.setAll(list);
                    } else { // 竖向列表
                        mHotRecyclerViewH.setVisibility(View.GONE);
                        mRecyclerViewH.setVisibility(View.GONE);
                        mRecyclerViewV.setVisibility(View.VISIBLE);
                        mAdapterV.setAll(list);
                    }
                }
            }
        });
    }

    private void initHotRecyclerViewH() {
        // Hot row: every card is sized so that 4.5 cards span the screen width minus the 32dp
        // margin, leaving half a card visible at the edge.
        mHotRecyclerViewH.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        MultiTypeViewHolderFactory createFactory = new MultiTypeViewHolderFactory();
        // 横排
        createFactory.addTypeWithListener(0, BoardHViewHolder.RES_ID, BoardHViewHolder.class, new BoardHViewHolder.OnBoardActionListener() {
            @Override
            public void onItemClick(ForumBoard item, int position) {
                jumpToBoard(item);
                statBoardClick(item, position);
            }

            @Override
            public void onItemExposed(ForumBoard item, int position) {
                statBoardExposure(item, position);
            }
        });
        createFactory.setCreatedListener(new MultiTypeViewHolderFactory.ViewHolderCreatedListener() {
            @Override
            public void onViewHolderCreated(int viewType, ItemViewHolder viewHolder) {
                if (viewHolder instanceof BoardHViewHolder) {
                    ViewGroup.LayoutParams layoutParams = viewHolder.getView().getLayoutParams();
                    // Worked example: with a 1080-pixel screen and dip2px returning 96, (1080 -
                    // 96) / 4.5 = 218.67, which the cast truncates to 218 pixels.
                    layoutParams.width = (int) ((DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getActivity(), 32.0f)) / 4.5);
                    viewHolder.getView().setLayoutParams(layoutParams);
                }
            }
        });
        mHotAdapterH = new RecyclerViewAdapter<>(getContext(), new ArrayList<ForumBoard>(), createFactory);
        mHotRecyclerViewH.setAdapter(mHotAdapterH);
    }

    private void initRecyclerViewH() {
        // Recent row: the same card type and listener as the hot row, but cards are sized so that
        // exactly four fill the width.
        mRecyclerViewH.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        MultiTypeViewHolderFactory createFactory = new MultiTypeViewHolderFactory();

        // 横排
        createFactory.addTypeWithListener(0, BoardHViewHolder.RES_ID, BoardHViewHolder.class, new BoardHViewHolder.OnBoardActionListener() {
            @Override
            public void onItemClick(ForumBoard item, int position) {
                jumpToBoard(item);
                statBoardClick(item, position);
            }

            @Override
            public void onItemExposed(ForumBoard item, int position) {
                statBoardExposure(item, position);
            }
        });
        createFactory.setCreatedListener(new MultiTypeViewHolderFactory.ViewHolderCreatedListener() {
            @Override
            public void onViewHolderCreated(int viewType, ItemViewHolder viewHolder) {
                if (viewHolder instanceof BoardHViewHolder) {
                    ViewGroup.LayoutParams layoutParams = viewHolder.getView().getLayoutParams();
                    // The expression is assigned to an int without a cast, so it is integer
                    // division: (1080 - 96) / 4 = 246 pixels, with any remainder dropped.
                    layoutParams.width = (DensityUtil.getScreenWidth(getContext()) - DensityUtil.dip2px(getActivity(), 32.0f)) / 4;
                    viewHolder.getView().setLayoutParams(layoutParams);
                }
            }
        });
        mAdapterH = new RecyclerViewAdapter<>(getContext(), new ArrayList<ForumBoard>(), createFactory);
        mRecyclerViewH.setAdapter(mAdapterH);
    }

    private void initRecyclerViewV() {
        // Vertical list with default orientation; its cards keep the width from BoardVViewHolder's
        // layout, as no created-listener resizes them.
        mRecyclerViewV.setLayoutManager(new LinearLayoutManager(getContext()));
        MultiTypeViewHolderFactory createFactory = new MultiTypeViewHolderFactory();
        // 竖排
        createFactory.addTypeWithListener(0, BoardVViewHolder.RES_ID, BoardVViewHolder.class, new BoardVViewHolder.OnBoardActionListener() {
            @Override
            public void onItemClick(ForumBoard item, int position) {
                jumpToBoard(item);
                statBoardClick(item, position);
            }

            @Override
            public void onItemExposed(ForumBoard item, int position) {
                statBoardExposure(item, position);
            }

        });
        mAdapterV = new RecyclerViewAdapter<>(getContext(), new ArrayList<ForumBoard>(), createFactory);
        mRecyclerViewV.setAdapter(mAdapterV);
    }

    private void jumpToBoard(ForumBoard item) {
        // Only a liveRoom that is on air opens the live room.
        if (item.liveRoom != null && item.liveRoom.isLiveOn()) {
            // 直播房间
            String roomId = String.valueOf(item.liveRoom.id);
            // Live ids and the game id are passed as strings under param_ keys, unlike the board
            // branch, which puts raw values.
            Bundle args = new BundleBuilder2()
                    .putString("param_live_id", String.valueOf(item.liveRoom.getLiveId()))
                    .putString("param_room_id", roomId)
                    .putString("param_game_id", String.valueOf(item.gameId))
                    .build();
            PageRouterMapping.LIVE_ROOM.jumpTo(args);
        } else {
            // board_info carries the board converted by toBoardInfo, so the target page has the
            // board's details as well as its ids.
            Bundle args = new BundleBuilder2().put("gameId", item.gameId)
                    .put("board_id", item.boardId)
                    .putValue("board_info", item.toBoardInfo())
                    .build();
            // Only a positive gameId opens the game detail page; 0 or a negative id falls through
            // to the plain board home with the same arguments.
            if (item.gameId > 0) {
                // In this branch liveRoom is null or off air, so every game board opens on the
                // zq_forum tab.
                if (item.liveRoom == null || !item.liveRoom.isLiveOn()) {
                    // 游戏圈，跳转综合页
                    args.putString("tabTag", "zq_forum");
                }

                PageRouterMapping.GAME_DETAIL.jumpTo(args);
            } else {
                PageRouterMapping.BOARD_HOME.jumpTo(args);
            }
        }
    }


    /**
     * 统计圈子卡片点击事件
     */
    private void statBoardClick(ForumBoard item, int position) {
        // 如果是按热度展示
        String section;
        // "rm" marks the hot view and "zjll" the recently viewed one; statBoardExposure picks the
        // section by the same rule, so clicks and exposures of one card share a section.
        if (mPageViewModel.getUserCenterForumModel().getIsShowHotView()) {
            section = "rm";
        } else {
            section = "zjll";
        }
        // Position is the adapter position passed in by the view holder listener, so it counts
        // within whichever list was tapped.
        BizLogBuilder builder = BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "zjllqz")
                .setArgs("column_element_name", section)
                .setArgs("position", position)
                .setArgs("forum_id", item.boardId)
                .setArgs("game_id", item.gameId);
        // The live fields are logged only while the room is on air. A tapped room that is off air
        // is logged as a plain board.
        if (item.liveRoom != null && item.liveRoom.isLiveOn()) {
            builder.setArgs("live_room_id", item.liveRoom.id)
                    .setArgs("live_id", item.liveRoom.getLiveId())
                    .setArgs("k1", "live");
        }

        builder.commit();
    }

    /**
     * 统计圈子卡片曝光事件
     */
    private void statBoardExposure(ForumBoard item, int position) {
        // 如果是按热度展示
        String section;
        if (mPageViewModel.getUserCenterForumModel().getIsShowHotView()) {
            section = "rm";
        } else {
            section = "zjll";
        }
        // Mirrors statBoardClick with a "show" event, so exposure and click records carry the same
        // card, section, position and ids.
        BizLogBuilder builder = BizLogBuilder.make("show")
                .eventOfItemExpro()
                .setArgs("card_name", "zjllqz")
                .setArgs("column_element_name", section)
                .setArgs("position", position)
                .setArgs("forum_id", item.boardId)
                .setArgs("game_id", item.gameId);
        if (item.liveRoom != null && item.liveRoom.isLiveOn()) { // 直播中进行特殊标记
            builder.setArgs("live_room_id", item.liveRoom.id)
                    .setArgs("live_id", item.liveRoom.getLiveId())
                    .setArgs("k1", "live");
        }
        builder.commit();
    }

    /**
     * 点击更多
     */
    private void statMoreClick() {
        // Logs the more button under the same card_name as the board events, but with a btn_name
        // and no section, position or ids.
        BizLogBuilder.make("click")
                .eventOfItemClick()
                .setArgs("card_name", "zjllqz")
                .setArgs("btn_name", "gd")
                .commit();

    }

    @Override
    public void onNotify(Notification2 notification) {
        super.onNotify(notification);
        // The action compared is the same string as the @Alias on this class; any other action
        // gets only the base class handling.
        if ("recently_viewed_forum".equals(notification.action)) {
            // 刷新横幅和圈子数据
            mPageViewModel.requestBannerData();
            // Results are not handled here; a refreshed list arrives through mListForumBoardList
            // and redraws the card in the observer.
            mPageViewModel.requestForumData();
        }
    }

    /**
     * Adds no behaviour beyond the base class resume handling.
     */
    @Override
    public void onResume() {
        super.onResume();
    }
}
