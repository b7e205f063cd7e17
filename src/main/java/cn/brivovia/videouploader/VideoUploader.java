/*
 * Queues local video files and uploads them one at a time through the VOD upload SDK, reporting
 * each stage to listeners on the main thread. startUpload creates or reuses an UploadTask per
 * path, then either starts it or appends it to pendingTasks. start3 asks a backend mtop call for a
 * video id, upload address and auth, then hands the file to the task's client. The client's
 * callbacks end in doSuccess or doFail, which call startNextTask unless the task was cancelled.
 * The path map, queue, current task and listener list are changed only inside synchronized methods
 * of the singleton.
 */
package cn.brivovia.videouploader;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.network.impl.NGRequest;
import cn.brivovia.videouploader.model.pojo.CreateUploadAliVideo;

import com.alibaba.sdk.android.vod.upload.VODUploadCallback;
import com.alibaba.sdk.android.vod.upload.VODUploadClient;
import com.alibaba.sdk.android.vod.upload.VODUploadClientImpl;
import com.alibaba.sdk.android.vod.upload.model.UploadFileInfo;
import com.alibaba.sdk.android.vod.upload.model.VodInfo;
import com.alibaba.sdk.android.vod.upload.session.VodHttpClientConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import app.threads2.TaskExecutors;
import log.Logger2;
import upload.VideoUploadListener;

/**
 * 提供上传视频的能力
 * <ul>
 * 使用步骤：
 * <li>添加监听器：{@link #addListener(VideoUploadListener)}</li>
 * <li>开始上传：{@link #startUpload(String)}</li>
 * <li>移除监听器：{@link #removeListener(VideoUploadListener)}</li>
 * </ul>
 */
public class VideoUploader {
    
    private static final String TAG = "VideoUploader";

    /**
     * 上传器实例
     */
    private static VideoUploader instance;
    /**
     * Application context taken from whatever context the caller passed, so the singleton does not
     * keep the caller's context alive. Each UploadTask builds its client from it.
     */
    private final Context context;

    /**
     * 正在上传的任务
     */
    private UploadTask currentTask;
    /**
     * Tasks keyed by local path. startUpload uses it to reuse a task for a repeated path, and
     * cancelUpload uses it to find one. Only removeTask deletes entries.
     */
    private final Map<String, UploadTask> uploadTasks = new HashMap<>();
    /**
     * Observers that every notify method posts to. addListener keeps out null and duplicates.
     */
    private final List<VideoUploadListener> listeners = new ArrayList<>();
    /**
     * FIFO queue of tasks waiting while currentTask runs. startNextTask takes tasks from the
     * front.
     */
    private final LinkedList<UploadTask> pendingTasks = new LinkedList<>();

    private VideoUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Two retries, plus 15 000 ms connection and socket timeouts. A new config object is built on
     * each call.
     */
    private static VodHttpClientConfig createUploadConfig() {
        VodHttpClientConfig vc = new VodHttpClientConfig.Builder()
                .setMaxRetryCount(2)
                .setConnectionTimeout(15 * 1000)
                .setSocketTimeout(15 * 1000)
                .build();
        return vc;
    }

    public static VodHttpClientConfig createClientConfig() {
        return createUploadConfig();
    }

    /**
     * Double-checked lazy creation. Only the context from the first call is used; later arguments
     * are ignored.
     */
    public static VideoUploader getInstance(Context context) {
        if (instance == null) {
            synchronized (VideoUploader.class) {
                if (instance == null) {
                    instance = new VideoUploader(context);
                }
            }
        }
        return instance;
    }

    /**
     * Drops the task from the path map and the queue, and clears currentTask if it was this task,
     * so a later startNextTask or startUpload can begin another. It does not touch the task's
     * client.
     */
    private synchronized void removeTask(UploadTask task) {
        uploadTasks.remove(task.localPath);
        pendingTasks.remove(task);
        if (currentTask == task) {
            currentTask = null;
        }
    }
    /**
     * Each listener gets its own Runnable. The loop runs under the lock, but the callbacks run
     * later on the main thread, outside it.
     */
    private synchronized void notifyStarted(final UploadTask task) {
        for (final VideoUploadListener observer : listeners) {
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    observer.onVideoUploadStart(task.localPath, task.fileSize);
                }
            });
        }
    }
    private synchronized void notifyFailed(final UploadTask task, final String errorCode, final String errorMessage) {
        for (final VideoUploadListener observer : listeners) {
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    observer.onVideoUploadFail(task.localPath, errorCode, errorMessage);
                }
            });
        }
    }
    /**
     * The end time is read here, before posting, so the reported duration excludes main-thread
     * queueing. For example, startTime 1000 and end 6000 report 5000 ms.
     */
    private synchronized void notifySucceeded(final UploadTask task) {
        final long end = SystemClock.uptimeMillis();
        for (final VideoUploadListener observer : listeners) {
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    observer.onVideoUploadSuccess(task.localPath, task.videoId, task.fileSize, end - task.startTime);
                }
            });
        }
    }
    /**
     * Listeners receive cost minus startTime, which is the milliseconds since start3 ran, along
     * with the byte counts from the client.
     */
    private synchronized void notifyProgress(final UploadTask task, final long completedSize, final long totalSize) {
        final long cost = SystemClock.uptimeMillis();
        for (final VideoUploadListener observer : listeners) {
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    observer.onVideoUploadProgress(task.localPath, completedSize, totalSize, cost - task.startTime);
                }
            });
        }
    }
    private synchronized void notifyCancelled(final UploadTask task) {
        for (final VideoUploadListener observer : listeners) {
            TaskExecutors.postToMain(new Runnable() {
                @Override
                public void run() {
                    observer.onVideoUploadCancel(task.localPath);
                }
            });
        }
    }

    /**
     * 开始上传下一项任务
     */
    private synchronized void startNextTask() {
        // pollFirst returns null on an empty queue. currentTask then stays null, so the next
        // startUpload starts its task at once.
        currentTask = pendingTasks.pollFirst();
        if (currentTask != null) {
            currentTask.start3();
        }
    }

    /**
     * One upload of one file, with its own VOD client and the server-issued video id, address and
     * auth. uploading stops a second start3 from running twice. cancelled stops later callbacks
     * from reporting or advancing the queue.
     */
    public class UploadTask {
        private long startTime;
        private final String localPath;
        private final long fileSize;
        private String videoId;
        private String uploadAddress;
        private String uploadAuth;
        private final VODUploadClient client;
        private boolean uploading;
        private boolean cancelled;

        public UploadTask(String localPath) {
            this.localPath = localPath;

            // File.length() returns 0 for a missing file, so fileSize is 0 in that case rather
            // than an error.
            fileSize = new File(localPath).length();

            client = new VODUploadClientImpl(context);
            client.setRecordUploadProgressEnabled(true);
            client.setVodHttpClientConfig(createClientConfig());
            // Part size of 1024 * 1024 = 1048576 bytes.
            client.setPartSize(1024 * 1024);
            client.init(new VODUploadCallback() {
                @Override
                public void onUploadSucceed(UploadFileInfo info) {
                    Logger2.debug(TAG + " onUploadSucceed " + UploadTask.this);
                    doSuccess();
                }

                @Override
                public void onUploadFailed(UploadFileInfo info, String code, String message) {
                    Logger2.debug(TAG + " onUploadFailed " + UploadTask.this + " " + code + " " + message);
                    doFail(code, message);
                }

                @Override
                public void onUploadProgress(UploadFileInfo info, long uploadedSize, long totalSize) {
                    Logger2.debug(TAG + " onUploadProgress " + UploadTask.this + " " + uploadedSize + "/" + totalSize);
                    if (cancelled) {
                        return;
                    }
                    notifyProgress(UploadTask.this, uploadedSize, totalSize);
                }

                @Override
                public void onUploadTokenExpired() {
                    Logger2.debug(TAG + " onUploadTokenExpired " + UploadTask.this);

                    if (cancelled) {
                        return;
                    }

                    NGRequest.createMtop("mtop.brivovia.cscore.content.refreshUploadVideo")
                            .put("videoId", videoId)
                            .execute(new DataCallback<CreateUploadAliVideo>() {
                                @Override
                                public void onFailure(String errorCode, String errorMessage) {
                                    doFail(errorCode, errorMessage);
                                }

                                @Override
                                public void onSuccess(CreateUploadAliVideo uploadVideo) {
                                    // A cancel that arrives during the refresh request lands here.
                                    // doFail then returns at once because cancelled is set, so
                                    // nothing beyond the cancel is reported.
                                    if (cancelled || uploadVideo == null) {
                                        doFail("-1", "empty refresh result");
                                        return;
                                    }
                                    uploadAuth = uploadVideo.uploadAuth;

                                    Logger2.debug(TAG + " RefreshVideoUploadAuth");

                                    try {
                                        client.resumeWithAuth(uploadAuth);
                                    } catch (Exception e) {
                                        Logger2.error(e);
                                        doFail("-1", e.getMessage());
                                    }
                                }
                            });
                }

                @Override
                public void onUploadRetry(String s, String s1) {
                    Logger2.debug(TAG + " onUploadRetry " + UploadTask.this + " " + s + " " + s1);
                }

                @Override
                public void onUploadRetryResume() {
                    Logger2.debug(TAG + " onUploadRetryResume " + UploadTask.this);
                }

                @Override
                public void onUploadStarted(UploadFileInfo info) {
                    Logger2.debug(TAG + " onUploadStarted " + UploadTask.this);

                    if (cancelled) {
                        return;
                    }

                    try {
                        client.setUploadAuthAndAddress(info, uploadAuth, uploadAddress);
                    } catch (Exception e) {
                        Logger2.error(e);
                        doFail("-1", e.getMessage());
                    }
                }
            });
        }

        /**
         * Clears uploading, unregisters the task, posts success, then advances the queue.
         * removeTask nulls currentTask before startNextTask assigns the next task.
         */
        private void doSuccess() {
            Logger2.debug(TAG + " doSuccess " + UploadTask.this);

            if (cancelled) {
                return;
            }

            uploading = false;

            removeTask(UploadTask.this);
            notifySucceeded(UploadTask.this);

            startNextTask();
        }

        /**
         * Unlike doSuccess, it does not call removeTask. The task stays in uploadTasks, so
         * startUpload with the same path reuses this instance, and because uploading is now false,
         * start3 runs it again. startNextTask replaces currentTask with the next queued task.
         */
        private void doFail(String code, String message) {
            Logger2.debug(TAG + " doFail " + UploadTask.this + " " + code + " " + message);

            if (cancelled) {
                return;
            }

            uploading = false;

            notifyFailed(UploadTask.this, code, message);

            startNextTask();
        }

        /**
         * Works whether the task is running or queued. Setting cancelled first silences any
         * callback that arrives later. removeTask takes the task out of the map and queue, and
         * clearFiles drops its file from the client.
         */
        public void cancel() {
            cancelled = true;
            uploading = false;

            removeTask(this);

            client.clearFiles();
            notifyCancelled(this);

            // A task cancelled while still queued leaves the running upload as current.
            if (currentTask == null) {
                startNextTask();
            }
        }

        /**
         * Ignored while already uploading. Otherwise it stamps startTime, which every reported
         * duration is measured from, tells listeners, and requests an upload address.
         */
        public void start3() {
            if (uploading) {
                return;
            }
            uploading = true;
            startTime = SystemClock.uptimeMillis();

            notifyStarted(this);

            // 开始创建视频上传地址
            NGRequest.createMtop("mtop.brivovia.cscore.content.getUploadVideo")
                    .execute(new DataCallback<CreateUploadAliVideo>() {
                        @Override
                        public void onFailure(String errorCode, String errorMessage) {
                            doFail(errorCode, errorMessage);
                        }

                        @Override
                        public void onSuccess(CreateUploadAliVideo result) {
                            // If cancel ran during the request, doFail returns silently and the
                            // client is never started.
                            if (cancelled || result == null) {
                                doFail("-1", "empty upload address result");
                                return;
                            }
                            videoId = result.videoId;
                            uploadAddress = result.uploadAddress;
                            uploadAuth = result.uploadAuth;

                            Logger2.debug(TAG + " GetVideoUploadAddressAuth vid=" + videoId + " address=" + uploadAddress);

                            // Calling clearFiles before addFile keeps exactly one file in the
                            // client, including when a failed task is started again.
                            client.clearFiles();
                            client.addFile(localPath, new VodInfo());
                            client.start();
                        }
                    });
        }

        @Override
        public String toString() {
            return "UploadTask{" +
                    "localPath='" + localPath + '\'' +
                    ", videoId='" + videoId + '\'' +
                    ", uploadAddress='" + uploadAddress + '\'' +
                    '}';
        }
    }

    /****************************************************************************************
     * 视频上传
     ****************************************************************************************/
    /**
     * 开始上传视频
     *
     * @param localPath 要上传的视频路径
     */
    public synchronized void startUpload(String localPath) {
        // Null or empty paths are ignored without notifying any listener.
        if (TextUtils.isEmpty(localPath)) {
            return;
        }

        UploadTask task = uploadTasks.get(localPath);
        if (task == null) {
            task = new UploadTask(localPath);

            uploadTasks.put(localPath, task);
        }
        // When nothing is running, the task starts at once. Otherwise it waits at the end of
        // pendingTasks until a success or failure of the running task calls startNextTask, or
        // until that task is cancelled.
        if (currentTask == null) {
            currentTask = task;
            task.start3();
        } else {
            pendingTasks.addLast(task);
        }
    }

    /**
     * 取消上传
     *
     * @param path the local video path that has been queued
     */
    public synchronized void cancelUpload(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Unknown paths are ignored, including paths that already succeeded or were cancelled,
        // since both remove their task.
        UploadTask task = uploadTasks.get(path);
        if (task != null) {
            task.cancel();
        }
    }

    /**
     * 向上传器添加监听器，监听上传的整个过程。
     *
     * @param observer 监听器
     */
    public synchronized void addListener(VideoUploadListener observer) {
        // contains compares with equals, so a listener that is already registered is not added
        // again and receives each event once.
        if (observer != null && !listeners.contains(observer)) {
            listeners.add(observer);
        }
    }

    /**
     * 移除监听器
     *
     * @param observer 已有的监听器
     */
    public synchronized void removeListener(VideoUploadListener observer) {
        if (observer != null) {
            listeners.remove(observer);
        }
    }
}
