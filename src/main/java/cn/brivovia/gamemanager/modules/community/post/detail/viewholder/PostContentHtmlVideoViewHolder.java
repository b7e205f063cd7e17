/*
 * Embeds a post's HTML video: onCreateView finds the HtmlVideoPlayer, setData loads the item's
 * videoUrl into it, and detaching from the window calls stopPlay. As a VideoPlayer it reports
 * itself as a video and exposes the player view as its container.
 */
package cn.brivovia.gamemanager.modules.community.post.detail.viewholder;

import android.view.View;

import cn.brivovia.gamemanager.business.common.videoplayer.html.HtmlVideoPlayer;
import cn.brivovia.gamemanager.modules.community.R;
import cn.brivovia.gamemanager.modules.community.post.detail.model.viewmodel.PostContentHtmlVideoData;

import videoplayer.VideoPlayer;

public class PostContentHtmlVideoViewHolder extends AbsPostDetailViewHolder<PostContentHtmlVideoData> implements View.OnClickListener, VideoPlayer {

    private HtmlVideoPlayer mHtmlVideoPlayer;

    public PostContentHtmlVideoViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onCreateView(View convertView) {
        mHtmlVideoPlayer = $(R.id.html_video);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        stopPlay();
    }

    @Override
    public void setData(PostContentHtmlVideoData data) {
        super.setData(data);
        // The URL is read through getData after super.setData, so it is the item just bound, and
        // each rebind loads the new URL into the same player.
        mHtmlVideoPlayer.loadUrl(getData().videoUrl);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public View getVideoContainer() {
        return mHtmlVideoPlayer;
    }

    @Override
    public boolean isVideo() {
        return true;
    }

    @Override
    public boolean isPlaying() {
        return false;
    }

    @Override
    public void startAutoPlay() {

    }

    @Override
    public void stopPlay() {

    }
}
