package com.r2.diablo.base.downloader.core;

import android.content.Context;

import com.r2.diablo.base.downloader.DownloadUtil;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import cn.uc.downloadlib.IUCDownloadManager;
import cn.uc.downloadlib.exception.BaseDownloadException;
import cn.uc.downloadlib.listener.ITaskStateEvent;
import cn.uc.downloadlib.parameter.Constant;
import cn.uc.downloadlib.parameter.GetTaskId;
import cn.uc.downloadlib.parameter.TaskParam;

import log.Logger2;

/**
 * Runs downloads of records on the UC download library: one task per record id, continued from
 * what an earlier run left in the record's destination file. Each task tells the record's notifier
 * how it goes.
 */
public class DownloadManager {

    private IUCDownloadManager downloader;
    private final Map<Integer, Task> tasks = new HashMap<>();

    private static final class Task {
        long ucTaskId;
        IDownloadStateChangeNotifier notifier;
        String destPath;
    }

    public void start() {
    }

    /**
     * @param urlProxy rewrites every url the library opens; may be null
     */
    public synchronized void init(Context context, boolean debug, String userAgent, URLProxy urlProxy) {
        downloader = DownloadUtil.getDownloader(urlProxy);
    }

    /**
     * Stops and releases every task.
     */
    public synchronized void unInit() {
        if (downloader != null) {
            for (Task task : tasks.values()) {
                downloader.stopTask(task.ucTaskId);
                downloader.releaseTask(task.ucTaskId);
            }
        }
        tasks.clear();
    }

    public synchronized int taskCount() {
        return tasks.size();
    }

    public synchronized boolean isTaskRunning(int id) {
        return tasks.containsKey(id);
    }

    public synchronized IDownloadStateChangeNotifier getDownloadStateChangeNotifier(int id) {
        Task task = tasks.get(id);
        return task == null ? null : task.notifier;
    }

    /**
     * Downloads the record's appUrl into its appDestPath. A record already running only gets the
     * new notifier.
     */
    public synchronized void startDownload(final DownloadRecord record, final IDownloadStateChangeNotifier notifier) {
        Task running = tasks.get(record.id);
        if (running != null) {
            running.notifier = notifier;
            return;
        }
        final File dest = new File(record.appDestPath);
        final Task task = new Task();
        task.notifier = notifier;
        task.destPath = dest.getAbsolutePath();
        TaskParam param = new TaskParam();
        param.mUrl = record.appUrl;
        record.mDownloadUrl = record.appUrl;
        String dir = dest.getParent() == null ? "" : dest.getParent();
        param.mFilePath = dir.endsWith(File.separator) ? dir : dir + File.separator;
        param.mFileName = dest.getName();
        param.mCreateMode = Constant.CreateTaskMode.CONTINUE_TASK.ordinal();
        param.mTaskStateEvent = new ITaskStateEvent() {
            private long lastBytes;
            private long lastTime;
            private long speed;
            private long fileLength = record.fileLength;

            private IDownloadStateChangeNotifier current() {
                synchronized (DownloadManager.this) {
                    return task.notifier;
                }
            }

            @Override
            public void onPrepare() {
                lastTime = System.currentTimeMillis();
                current().onPrepare();
            }

            @Override
            public void onReceiveFileLength(long taskId, long length) {
                fileLength = length;
            }

            @Override
            public void onProgressUpdate(long taskId, long currentSize, long totalSize) {
                long now = System.currentTimeMillis();
                if (now - lastTime >= 1000) {
                    speed = (currentSize - lastBytes) * 1000 / (now - lastTime);
                    lastBytes = currentSize;
                    lastTime = now;
                }
                fileLength = totalSize;
                current().onProgressUpdate(currentSize, totalSize, speed);
            }

            @Override
            public void onPause() {
            }

            @Override
            public void onComplete(long taskId, long fileSize, long costTime) {
                finish(record.id);
                long average = costTime > 0 ? fileSize * 1000 / costTime : speed;
                current().onComplete(fileSize, fileSize, average, dest.getAbsolutePath());
            }

            @Override
            public void onRetry(int retryCount, int maxRetryCount) {
                Logger2.debug("download retry " + retryCount + "/" + maxRetryCount + " " + record.appUrl);
            }

            @Override
            public void onError(long taskId, Throwable error, int errorCode) {
                finish(record.id);
                int httpCode = error instanceof BaseDownloadException ? ((BaseDownloadException) error).getHttpCode() : 0;
                current().onError(dest.length(), errorCode, httpCode, error);
            }
        };
        GetTaskId taskId = new GetTaskId();
        int result = downloader.createTask(param, taskId);
        if (result != Constant.RESULT_OK) {
            notifier.onError(dest.length(), result, 0, null);
            return;
        }
        task.ucTaskId = taskId.getTaskId();
        tasks.put(record.id, task);
        downloader.startTask(task.ucTaskId);
    }

    private synchronized void finish(int id) {
        Task task = tasks.remove(id);
        if (task != null && downloader != null) {
            downloader.releaseTask(task.ucTaskId);
        }
    }

    /**
     * Stops the download; what it got stays in the file for a later continue.
     */
    public synchronized void stopDownload(int id) {
        Task task = tasks.remove(id);
        if (task != null && downloader != null) {
            downloader.stopTask(task.ucTaskId);
            downloader.releaseTask(task.ucTaskId);
        }
    }

    /**
     * Stops the download and deletes what it got.
     */
    public synchronized void killDownload(int id) {
        Task task = tasks.get(id);
        stopDownload(id);
        if (task != null && downloader != null) {
            downloader.deleteDownloadFile(task.destPath);
        }
    }

    /**
     * Deletes a downloaded file and what the library keeps beside it for continuing. Returns
     * whether the file is gone.
     */
    public synchronized boolean deleteDownloadFile(String path) {
        if (path == null || path.isEmpty()) {
            return false;
        }
        if (downloader != null) {
            downloader.deleteDownloadFile(path);
        }
        File file = new File(path);
        return !file.exists() || file.delete();
    }
}
