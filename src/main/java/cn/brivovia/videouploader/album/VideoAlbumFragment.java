/*
 * Lets the user choose a local video from a four-column grid whose first row is a full-width text
 * header. After storage permission is granted, startLoad queries the media store on a worker
 * thread, newest modified first, and hands the list to the main thread to fill the adapter or to
 * show the empty or error state. Each cell loads its thumbnail asynchronously and checks the size
 * and duration limits when tapped. Passing cells open a preview player, and a positive result from
 * it makes the fragment return the video's fields as its result bundle and close. The mLoading
 * flag stops loads from overlapping.
 */
package cn.brivovia.videouploader.album;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.gardero.hradapter.RecyclerViewAdapter;
import cn.gardero.hradapter.model.AdapterList;
import cn.gardero.hradapter.viewholder.ItemViewHolder;
import cn.gardero.hradapter.viewholder.MultiTypeHolderFactory;
import cn.brivovia.gamemanager.business.common.R;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizRootViewFragment;
import cn.brivovia.gamemanager.business.common.ui.NGStateView;
import cn.brivovia.gamemanager.business.common.ui.toolbar.ToolBar;
import cn.brivovia.gamemanager.business.common.videoplayer.SimpleVideoPlayerFragment;
import cn.brivovia.library.imageloader.NGImageView;
import cn.brivovia.library.uikit.generic.divider.GridDividerItemDecoration;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;

import ui2.DensityUtils;

import app.TextFormatter;

import app.activity.FrameworkManager;

import java.util.ArrayList;
import java.util.List;

import log.Logger;

import app.permission4.PermissionCallback2;
import app.permission4.PermissionHelper;

import app.threads2.TaskExecutors;

public class VideoAlbumFragment extends BaseBizRootViewFragment {

    /**
     * 200 * 1024 * 1024 = 209,715,200 bytes; the long suffix makes the product a long.
     */
    private static final long MAX_FILE_SIZE = 200 * 1024 * 1024l;
    /**
     * 15 minutes in milliseconds, 900,000, matching the millisecond duration from the media store.
     */
    private static final long MAX_DURATION = 15 * 60 * 1000l;

    private static final int COLUMN_COUNT = 4;

    private NGStateView mNGStateView;
    private RecyclerView mRecyclerView;
    private RecyclerViewAdapter mAdapter;

    /**
     * Set in startLoad and cleared only inside runnables posted to the main thread, so it is only
     * read and written on the main thread.
     */
    private boolean mLoading;

    @Override
    public View onInflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_album, container, false);
    }

    @Override
    public void onInitView() {
        ToolBar toolBar = (ToolBar) mRootView.findViewById(R.id.header_bar);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        mNGStateView = (NGStateView) findViewById(R.id.ng_state_view);
        mNGStateView.setOnErrorToRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error state reloads; the mLoading guard in startLoad ignores it
                // if a load is already running.
                startLoad();
            }
        });
        toolBar.setSubMode("\u9009\u62e9\u89c6\u9891", "");

        MultiTypeHolderFactory viewHolderFactory = new MultiTypeHolderFactory();
        // View type 0 binds each LocalVideoInfo to a VideoViewHolder; the holder calls this
        // listener only if its getListener() returns an OnVideoSelectedListener.
        viewHolderFactory.withTypeAndListener(0, R.layout.video_album_item, VideoViewHolder.class,
                new VideoViewHolder.OnVideoSelectedListener() {
                    @Override
                    public void onVideoSelected(LocalVideoInfo videoInfo) {
                        Bundle resultBundle = new Bundle();
                        resultBundle.putBoolean("result", true);
                        resultBundle.putString("url", videoInfo.filePath);
                        resultBundle.putString("imageUrl", videoInfo.getThumbnailPath());
                        resultBundle.putLong("duration", videoInfo.duration);
                        resultBundle.putInt("width", videoInfo.width);
                        resultBundle.putInt("height", videoInfo.height);
                        // "publish_source" is copied from the launch arguments; it is -1 when
                        // there are no arguments, and Bundle.getInt gives 0 when the arguments
                        // lack that key.
                        Bundle b = getBundleArguments();
                        resultBundle.putInt("publish_source", b != null ? b.getInt("publish_source") : -1);
                        // The result is set before the back press so the caller receives it when
                        // this fragment closes.
                        setResultBundle(resultBundle);
                        onActivityBackPressed();
                    }
                });
        mAdapter = new RecyclerViewAdapter(getContext(), new AdapterList(), viewHolderFactory);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), COLUMN_COUNT);
        mRecyclerView.setLayoutManager(layoutManager);
        // Position 0 is the header added below with addHeader, so it spans all four columns and
        // every video takes one column; this depends on the header staying the first adapter
        // position.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The header spans the whole row
                return position == 0 ? COLUMN_COUNT : 1;
            }
        });
        mRecyclerView.addItemDecoration(new GridDividerItemDecoration(COLUMN_COUNT, DensityUtils.dpToPx(getContext(), 4), 1));
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.parseColor("#FF666666"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setLineSpacing(0f, 1.3f);
        textView.setPadding(
                DensityUtils.dpToPx(getContext(), 16),
                DensityUtils.dpToPx(getContext(), 8),
                DensityUtils.dpToPx(getContext(), 16),
                DensityUtils.dpToPx(getContext(), 9)
        );
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("\u8bf7\u9009\u62e9\u4f60\u8981\u53d1\u5e03\u7684\u89c6\u9891\uff0c\u5bb9\u91cf\u4e0d\u80fd\u5927\u4e8e");
        // The colour span covers only the second appended segment, from start to the length after
        // that append; SPAN_EXCLUSIVE_EXCLUSIVE keeps the text appended afterwards from inheriting
        // the colour.
        int start = builder.length();
        builder.append("200MB/15\u5206\u949f");
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#F67B29")), start, builder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.append("\u3002\u53d1\u5e03\u7684\u89c6\u9891\u5ba1\u6838\u901a\u8fc7\u540e\u624d\u80fd\u88ab\u5176\u4ed6\u7528\u6237\u770b\u5230\u5594\u3002");
        textView.setText(builder);
        mAdapter.addHeader(textView);
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mAdapter);
        // Loading starts only after storage permission is granted; a denial shows a toast and
        // leaves the screen.
        PermissionHelper.requestStoragePermission(getActivity(), new PermissionCallback2() {
            @Override
            public void onPermissionGranted() {
                startLoad();
            }

            @Override
            public void onPermissionDenied() {
                ToastUtils.showToast("\u6ca1\u6709\u5b58\u50a8\u6743\u9650");
                onActivityBackPressed();
            }
        });
    }


    private void startLoad() {
        if (mLoading) return;
        mLoading = true;
        mNGStateView.setState(NGStateView.ContentState.LOADING);
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                Cursor cursor = null;
                try {
                    // A null projection requests every column, which the LocalVideoInfo
                    // constructor needs; a null cursor is turned into an exception so it reaches
                    // the error state.
                    cursor = getContext().getContentResolver().query(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Video.Media.DATE_MODIFIED + " DESC");
                    if (cursor == null) throw new Exception("cursor is null");
                    List<LocalVideoInfo> videoInfoList = new ArrayList<>();
                    while (cursor.moveToNext()) {
                        // Each LocalVideoInfo constructor also reads the file length, and this
                        // runs on the worker thread.
                        videoInfoList.add(new LocalVideoInfo(cursor));
                    }
                    dispatchLoadSuccess(videoInfoList);
                } catch (Exception e) {
                    dispatchLoadError(e);
                } finally {
                    // The cursor is closed on success, on the null-cursor throw and on any
                    // row-reading failure.
                    if (cursor != null) cursor.close();
                }
            }
        });
    }

    /**
     * Logs on the worker thread and then moves the UI change and the flag reset to the main
     * thread, so a retry becomes possible again.
     */
    private void dispatchLoadError(final Exception e) {
        Logger.warn(e);
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                mNGStateView.setState(NGStateView.ContentState.ERROR);
                mLoading = false;
            }
        });
    }

    private void dispatchLoadSuccess(final List<LocalVideoInfo> videoInfoList) {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                Logger.debug("VideoAlbumFragment LoadSuccess " + String.valueOf(videoInfoList));
                // An empty query result shows the empty state with its own message and image
                // instead of an empty grid.
                if (videoInfoList.isEmpty()) {
                    mNGStateView.setViewState(NGStateView.ContentState.EMPTY, "\u627e\u4e0d\u5230\u89c6\u9891\u6587\u4ef6", R.drawable.ng_group_empty_default_img);
                } else {
                    // addAll appends the videos after the header row.
                    mAdapter.addAll(videoInfoList);
                    mNGStateView.setState(NGStateView.ContentState.CONTENT);
                }
                mLoading = false;
            }
        });
    }

    @Override
    public String getModuleName() {
        return "common";
    }

    public static class VideoViewHolder extends ItemViewHolder<LocalVideoInfo> implements LocalVideoInfo.ThumbnailCallback, View.OnClickListener {

        private final TextView mDurationView;
        private final NGImageView mThumbnailView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            mThumbnailView = (NGImageView) itemView.findViewById(R.id.video_thumbnail);
            mDurationView = (TextView) itemView.findViewById(R.id.video_duration);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            final LocalVideoInfo videoInfo = getData();
            if (videoInfo == null) return;
            // The size limit is checked first, then the duration limit, and both use a strict
            // greater-than: a file of exactly 209,715,200 bytes passes, a 250 MB file is rejected
            // whatever its length, and a duration of 0 passes.
            if (videoInfo.fileSize > VideoAlbumFragment.MAX_FILE_SIZE) {
                ToastUtils.showToast(getContext(), "\u8be5\u89c6\u9891\u6587\u4ef6\u592a\u5927\u4e86\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u3002");
                return;
            }
            if (videoInfo.duration > VideoAlbumFragment.MAX_DURATION) {
                ToastUtils.showToast(getContext(), "\u8be5\u89c6\u9891\u592a\u957f\u4e86\uff0c\u8bf7\u91cd\u65b0\u9009\u62e9\u3002");
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("videoUrl", videoInfo.filePath);
            bundle.putBoolean("extra_ba_anim", false);
            // The preview screen gets the file path under "videoUrl"; videoInfo is final so the
            // result listener still refers to the video that was tapped, even if the holder has
            // been rebound since.
            FrameworkManager.getInstance().getEnvironment().startFragmentForResult(SimpleVideoPlayerFragment.class.getName(), bundle, new IResultListener() {
                @Override
                public void onResult(Bundle bundle) {
                    // Selection is reported only when the preview returns a bundle with "result"
                    // true; a null bundle or a false flag does nothing.
                    if (bundle != null && bundle.getBoolean("result")) {
                        Object listener = getListener();
                        if (listener instanceof OnVideoSelectedListener) {
                            ((OnVideoSelectedListener) listener).onVideoSelected(videoInfo);
                        }
                    }
                }
            });
        }

        @Override
        public void onLoadThumbnailPath(LocalVideoInfo newData) {
            // Holders are recycled and thumbnails arrive later, so the image is applied only if
            // this holder still shows a video with the same id and path.
            if (newData.equals(getData())) {
                String thumbnailPath = newData.getThumbnailPath();
                String url = TextUtils.isEmpty(thumbnailPath) ? thumbnailPath : "file://" + thumbnailPath;
                mThumbnailView.setImageURL(url);
            }
        }

        @Override
        public void setData(LocalVideoInfo data) {
            super.setData(data);
            if (data != null) {
                // Every bind starts a thumbnail load; when the thumbnail is already cached, the
                // callback comes back quickly without decoding the video again.
                data.loadThumbnail(getContext(), VideoViewHolder.this);
                // The duration in milliseconds goes to TextFormatter.formatDuration for display.
                mDurationView.setText(TextFormatter.formatDuration(data.duration));
            }
        }

        /**
         * Implemented by the fragment to receive the video the user confirmed in the preview.
         */
        public interface OnVideoSelectedListener {
            void onVideoSelected(LocalVideoInfo videoInfo);
        }

    }
}
