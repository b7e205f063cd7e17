/*
 * Overlay that offers the next video once one has finished, showing cover, title, author, and
 * comment and like counts, with play, replay, share, back and more actions. Each constructor
 * inflates the layout and pushes it below the status bar. setData fills it from a content detail
 * and sizes the content box by screen type. Clicks become ControllerCallback calls, so a callback
 * must be set through setControllerCallBack before taps do anything.
 */
package cn.brivovia.moment.videodetail.view.video;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.model.content.ContentDetail;
import cn.brivovia.gamemanager.modules.moment.R;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.util.DensityUtil;

import app.TextFormatter;

import ui2.DensityUtils;

/**
 * 视频推荐播放下一视频资讯详情view
 */
public class RecNextVideoInfoView extends FrameLayout implements View.OnClickListener {

    private ContentDetail contentDetail;

    private ImageLoadView coverView;
    private TextView titleView;
    private ImageLoadView avatarView;
    private TextView nameView;
    private TextView commentNumView;
    private TextView likeNumView;
    private TextView playView;
    private TextView replyView;
    private TextView shareView;
    private View nextVideoLayout;
    private LinearLayout nextVideoContainer;
    private View toolBar;
    private View statusView;

    private View backBtn;
    private View moreBtn;

    private View replayLayout;
    private ControllerCallback controllerCallback;

    public RecNextVideoInfoView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public RecNextVideoInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecNextVideoInfoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {

        // Read once here; both the status placeholder height and the container's top margin use
        // it, so the content sits below the status bar.
        int statusBarHeight = DensityUtil.getStatusBarHeight();

        LayoutInflater.from(getContext()).inflate(R.layout.layout_video_rec_next_video_view, this);

        nextVideoLayout = findViewById(R.id.rl_next_video);
        coverView = findViewById(R.id.iv_cover);
        titleView = findViewById(R.id.tv_title);
        avatarView = findViewById(R.id.iv_avatar);
        nameView = findViewById(R.id.tv_name);
        commentNumView = findViewById(R.id.tv_comment_num);
        likeNumView = findViewById(R.id.tv_like_num);
        playView = findViewById(R.id.tv_play);
        replyView = findViewById(R.id.tv_reply);
        shareView = findViewById(R.id.tv_share);
        toolBar = findViewById(R.id.tool_bar);
        backBtn = findViewById(R.id.btn_back);
        moreBtn = findViewById(R.id.btn_more);
        replayLayout = findViewById(R.id.ly_replay);

        // 状态栏的占位 view
        statusView = findViewById(R.id.status_view);

        ViewGroup.LayoutParams statusViewParams = statusView.getLayoutParams();
        // Only from KitKat on does the placeholder take that height; older versions keep the
        // layout's own height.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            statusViewParams.height = statusBarHeight;
            statusView.setLayoutParams(statusViewParams);
        }

        // 下一视频内容布局
        nextVideoContainer = findViewById(R.id.ly_next_video);
        // The cast needs margin-capable layout params; setData later casts the same params to
        // RelativeLayout params.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) nextVideoContainer.getLayoutParams();
        layoutParams.topMargin = statusBarHeight;
        nextVideoContainer.setLayoutParams(layoutParams);

        nextVideoLayout.setOnClickListener(this);
        playView.setOnClickListener(this);
        replyView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        moreBtn.setOnClickListener(this);
    }

    /**
     * Maps clicks by id: the play text and the next-video row go to onPlayNextClick, replay to
     * onRePlayBtnClick, back to onBackBtnClick, and share and more to onShareBtnClick. Without a
     * callback every click is ignored, and the back branch hides the toolbar only when a callback
     * exists.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_play || id == R.id.rl_next_video) {
            if (controllerCallback != null) {
                controllerCallback.onPlayNextClick();
            }

        } else if (id == R.id.tv_reply) {
            if (controllerCallback != null) {
                controllerCallback.onRePlayBtnClick();
            }

        } else if (id == R.id.btn_back) {
            if (controllerCallback != null) {
                controllerCallback.onBackBtnClick();
                toolBar.setVisibility(GONE);
            }

        } else if (id == R.id.tv_share || id == R.id.btn_more) {
            if (controllerCallback != null) {
                controllerCallback.onShareBtnClick();
            }
        }
    }

    public void setControllerCallBack(ControllerCallback callback) {
        this.controllerCallback = callback;
    }

    public void setData(ContentDetail contentDetail, int screenType, boolean isVertical) {
        // A null detail returns at once and keeps what was shown. Cover, avatar and name change
        // only when video or user is present, so they can keep values from an earlier detail.
        // Title and counts are always replaced, with counts formatted by
        // TextFormatter.formatCountWan.
        if (contentDetail == null) {
            return;
        }
        this.contentDetail = contentDetail;
        if (contentDetail.video != null) {
            ImageUtils.loadImageIntoViewWithDefaults(coverView, contentDetail.video.getCoverUrl());
        }

        titleView.setText(contentDetail.title);

        if (contentDetail.user != null) {
            ImageUtils.loadImageIntoViewWithDefaults(avatarView, contentDetail.user.avatarUrl);
            nameView.setText(contentDetail.user.nickName);
        }

        commentNumView.setText(TextFormatter.formatCountWan(contentDetail.commentCount));
        likeNumView.setText(TextFormatter.formatCountWan(contentDetail.likeCount));

        // 全屏
        if (1 == screenType) {
            toolBar.setVisibility(VISIBLE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nextVideoContainer.getLayoutParams();
            layoutParams.width = DensityUtils.dipToPx(getContext(), 328);
            nextVideoContainer.setLayoutParams(layoutParams);
        } else {
            toolBar.setVisibility(GONE);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) nextVideoContainer.getLayoutParams();
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            nextVideoContainer.setLayoutParams(layoutParams);
        }
    }

    /**
     * Host actions for the overlay, invoked only from onClick.
     */
    public interface ControllerCallback {
        /**
         * 点击重播
         */
        void onRePlayBtnClick();

        /**
         * 点击返回
         */
        void onBackBtnClick();

        /**
         * 点击分享
         */
        void onShareBtnClick();

        /**
         * 播放下一个视频
         */
        void onPlayNextClick();
    }
}
