package cn.brivovia.library.videoloader.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.norrirel.videoplayer.api.IMediaPlayer;
import com.norrirel.videoplayer.api.SimplePlayerListener;
import com.r2.diablo.arch.component.uniformplayer.adapter.MediaPlayerAdapter;
import com.r2.diablo.arch.component.uniformplayer.player.SimpleVideoView;

import cn.brivovia.library.imageload.ImageLoadView;

/**
 * 带封面的视频 view: 创建时即绑定一个默认播放器; 封面 (自身的, 或外部传入的 view) 在画面开始渲染后隐藏,
 * reshowCover 时重新显示.
 */
public class CoverVideoView extends SimpleVideoView {

    private final ImageLoadView mCoverView;
    private View mExternalCoverView;

    public CoverVideoView(@NonNull Context context) {
        this(context, null);
    }

    public CoverVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CoverVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        bindPlayer(MediaPlayerAdapter.getInstance().createDefaultMediaPlayer(context));
        mCoverView = new ImageLoadView(context);
        mCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mCoverView.setVisibility(GONE);
        addView(mCoverView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        getMediaPlayer().registerPlayerListener(new SimplePlayerListener() {
            @Override
            public void onRenderingStarted(IMediaPlayer mp) {
                hideCover();
            }
        });
    }

    /** Shows the image of the url over the video until it renders. */
    public void setCover(String url) {
        mCoverView.setImageUrl(url);
        mCoverView.setVisibility(VISIBLE);
    }

    /** A cover view outside this view (the list item's own image), hidden while the video plays. */
    public void setExternalCoverView(View coverView) {
        mExternalCoverView = coverView;
    }

    /** Shows the covers again, as when the video leaves its item. */
    public void reshowCover() {
        if (mExternalCoverView != null) {
            mExternalCoverView.setVisibility(VISIBLE);
        }
    }

    private void hideCover() {
        mCoverView.setVisibility(GONE);
        if (mExternalCoverView != null) {
            mExternalCoverView.setVisibility(GONE);
        }
    }
}
