/*
 * Builds the header at the top of a topic's home page. On construction it inflates
 * view_topic_home_head into this vertical LinearLayout, looks up the child views and sets up a
 * horizontal list of boards. Callers then pass a TopipHomeBaseInfo to setData. setData fills the
 * logo, background, name and description, and shows the content and view counts only when they are
 * positive. Last, it shows or hides the board list depending on whether any boards are present.
 * Tapping a board opens that board through the static openBoardDetail, which needs no instance.
 */
package cn.brivovia.gamemanager.modules.community.home.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import bundle.BundleBuilder;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.community.BoardInfo;
import cn.brivovia.gamemanager.model.content.topic.Topic;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.home.model.pojo.TopipHomeBaseInfo;
import cn.brivovia.gamemanager.modules.community.home.viewholder.TopicFlowTopItemVH;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.DrawableUtils;

import format.NumberFormatter;

import app.constant.ForumKeys;

import app.lifecycle.ItemEventListener;

import ui2.DensityUtils;

import java.util.ArrayList;

/**
 * 社区话题首页头部，包括话题头像头图和话题描述，以及话题访问量
 */
public class TopicHeadView extends LinearLayout {

    //话题详情
    private TopipHomeBaseInfo headInfo;
    //头图控件
    private View headBgView;
    private View contentLayout;
    /**
     * Background image, loaded from the same logoUrl as the avatar.
     */
    private ImageLoadView headBgImage;
    //话题头像
    private ImageLoadView avatarImage;
    //话题名称
    private TextView nameText;
    //参与人数
    private TextView joinNumText;
    //总访问量
    private TextView readNumText;
    //话题描述
    private TextView descText;
    //包含的版块列表
    private View boardsLayout;
    /**
     * Horizontal list of the topic's boards, inside the section that setTopPostData shows or
     * hides.
     */
    private RecyclerView boardRecyclerView;
    /**
     * Starts with an empty list; setTopPostData replaces its contents with setAll on each bind
     * that has boards.
     */
    private RecyclerViewAdapter<BoardInfo> boardAdapter;

    /**
     * Every constructor calls initViews, so the child views exist whichever constructor the layout
     * inflater or code uses.
     */
    public TopicHeadView(Context context) {
        super(context);
        initViews();
    }

    public TopicHeadView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public TopicHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private Drawable loadMoreIcon() {
        Drawable mIcon = DrawableUtils.getDrawable(getContext(), R.drawable.ic_ng_more_icon_horizontal);
        if (mIcon != null) {
            mIcon.setBounds(0, 0, DensityUtils.dpToPx(getContext(), 5.8f), DensityUtils.dpToPx(getContext(), 10));
        }
        return mIcon;
    }

    private void initViews() {
        setOrientation(VERTICAL);
        // Inflates with this view as the root, so the layout's children attach directly to it;
        // every findViewById below depends on this having run first.
        LayoutInflater.from(getContext()).inflate(R.layout.view_topic_home_head, this);
        headBgView = findViewById(R.id.iv_head_bg);
        contentLayout = findViewById(R.id.ly_content);
        headBgImage = findViewById(R.id.iv_head_bg);
        avatarImage = findViewById(R.id.iv_head_avatar);
        nameText = findViewById(R.id.tv_head_name);
        joinNumText = findViewById(R.id.tv_head_join_num);
        readNumText = findViewById(R.id.tv_head_read_num);
        descText = findViewById(R.id.tv_head_desc);
        boardsLayout = findViewById(R.id.ll_boards);
        //话题版块列表
        initBoardList();
    }

    private void initBoardList() {
        boardRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // Horizontal and not reversed, so boards scroll left to right in list order.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        boardRecyclerView.setLayoutManager(linearLayoutManager);
        MultiTypeHolderFactory<BoardInfo> factory = new MultiTypeHolderFactory<>();
        // Every board is bound by TopicFlowTopItemVH under view type 0; a tap opens that board
        // with tab index 0.
        factory.withTypeAndListener(0, TopicFlowTopItemVH.ITEM_LAYOUT, TopicFlowTopItemVH.class, new ItemEventListener<BoardInfo>() {
            @Override
            public void onItemClick(View view, int position, BoardInfo boardInfo) {
                openBoardDetail(boardInfo, 0, "");
            }

            // Status changes reported by an item are ignored.
            @Override
            public void onItemChanged(int nextStatus, BoardInfo boardInfo) {
            }
        });
        boardAdapter = new RecyclerViewAdapter<BoardInfo>(getContext(), new ArrayList<>(), factory) {
            @Override
            public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
                super.onBindViewHolder(itemViewHolder, i);
            }

            @Override
            public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
                return super.onCreateViewHolder(viewGroup, i);
            }
        };
        boardRecyclerView.setAdapter(boardAdapter);
    }

    /**
     * 跳转到圈子
     *
     * @param boardInfo
     */
    public static void openBoardDetail(BoardInfo boardInfo, int position, String flowType) {
        // The bundle holds a fixed "from" tag and the position as tab_index, and ForumRouter
        // receives it together with the board.
        Bundle bundle = new BundleBuilder()
                .putString("from", "tzxqy")
                .putInt("tab_index", position)
                .create();
        ForumKeys.ForumRouter.openBoardInfo(boardInfo, bundle);
    }

    private void setTopPostData(TopipHomeBaseInfo topipHomeBaseInfo) {
        // Hides the whole board section when the info is null, or its list is null or empty, so no
        // empty strip is left; otherwise it shows the section and replaces the adapter contents.
        if(topipHomeBaseInfo == null || topipHomeBaseInfo.boardInfoList == null || topipHomeBaseInfo.boardInfoList.isEmpty()) {
            boardsLayout.setVisibility(GONE);
            return;
        } else {
            boardsLayout.setVisibility(VISIBLE);
            boardAdapter.setAll(topipHomeBaseInfo.boardInfoList);
        }
    }

    public void setData(@NonNull TopipHomeBaseInfo headInfo) {
        // A null info or a null topicDetail returns before any view changes, so whatever was bound
        // before stays on screen.
        if (headInfo == null || headInfo.topicDetail == null) {
            return;
        }
        this.headInfo = headInfo;
        // The avatar and the header background both load topicDetail.logoUrl.
        ImageUtils.loadImageIntoViewWithDefaults(avatarImage, headInfo.topicDetail.logoUrl);
        ImageUtils.loadImageIntoViewWithDefaults(headBgImage, headInfo.topicDetail.logoUrl);
        nameText.setText(headInfo.topicDetail.topicName);
        descText.setText(headInfo.topicDetail.topicDesc);
        // A count of zero or below hides the label rather than showing 0. A positive count goes
        // through NumberFormatter.formatCount and is inserted into the board_join_num string.
        if(headInfo.topicDetail.topicContentCount > 0) {
            joinNumText.setText(getContext().getString(R.string.board_join_num, NumberFormatter.formatCount(headInfo.topicDetail.topicContentCount)));
            joinNumText.setVisibility(VISIBLE);
        } else {
            joinNumText.setVisibility(GONE);
        }
        // Same rule for the view count, using board_view_num.
        if(headInfo.topicDetail.topicViewCount > 0) {
            readNumText.setText(getContext().getString(R.string.board_view_num, NumberFormatter.formatCount(headInfo.topicDetail.topicViewCount)));
            readNumText.setVisibility(VISIBLE);
        } else {
            readNumText.setVisibility(GONE);
        }
        // Runs after the topic fields are set, so the board list comes from the same info object.
        setTopPostData(headInfo);
    }

}
