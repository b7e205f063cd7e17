/*
 * Holds one video row read from the system media store and produces a cached JPEG thumbnail for
 * it. loadThumbnail runs on a background executor and locks on this instance. It reuses a
 * thumbnail path already set, or a file already in the app cache folder, and otherwise decodes a
 * frame and writes it there. Every path ends by posting the callback to the main thread with this
 * object, whose getThumbnailPath() is null when no thumbnail could be made. equals and hashCode
 * both depend only on videoId and filePath.
 */
package cn.brivovia.videouploader.album;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import cn.brivovia.library.util.HashUtils;

import cn.brivovia.library.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import log.Logger;

import app.threads2.TaskExecutors;

public class LocalVideoInfo {

    private static final String THUMBNAIL_CACHE_DIR = "thumbnail_cache";
    public long videoId;
    public String filePath;
    public long duration;
    public int width;
    public int height;
    public long fileSize;

    /**
     * 视频的缩略图路径
     */
    private String thumbnailPath;

    public LocalVideoInfo() {
    }

    /**
     * Expects the cursor to sit on a row that has the _ID, DATA, DURATION, WIDTH and HEIGHT
     * columns; fileSize comes from the file on disk, which File.length reports as 0 if the file is
     * missing.
     */
    public LocalVideoInfo(Cursor cursor) {
        videoId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        filePath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        width = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.WIDTH));
        height = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.HEIGHT));
        fileSize = new File(filePath).length();
    }

    public String getThumbnailPath() {
        return thumbnailPath;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LocalVideoInfo that = (LocalVideoInfo) o;

        if (videoId != that.videoId) return false;
        return TextUtils.equals(filePath, that.filePath);
    }

    public void loadThumbnail(final Context context, final ThumbnailCallback callback) {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                // Locking on the instance means two loads of the same object run one after the
                // other, so the second one finds the path the first one set and does not write the
                // same cache file again.
                synchronized (LocalVideoInfo.this) {
                    if (!TextUtils.isEmpty(getThumbnailPath()) && new File(getThumbnailPath()).exists()) {
                        // 如果有缓存的图片则直接回调给外面
                        postThumbnailCallback(callback);
                        return;
                    }

                    // Cleared so that a path whose file has since been deleted is not reported;
                    // each failure branch below leaves it null.
                    thumbnailPath = null;
                    // 设置缩略图缓存目录
                    String parentPath = HashUtils.hash(videoId + filePath);
                    File parent = new File(context.getCacheDir(), THUMBNAIL_CACHE_DIR);
                    File fileCache = new File(parent, parentPath);
                    if (fileCache.exists()) {
                        thumbnailPath = fileCache.getAbsolutePath();
                        postThumbnailCallback(callback);
                        return;
                    }
                    // 生成缩略图
                    Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(filePath, MediaStore.Video.Thumbnails.MINI_KIND);
                    // 保存到cache目录中
                    if (bitmap != null) {
                        // The mkdirs result is ignored; if the folder cannot be made, opening the
                        // stream throws an IOException, which is caught below.
                        parent.mkdirs();
                        FileOutputStream outputStream = null;
                        try {
                            outputStream = new FileOutputStream(fileCache);
                            if (bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream)) {
                                thumbnailPath = fileCache.getAbsolutePath();
                            }
                        } catch (IOException e) {
                            Logger.warn(e);
                        } finally {
                            IoUtils.closeQuietly(outputStream);
                            // A JPEG that failed to compress or threw partway is deleted, so that
                            // a later load cannot mistake it for a valid cache hit through the
                            // exists() check.
                            if (thumbnailPath == null) {
                                fileCache.delete();
                            }
                        }
                    } else {
                        Logger.warn("Thumbnail bitmap is null");
                    }
                    // Posted even when generation failed, so callers always hear back, sometimes
                    // with a null path.
                    postThumbnailCallback(callback);
                }
            }
        });
    }

    /**
     * The callback receives this instance on the main thread, so it can update views directly.
     */
    private void postThumbnailCallback(final ThumbnailCallback callback) {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                callback.onLoadThumbnailPath(LocalVideoInfo.this);
            }
        });
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into an int by XOR-ing its high and low halves, and mixes in the
        // path hash only when the path is non-null, which stays consistent with equals.
        int result = (int) (videoId ^ (videoId >>> 32));
        if (filePath != null) {
            result = 31 * result + filePath.hashCode();
        }
        return result;
    }

    @Override
    public String toString() {
        return "LocalVideoInfo{" +
                "id=" + videoId +
                ", path='" + filePath + '\'' +
                ", duration=" + duration +
                ", width=" + width +
                ", height=" + height +
                ", thumbnailPath='" + thumbnailPath + '\'' +
                '}';
    }

    public interface ThumbnailCallback {

        void onLoadThumbnailPath(LocalVideoInfo newData);

    }

}
