/*
 * Compresses and uploads local pictures, either one at a time or as a batch. submitUpload runs an
 * UploadTask through TaskExecutors and keeps its Future in tasks, keyed by the pic's hashCode, so
 * that cancelTask and cancelAll can interrupt it. The entry is removed when a success or failure
 * callback is delivered. UploadTask reads the image size, checks the static urlCache, downsamples
 * tall or wide non-GIF images against the screen size, and then hands the file to OssFileUploader.
 * uploadBatch splits a list into single uploads and gathers their callbacks into one BatchCallback
 * result, and each stage reports a tech log event through UploadStat.Builder.
 */
package app.editpic;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;
import upload.UploadCallback;
import cn.brivovia.gamemanager.business.common.upload.OssFileUploader;
import cn.brivovia.gamemanager.modules.community.post.edit.pojo.EditContentPic;
import cn.brivovia.library.stat.BizLogBuilder2;
import cn.brivovia.library.util.BitmapHelper;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.library.util.IoUtils;
import log.Logger2;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * 跟图片编辑功能相关的逻辑，主要包括对图片的压缩以及上传
 */
public class EditPicUploader {

    /**
     * Tech log event keys passed to UploadStat.Builder.report: START when a task begins, then
     * SUCCESS, FAIL or CANCEL depending on how it ends.
     */
    private static final String START_EVENT = "act_pic_upload_start";
    private static final String SUCCESS_EVENT = "act_pic_upload_succ";
    private static final String FAIL_EVENT = "act_pic_upload_fail";
    private static final String CANCEL_EVENT = "act_pic_upload_cancel";

    /**
     * Pending single uploads, keyed by the pic's hashCode. A second submit with the same hash
     * replaces the earlier Future, so cancelTask reaches only the later one. The map is
     * synchronized because entries are added from the submitting thread and removed in runnables
     * posted through postToMain.
     */
    private Map<Integer, Future> tasks = Collections.synchronizedMap(new HashMap<Integer, Future>());
    /**
     * Static, so every uploader instance shares it. It is filled on each upload success, even one
     * whose task was interrupted, and it is read before compression, so a repeated local path
     * skips both compress and upload.
     */
    private static Map<String, String> urlCache = Collections.synchronizedMap(new HashMap<String, String>()); // <LocalPath, RemoteUrl>

    public interface PicCallback {
        void onSuccess(EditContentPic pic);

        void onFailure(EditContentPic pic, String msg);

        void onProgress(EditContentPic pic, int width, int height);
    }

    public interface BatchCallback {
        void onBatchSuccess(ArrayList<EditContentPic> pics);

        void onBatchFailure(ArrayList<EditContentPic> pics, ArrayList<Integer> errorIndex);
    }

    /**
     * Wraps each Uri in a new EditContentPic in list order; null or empty input gives an empty
     * list, never null.
     */
    public static LinkedList<EditContentPic> toPicList(ArrayList<Uri> localUrls) {
        if (localUrls == null || localUrls.isEmpty()) {
            return new LinkedList<>();
        }

        LinkedList<EditContentPic> pics = new LinkedList<>();
        for (Uri s : localUrls) {
            pics.add(new EditContentPic(s));
        }
        return pics;
    }

    /**
     * Maps each pic to its local path string, or to its remote URL when the local path is null or
     * empty. A pic with neither is dropped, so the result can be shorter than the input and
     * positions may not line up.
     */
    public static ArrayList<String> toPathList(LinkedList<EditContentPic> pics) {
        if (pics == null || pics.isEmpty()) {
            return new ArrayList<>();
        }

        ArrayList<String> localUrls = new ArrayList<>();
        for (EditContentPic pic : pics) {
            if (pic.localPath != null && !TextUtils.isEmpty(pic.localPath.toString())) {
                localUrls.add(pic.localPath.toString());
            } else if (!TextUtils.isEmpty(pic.remoteUrl)) {
                localUrls.add(pic.remoteUrl);
            }
        }
        return localUrls;
    }

    /**
     * Application context from SdkEnvironment, used for bitmap options, screen size, the image
     * directory and the content resolver.
     */
    private Context getAppContext() {
        return SdkEnvironment.getInstance().getApplication();
    }

    /**
     * Reports SUCCESS at once on the calling thread, then delivers onSuccess and removes the
     * pending Future through postToMain. With a null callback the Future stays in tasks.
     */
    private void postSuccess(final EditContentPic pic, final PicCallback callback, final UploadStat.Builder stat) {
        stat.report(SUCCESS_EVENT);
        if (callback != null) {
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    tasks.remove(pic.hashCode());
                    callback.onSuccess(pic);
                }
            });
        }
    }

    /**
     * Called from every batch callback with the counts as they stand; only the call where
     * successes plus failures reach the batch size posts a result. When all succeed, the success
     * list is sorted by EditContentPic's own ordering, since uploads finish out of order. On any
     * failure, only the failed pics and their sorted indexes are delivered, and the successful
     * ones are not passed on.
     */
    private void notifyBatchIfComplete(final int size, final int successCount, final int failCount, final BatchCallback callback,
                                       final ArrayList<EditContentPic> pics, final ArrayList<EditContentPic> temp, final ArrayList<Integer> errorIndex) {
        if (size == successCount + failCount) {
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    if (failCount == 0) {
                        Collections.sort(pics);
                        callback.onBatchSuccess(pics);
                    } else {
                        Collections.sort(errorIndex);
                        callback.onBatchFailure(temp, errorIndex);
                    }
                }
            });
        }
    }

    /**
     * Logs the failure and reports FAIL with msg as error_msg, then delivers onFailure and drops
     * the pending Future through postToMain.
     */
    private void postFailure(final EditContentPic pic, final PicCallback callback, final String msg, final UploadStat.Builder stat) {
        Logger2.debug("EditPic### upload fail pic:" + pic.localPath + " reason: " + msg);
        stat.setErrorMsg(msg).report(FAIL_EVENT);
        if (callback != null) {
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    tasks.remove(pic.hashCode());
                    callback.onFailure(pic, msg);
                }
            });
        }
    }

    /**
     * Used once per task to pass the original image size, before any cache check or compression;
     * progress from the upload itself is not forwarded.
     */
    private void postProgress(final EditContentPic pic, final PicCallback callback, final int width, final int height) {
        if (callback != null) {
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    callback.onProgress(pic, width, height);
                }
            });
        }
    }

    /**
     * Iterating the key set of a synchronizedMap needs a lock on the map itself, or a concurrent
     * put or remove could break the loop. cancel(true) interrupts a running task, which UploadTask
     * checks through Thread.interrupted.
     */
    public void cancelAll() {
        Logger2.debug("EditPic### kill all task");
        synchronized (tasks) {
            for (Integer hash : tasks.keySet()) {
                Future future = tasks.get(hash);
                if (future != null) {
                    Logger2.debug("EditPic### future kill task: " + hash);
                    future.cancel(true);
                }
            }
            tasks.clear();
        }
    }

    /**
     * Removes and interrupts the Future stored under the pic's hashCode; a pic that already
     * finished or was never submitted does nothing.
     */
    public void cancelTask(EditContentPic pic) {
        Future future = tasks.remove(pic.hashCode());
        if (future != null) {
            Logger2.debug("EditPic### future kill task pic:" + pic.localPath);
            future.cancel(true);
        }
    }

    /**
     * Returns at once, and results arrive through callback. See tasks for how entries are keyed.
     */
    public void submitUpload(EditContentPic pic, PicCallback callback) {
        FutureTask future = TaskExecutors.submitFuture(new UploadTask(this, pic, callback));
        tasks.put(pic.hashCode(), future);
    }

    /**
     * Runs the split on a worker thread; the batch callback fires once, after every pic has
     * succeeded or failed. An empty list submits nothing and so never calls back.
     */
    public void uploadBatch(ArrayList<EditContentPic> pics, BatchCallback callback) {
        TaskExecutors.execute(new BatchUploadTask(this, pics, callback));
    }

    /**
     * Submits one upload per pic and wraps each in a PicCallback that counts results and records
     * the position of each failure.
     */
    private class BatchUploadTask implements Runnable {

        private final ArrayList pics;
        private final BatchCallback batchCallback;
        private final EditPicUploader uploader;

        BatchUploadTask(EditPicUploader uploader, ArrayList pics, BatchCallback batchCallback) {
            this.uploader = uploader;
            this.pics = pics;
            this.batchCallback = batchCallback;
        }

        @Override
        public void run() {
            int index = 0;

            // One-element arrays let the anonymous callbacks below change the counts, since
            // captured locals must be effectively final. Every callback arrives through
            // postToMain, so the counts and lists change on that one thread.
            final int[] successCount = {0};
            final int[] failCount = {0};

            final ArrayList<EditContentPic> successList = new ArrayList<>();
            final ArrayList<EditContentPic> failList = new ArrayList<>();
            final ArrayList<Integer> errorIndex = new ArrayList<>();

            for (final EditContentPic pic : (ArrayList<EditContentPic>) pics) {
                // Fixed copy of the position for this pic's callback, because index keeps
                // advancing.
                final int itemIndex = index;
                String localPath = pic.localPath.toString();

                final PicCallback callback = new PicCallback() {
                    @Override
                    public void onSuccess(EditContentPic pic) {
                        successCount[0]++;
                        successList.add(pic);
                        uploader.notifyBatchIfComplete(pics.size(), successCount[0], failCount[0], batchCallback, successList, failList, errorIndex);
                    }

                    @Override
                    public void onFailure(EditContentPic pic, String msg) {
                        failCount[0]++;
                        int pos = 0;
                        // An insertion search by position keeps errorIndex ascending and failList
                        // aligned with it. Example: failures at items 3 then 1 give errorIndex
                        // [3], then pos 0 for item 1, so [1, 3], with failList in the same order.
                        while (pos < errorIndex.size() && errorIndex.get(pos) < itemIndex) {
                            pos++;
                        }
                        errorIndex.add(pos, itemIndex);
                        failList.add(pos, pic);
                        uploader.notifyBatchIfComplete(pics.size(), successCount[0], failCount[0], batchCallback, successList, failList, errorIndex);
                    }

                    @Override
                    public void onProgress(EditContentPic pic, int width, int height) {

                    }
                };

                // Remote pictures need no upload
                if (localPath.startsWith("http")) {
                    // The prefix test also matches https. The path is used as the remote URL as
                    // is, and the pic counts as a success without an upload.
                    pic.remoteUrl = pic.localPath.toString();
                    // Posted rather than called directly, so remote pics are counted on the same
                    // thread and path as uploaded ones.
                    TaskExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(pic);
                        }
                    });
                } else {
                    submitUpload(pic, callback);
                }
                index++;
            }
        }

    }

    /**
     * 上传单张图片：过长或过宽的静态图片先压缩，再上传
     */
    public class UploadTask implements Runnable {

        public final PicCallback listener;
        public final EditPicUploader uploader;
        public final EditContentPic pic;

        public UploadTask(EditPicUploader uploader, EditContentPic pic, PicCallback listener) {
            this.uploader = uploader;
            this.pic = pic;
            this.listener = listener;
        }

        @Override
        public void run() {
            Logger2.debug("EditPic### Begin upload pic:" + pic.localPath);

            // One stat builder per task. Fields set on it carry into every later report of this
            // task, so START already holds the image size and the gif flag.
            final UploadStat.Builder stat = new UploadStat.Builder();

            boolean gif = pic.isGif();
            stat.setGif(gif);

            int compressedWidth, compressedHeight;
            // Only the size fields are read here; the same options object later gets inSampleSize
            // and is reused for the real decode.
            final BitmapFactory.Options options = BitmapHelper.getBitmapOptions(uploader.getAppContext(), pic.localPath);
            final int imgWidth = options.outWidth;
            final int imgHeight = options.outHeight;
            compressedWidth = imgWidth;
            compressedHeight = imgHeight;
            boolean needCompress = false;

            final int screenWidth = DensityUtil.getScreenWidth(uploader.getAppContext());
            final int screenHeight = DensityUtil.getScreenHeight(uploader.getAppContext());

            // Compared below to tell a relatively tall image (smaller widthRatio) from a
            // relatively wide one (smaller heightRatio).
            float widthRatio = imgWidth * 1f / screenWidth;
            float heightRatio = imgHeight * 1f / screenHeight;

            stat.setImgWidth(imgWidth);
            stat.setImgHeight(imgHeight);

            // Notify progress with image origin width and height
            uploader.postProgress(pic, listener, imgWidth, imgHeight);
            stat.report(START_EVENT);

            // On a cache hit the earlier remote URL is reused with no compress or upload, and
            // lastWidth and lastHeight take the original size.
            if (urlCache.containsKey(pic.localPath.toString())) {
                Logger2.debug("EditPic### Hit cache: " + pic.localPath);
                stat.setHitCache(true);
                pic.remoteUrl = urlCache.get(pic.localPath.toString());
                pic.lastWidth = imgWidth;
                pic.lastHeight = imgHeight;
                uploader.postSuccess(pic, listener, stat);
                return;
            }

            // A tall image wider than the screen is sampled by widthRatio. Example on a 1080x1920
            // screen: 3000x9000 gives widthRatio 2.78 and heightRatio 4.69, so inSampleSize 2. The
            // two tests use strict < and >, so at most one applies and equal ratios skip
            // compression.
            if (widthRatio < heightRatio && imgWidth > screenWidth) {
                needCompress = true;
                Logger2.debug("EditPic### Need compress super long pic h*w = " + imgHeight + "*" + imgWidth + " " + pic.localPath);
                options.inSampleSize = uploader.calcSampleSize(widthRatio);
            }
            // A wide image taller than the screen is sampled by heightRatio, the mirror of the
            // case above.
            if (widthRatio > heightRatio && imgHeight > screenHeight) {
                needCompress = true;
                Logger2.debug("EditPic### Need compress super width pic h*w = " + imgHeight + "*" + imgWidth + " " + pic.localPath);
                options.inSampleSize = uploader.calcSampleSize(heightRatio);
            }

            // GIFs are never re-encoded, even when large, and are uploaded from the original Uri.
            if (!needCompress || gif) {
                Logger2.info("EditPic### no need compress: " + pic.localPath);
                pic.localCompressPath = pic.localPath;
            } else {
                long compressStartTime = System.currentTimeMillis();
                stat.setCompressed(true);

                InputStream in = null;
                File targetFile = BitmapHelper.createImageDir(uploader.getAppContext()); // Target compressed file

                try {
                    in = uploader.getAppContext().getContentResolver().openInputStream(pic.localPath);
                    // Decodes with the sample size chosen above; an inSampleSize of 1 still
                    // re-encodes the full image as JPEG.
                    Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
                    compressedHeight = bitmap.getHeight();
                    compressedWidth = bitmap.getWidth();

                    stat.setCompressedHeight(compressedHeight);
                    stat.setCompressedWidth(compressedWidth);

                    boolean isSaved = BitmapHelper.saveAsJpeg(bitmap, targetFile);
                    // Recycled right after saving, to free pixel memory before the upload starts.
                    if (!bitmap.isRecycled()) {
                        bitmap.recycle();
                    }
                    if (isSaved) {
                        // Height comes first in the suffix: a 1500x4500 (w x h) decode saved to
                        // img becomes img_4500x1500. If the rename fails, the unrenamed file is
                        // used.
                        String newCompressPath = targetFile.getAbsolutePath() + "_" + compressedHeight + "x" + compressedWidth;
                        boolean rename = targetFile.renameTo(new File(newCompressPath));
                        if (rename) {
                            pic.localCompressPath = Uri.parse("file://" + newCompressPath);
                        } else {
                            pic.localCompressPath = Uri.fromFile(targetFile);
                        }
                        stat.setCompressTime(System.currentTimeMillis() - compressStartTime);
                        Logger2.debug("EditPic### compress complete h*w = " + compressedHeight + "*" + compressedWidth
                                + "  \n" + pic.localPath + " \n" + pic.localCompressPath + "\nrename:" + rename);
                    }
                } catch (FileNotFoundException e) {
                    // Both caught errors end the task with a user-facing message, which the stat
                    // reports under FAIL.
                    uploader.postFailure(pic, listener, "图片文件不存在", stat);
                    return;
                } catch (OutOfMemoryError e) {
                    uploader.postFailure(pic, listener, "内存不足", stat);
                    return;
                } finally {
                    IoUtils.closeQuietly(in);
                }
            }

            // Thread.interrupted also clears the flag. A task cancelled during compression stops
            // here, reports CANCEL and calls no callback.
            if (Thread.interrupted()) {
                Logger2.debug("EditPic### kill task finally " + pic.localPath);
                stat.report(CANCEL_EVENT);
                return;
            }

            // Size of the uploaded file, compressed or not
            final int lastWidth = compressedWidth;
            final int lastHeight = compressedHeight;
            final long uploadStartTime = System.currentTimeMillis();
            Logger2.debug("EditPic### upload begin pic:" + pic.localPath);
            // The callbacks run wherever OssFileUploader calls them, and each one checks for
            // interruption again before reporting.
            new OssFileUploader().uploadAppImage(
                    new File(pic.localCompressPath.getPath()),
                    new UploadCallback() {

                        @Override
                        public void onUploadProgress(String key, long progress, long total) {

                        }

                        @Override
                        public void onUploadFailure(String key, String errorCode, String error) {
                            // An interrupted task drops the failure without a report or callback.
                            if (Thread.interrupted()) {
                                Logger2.debug("EditPic### kill task finally " + pic.localPath);
                                return;
                            }

                            // Upload time is measured from just before the uploadAppImage call to
                            // this callback.
                            stat.setUploadTime(System.currentTimeMillis() - uploadStartTime);
                            uploader.postFailure(pic, listener, errorCode + " " + error, stat);
                        }

                        @Override
                        public void onUploadSuccess(String key, final String remoteUrl) {
                            // Cached before the interruption check, so even a cancelled upload
                            // serves later requests for the same local path.
                            urlCache.put(pic.localPath.toString(), remoteUrl);
                            Logger2.debug("EditPic### upload success pic:" + pic.localPath + ", remoteUrl=" + remoteUrl);

                            if (Thread.interrupted()) {
                                Logger2.debug("EditPic### kill task finally " + pic.localPath);
                                return;
                            }

                            stat.setUploadTime(System.currentTimeMillis() - uploadStartTime);
                            if (listener != null) {
                                // Unlike postSuccess, the SUCCESS report and the pic fields are
                                // set inside the posted runnable, and only when a listener exists.
                                TaskExecutors.postToMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        stat.report(SUCCESS_EVENT);
                                        tasks.remove(pic.hashCode());
                                        pic.remoteUrl = remoteUrl;
                                        pic.lastHeight = lastHeight;
                                        pic.lastWidth = lastWidth;
                                        listener.onSuccess(pic);
                                    }
                                });
                            }
                        }
                    }
            );
        }
    }

    /**
     * 粗略计算图片缩放比：ratio < 1.5 取 1，ratio < 2 取 2，其余取 (int) ratio
     */
    private int calcSampleSize(float ratio) {
        // Example: a ratio of 1.3 gives 1, 1.8 gives 2, and 3.7 gives 3. Callers pass a ratio
        // above 1, since they only sample when that side exceeds the screen.
        return ratio < 1.5 ? 1 : (ratio < 2 ? 2 : (int) ratio);
    }

    /**
     * A copy of a Builder's fields made by build(); the task itself reports straight from the
     * Builder.
     */
    public static class UploadStat {
        public boolean hitCache;
        public boolean gif;
        public boolean compressed;
        public String errorMsg;

        public int imgWidth;
        public int imgHeight;
        public int compressedWidth;
        public int compressedHeight;

        public long compressTime;
        public long uploadTime;

        private UploadStat(Builder builder) {
            this.hitCache = builder.hitCache;
            this.gif = builder.gif;
            this.compressed = builder.compressed;
            this.errorMsg = builder.errorMsg;
            this.imgWidth = builder.imgWidth;
            this.imgHeight = builder.imgHeight;
            this.compressedWidth = builder.compressedWidth;
            this.compressedHeight = builder.compressedHeight;
            this.uploadTime = builder.uploadTime;
            this.compressTime = builder.compressTime;
        }

        public static final class Builder {
            private boolean hitCache;
            private boolean gif;
            private boolean compressed;
            private String errorMsg;

            private int imgWidth;
            private int imgHeight;
            private int compressedWidth;
            private int compressedHeight;

            private long compressTime;
            private long uploadTime;

            public Builder() {
            }

            public UploadStat build() {
                return new UploadStat(this);
            }

            public Builder setUploadTime(long uploadTime) {
                this.uploadTime = uploadTime;
                return this;
            }

            public Builder setCompressTime(long compressTime) {
                this.compressTime = compressTime;
                return this;
            }

            public Builder setCompressed(boolean compressed) {
                this.compressed = compressed;
                return this;
            }

            /**
             * Sends every field as a string argument under eventKey. Flags become 1 or 0,
             * error_msg stays null until setErrorMsg, and sizes and times left unset go out as 0.
             */
            public void report(String eventKey) {
                Map<String, String> args = new HashMap<>();
                args.put("hit_cache", String.valueOf(hitCache ? 1 : 0));
                args.put("is_gif", String.valueOf(gif ? 1 : 0));
                args.put("is_compress", String.valueOf(compressed ? 1 : 0));
                args.put("error_msg", errorMsg);

                args.put("img_w", String.valueOf(imgWidth));
                args.put("img_h", String.valueOf(imgHeight));

                args.put("img_lw", String.valueOf(compressedWidth));
                args.put("img_lh", String.valueOf(compressedHeight));

                args.put("compress_t", String.valueOf(compressTime));
                args.put("upload_t", String.valueOf(uploadTime));

                BizLogBuilder2.makeTech(eventKey).setArgs(args).commit();
            }

            public Builder setHitCache(boolean hitCache) {
                this.hitCache = hitCache;
                return this;
            }

            public Builder setGif(boolean gif) {
                this.gif = gif;
                return this;
            }

            public Builder setErrorMsg(String errorMsg) {
                this.errorMsg = errorMsg;
                return this;
            }

            public Builder setImgWidth(int imgWidth) {
                this.imgWidth = imgWidth;
                return this;
            }

            public Builder setImgHeight(int imgHeight) {
                this.imgHeight = imgHeight;
                return this;
            }

            public Builder setCompressedWidth(int compressedWidth) {
                this.compressedWidth = compressedWidth;
                return this;
            }

            public Builder setCompressedHeight(int compressedHeight) {
                this.compressedHeight = compressedHeight;
                return this;
            }
        }
    }

}
