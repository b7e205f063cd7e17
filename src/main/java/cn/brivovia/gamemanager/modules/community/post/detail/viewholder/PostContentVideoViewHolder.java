/*
 * Shows a post's video as a cover image with a play button inside a card sized from the video's
 * dimensions. It also acts as a VideoPlayer so other code can start, stop or query playback for
 * this row. Playback goes through the CoverVideoPlayerManager singleton, keyed by the video URL
 * and the row's adapter position, so startPlay, stopPlay and isPlaying must all see the same pair.
 * Tapping the cover opens the moment feed page for moment content and plays inline otherwise.
 * Detaching the row stops playback.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentVideoData;
import cn.brivovia.library.imageload.ImageLoader;
import cn.brivovia.library.imageload.NGImageView;
import cn.brivovia.library.util.DensityUtil;

import app.video2.CoverVideoPlayerManager;
import app.video2.VolumeManager;

import app.util.BundleBuilder2;

import java.util.HashMap;

import ui2.DensityUtils;

import videoplayer.VideoPlayer;

/**
 * 视频内容，视图实现
 */
public class PostContentVideoViewHolder extends AbsPostDetailViewHolder<PostContentVideoData> implements View.OnClickListener, VideoPlayer {


    private CardView mPlayerVideoLy;
    private NGImageView mPlayerVideoImage;
    private View mPlayerVideoBtn;
    private FrameLayout mPlayerEmbedFrameLy;
    /**
     * Read once in the constructor; the card's size is computed from it on each bind.
     */
    private int mScreenWidth;

    public PostContentVideoViewHolder(View itemView) {
        super(itemView);
        mScreenWidth = DensityUtil.getScreenWidth(getContext());
    }

    @Override
    public void onCreateView(View view) {
        mPlayerVideoLy = (CardView) $(R.id.fl_video_container);
        mPlayerVideoImage = (NGImageView) $(R.id.iv_video_mask);
        mPlayerVideoBtn = $(R.id.btn_play_video);
        mPlayerEmbedFrameLy = (FrameLayout) $(R.id.video_view);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stopping on detach keeps a row that has scrolled away from playing on. It uses the URL
        // and position of the last bound data.
        stopPlay();
    }

    @Override
    public void setData(PostContentVideoData data) {
        super.setData(data);

        mPlayerVideoLy.setVisibility(View.VISIBLE);
        // Both the play button and the cover image go to onClick, which tells them apart by id.
        mPlayerVideoBtn.setOnClickListener(this);
        mPlayerVideoImage.setOnClickListener(this);
        // Without video metadata the card keeps its earlier layout parameters and cover image.
        if (mPanelData.video != null) {
            int videoWidth = mPanelData.video.width;
            int videoHeight = mPanelData.video.height;

            ViewGroup.LayoutParams layoutParams = getVideoLayoutParams(videoWidth, videoHeight);

            mPlayerVideoLy.setLayoutParams(layoutParams);
            //获取封面和加载封面
            if (!TextUtils.isEmpty(mPanelData.getCoverUrl())) {
                ImageUtils.loadImageIntoViewWithDefaults(mPlayerVideoImage, mPanelData.getCoverUrl());
            } else {
                ImageUtils.loadImageIntoViewWithDefaults(mPlayerVideoImage, ImageLoader.getResourceUrl(R.drawable.ng_video_bg));
            }
        }

    }

    /**
     * 获取视频的布局参数
     */
    private ViewGroup.LayoutParams getVideoLayoutParams(int videoWidth, int videoHeight) {
        // The card's current LayoutParams object is changed in place and returned. A portrait
        // video with a positive width gets half of (screen width minus 32dp). Its height follows
        // the aspect ratio but is capped at a 16:9 portrait height. Example: a 1080px screen at 3x
        // density gives (1080 - 96) * 0.5 = 492px wide. A 720x1600 video would be 1093px tall, so
        // it is capped to 874px.
        ViewGroup.LayoutParams layoutParams = mPlayerVideoLy.getLayoutParams();
        if (videoHeight > videoWidth && videoWidth > 0) {
            //对视频的最长比例做个约束，即最长不能超过横向的16：9
            int maxWidth = (int) ((mScreenWidth - DensityUtils.dpToPx(getContext(), 32)) * 0.5);

            layoutParams.width = maxWidth;
            int height = (int) (maxWidth * 1.0f / videoWidth * videoHeight);
            //最大的高度，按16：9计算

            int maxHeight = (int) (maxWidth * 16.0f / 9.0f);
            layoutParams.height = Math.min(height, maxHeight);

        } else {
            // Landscape, square or zero-width video takes the full width minus 32dp at 16:9, so
            // the division by videoWidth above never sees zero. For example, 984px wide gives 984
            // * 9 / 16 = 553px tall.
            layoutParams.width = mScreenWidth - DensityUtils.dpToPx(getContext(), 32);
            layoutParams.height = layoutParams.width * 9 / 16;
        }
        return layoutParams;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_play_video || v.getId() == R.id.iv_video_mask) {
            // Tapping moment content never plays inline; it opens the moment feed with the content
            // id. A missing args object falls back to an empty source and an empty scene map.
            if (mPanelData.isMomentContent()) {
                //短视频跳转
                String source = mPanelData.args == null ? "" : mPanelData.args.getMomentSource();
                HashMap<String, String> scene = mPanelData.args == null ? new HashMap<String, String>() : mPanelData.args.getMomentScene();
                PageRouterMapping.MOMENT_FEED_FLOW.jumpTo(new BundleBuilder2()
                        .putString("content_id", mPanelData.contentId)
                        .putString("source", source)
                        .putMap("scene_context", scene).build());
            } else {
                startPlay(false);
            }
        }
    }

    /**
     * Stats values fall back to empty strings for a missing recId or contentId. The mute state is
     * passed to the manager before playback starts. The two branches differ only in the scene
     * number and scene name given to startPlayForScene.
     */
    private void startPlay(boolean isAutoPlay) {
        HashMap<Object, Object> videoStatsData = new HashMap<Object, Object>();
        videoStatsData.put("recid", TextUtils.isEmpty(mPanelData.recId) ? "" : mPanelData.recId);
        videoStatsData.put("content_id", TextUtils.isEmpty(mPanelData.contentId) ? ""
            : mPanelData.contentId);
        videoStatsData.put("url", mPanelData.getVideoUrl());
        videoStatsData.put("content_type", "sp");

        CoverVideoPlayerManager.getInstance().onSetVolumeMute(VolumeManager.isVolumeMuted(1));

        if (mPanelData.isMomentContent()) {
            //短视频数据
            CoverVideoPlayerManager.getInstance().startPlayForScene(258,
                "content_video",
                mPlayerEmbedFrameLy,
                "",
                mPanelData.getVideoUrl(),
                mPlayerVideoImage,
                mPanelData.getVideoFormat(),
                mPanelData.getVideoHttpHeader(),
                getAdapterPosition(), isAutoPlay, videoStatsData);
        } else {
            //帖子视频数据
            CoverVideoPlayerManager.getInstance().startPlayForScene(257,
                "content_post",
                mPlayerEmbedFrameLy,
                "",
                mPanelData.getVideoUrl(),
                mPlayerVideoImage,
                mPanelData.getVideoFormat(),
                ((PostContentVideoData) mPanelData).getVideoHttpHeader(),
                getAdapterPosition(),
                isAutoPlay,
                //统计数据
                videoStatsData);
        }
    }

    @Override
    public void startAutoPlay() {
        // Autoplay bypasses onClick, so moment content plays inline here instead of opening the
        // feed page.
        startPlay(true);
    }

    @Override
    public void stopPlay() {
        CoverVideoPlayerManager.stopPlayByUrl(mPanelData.getVideoUrl(), getAdapterPosition(), "normal");
    }

    @Override
    public View getVideoContainer() {
        return mPlayerVideoLy;
    }

    @Override
    public boolean isPlaying() {
        // Uses the same URL and adapter position key as startPlay and stopPlay.
        return CoverVideoPlayerManager.isUrlPlaying(mPanelData.getVideoUrl(), getAdapterPosition());
    }

    @Override
    public boolean isVideo() {
        return true;
    }
}
