// Stand-in for the UC download library (cn.uc.downloadlib): the download engine and its API types;
// the library pieces in src/main/java call it.
package cn.uc.downloadlib.download;

import android.os.StatFs;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import cn.uc.downloadlib.common.DownloadExecutor;
import cn.uc.downloadlib.exception.BaseDownloadException;
import cn.uc.downloadlib.exception.DownloadHttpException;
import cn.uc.downloadlib.exception.DownloadIoException;
import cn.uc.downloadlib.listener.ITaskStateEvent;
import cn.uc.downloadlib.logic.DownloadConfig;
import cn.uc.downloadlib.parameter.Constant;
import cn.uc.downloadlib.parameter.IURLConnectionCreator;
import cn.uc.downloadlib.parameter.TaskParam;
import cn.uc.downloadlib.strategy.DownloadStrategyManager;

/**
 * One download over HTTP into mFilePath + mFileName. The body goes to a ".tmp" file beside the
 * target, which is renamed when complete; a stop keeps it, and the next start asks for the rest
 * with a Range header. Failed connections are retried up to DownloadConfig's retry count.
 */
public class DownloadTask {
    private final long taskId;
    private final TaskParam param;
    private final IURLConnectionCreator connectionCreator;
    private final List<String> requestList = new ArrayList<>();
    private volatile boolean running;
    private volatile boolean stopped;
    private Future<?> future;
    private long fileLength = -1;
    private long received;
    private long startTime;
    private long costTime;
    private int httpCode;
    private int retryTimes;
    private String realUrl;
    private String errorMsg;

    public DownloadTask(long taskId, TaskParam param, IURLConnectionCreator connectionCreator) {
        this.taskId = taskId;
        this.param = param;
        this.connectionCreator = connectionCreator;
        if (param.mCreateMode == Constant.CreateTaskMode.NEW_TASK.ordinal()) {
            tmpFile().delete();
        }
    }

    public long getTaskId() {
        return taskId;
    }

    public boolean isRunning() {
        return running;
    }

    public synchronized void startTask() {
        startTaskDelay(0);
    }

    public synchronized void startTaskDelay(final long delayMillis) {
        if (running) return;
        running = true;
        stopped = false;
        future = DownloadExecutor.getDefaultExecutor().submit(new Runnable() {
            @Override
            public void run() {
                if (delayMillis > 0) {
                    try {
                        TimeUnit.MILLISECONDS.sleep(delayMillis);
                    } catch (InterruptedException e) {
                        running = false;
                        return;
                    }
                }
                runTask();
            }
        });
    }

    public synchronized void stopTask() {
        if (!running) return;
        stopped = true;
        if (future != null) future.cancel(true);
    }

    public synchronized void getTaskStat(Map<String, String> stats) {
        stats.put("Url", param.mUrl);
        stats.put("realUrl", String.valueOf(realUrl));
        stats.put("Filesize", String.valueOf(fileLength));
        stats.put("RecvBytes", String.valueOf(received));
        stats.put("Duration", String.valueOf(costTime));
        stats.put("RetryTimes", String.valueOf(retryTimes));
        stats.put("HttpResponseCode", String.valueOf(httpCode));
        if (errorMsg != null) stats.put("ErrorMsg", errorMsg);
    }

    private File targetFile() {
        return new File(param.mFilePath, param.mFileName);
    }

    private File tmpFile() {
        return new File(param.mFilePath, param.mFileName + ".tmp");
    }

    private ITaskStateEvent event() {
        return param.mTaskStateEvent;
    }

    private void runTask() {
        startTime = System.currentTimeMillis();
        if (event() != null) event().onPrepare();
        int maxRetry = DownloadStrategyManager.getRetryCount();
        BaseDownloadException failure = null;
        try {
            for (int attempt = 0; attempt <= maxRetry; attempt++) {
                if (attempt > 0) {
                    retryTimes = attempt;
                    if (event() != null) event().onRetry(attempt, maxRetry);
                }
                try {
                    download();
                    failure = null;
                    break;
                } catch (DownloadHttpException e) {
                    failure = e;
                    // an error status other than a server error will not change on a retry
                    if (e.getHttpCode() > 0 && e.getHttpCode() < 500) break;
                } catch (BaseDownloadException e) {
                    failure = e;
                }
                if (stopped) break;
            }
        } finally {
            costTime = System.currentTimeMillis() - startTime;
            running = false;
        }
        ITaskStateEvent event = event();
        if (stopped) {
            if (event != null) event.onPause();
        } else if (failure != null) {
            errorMsg = failure.getErrorMsg();
            if (event != null) event.onError(taskId, failure, failure.getErrorCode());
        } else if (event != null) {
            event.onComplete(taskId, fileLength, costTime);
        }
    }

    private void download() throws BaseDownloadException {
        File dir = new File(param.mFilePath);
        if (!dir.exists() && !dir.mkdirs() && !dir.exists()) {
            throw new DownloadIoException(Constant.ERROR_IO, "cannot create " + dir, null, 0, 0);
        }
        File tmp = tmpFile();
        long offset = tmp.exists() ? tmp.length() : 0;
        HttpURLConnection conn = open(offset);
        try {
            httpCode = conn.getResponseCode();
            if (httpCode == HttpURLConnection.HTTP_PARTIAL && offset > 0) {
                long rest = conn.getContentLengthLong();
                fileLength = rest < 0 ? -1 : offset + rest;
            } else if (httpCode / 100 == 2) {
                offset = 0;
                fileLength = conn.getContentLengthLong();
            } else {
                throw new DownloadHttpException(Constant.ERROR_HTTP, httpCode, "HTTP " + httpCode,
                        param.mUrl, new ArrayList<>(requestList));
            }
            if (event() != null) event().onReceiveFileLength(taskId, fileLength);
            checkSpace(dir, fileLength < 0 ? 0 : fileLength - offset);
            received = offset;
            try (InputStream in = conn.getInputStream();
                 RandomAccessFile out = new RandomAccessFile(tmp, "rw")) {
                out.setLength(offset);
                out.seek(offset);
                byte[] buf = new byte[Math.max(8192, DownloadStrategyManager.getInstance().getCurrentStrategy().getDataChunkSize() / 8)];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (stopped) return;
                    out.write(buf, 0, n);
                    received += n;
                    if (event() != null) event().onProgressUpdate(taskId, received, fileLength);
                }
            } catch (IOException e) {
                if (stopped) return;
                throw new DownloadIoException(Constant.ERROR_IO, String.valueOf(e.getMessage()), e,
                        dir.getUsableSpace(), fileLength < 0 ? 0 : fileLength - received);
            }
            if (fileLength >= 0 && received != fileLength) {
                throw new DownloadIoException(Constant.ERROR_IO, "incomplete body: " + received + "/" + fileLength,
                        null, dir.getUsableSpace(), fileLength - received);
            }
            fileLength = received;
            File target = targetFile();
            if (target.exists()) target.delete();
            if (!tmp.renameTo(target)) {
                throw new DownloadIoException(Constant.ERROR_IO, "cannot rename to " + target, null,
                        dir.getUsableSpace(), 0);
            }
        } catch (IOException e) {
            throw new DownloadHttpException(Constant.ERROR_HTTP, httpCode, String.valueOf(e.getMessage()),
                    param.mUrl, new ArrayList<>(requestList));
        } finally {
            conn.disconnect();
        }
    }

    private void checkSpace(File dir, long need) throws DownloadIoException {
        long free = dir.getUsableSpace();
        if (need > 0 && free > 0 && free < need) {
            throw new DownloadIoException(Constant.ERROR_IO, "no space left", null, free, need);
        }
    }

    /** Opens the connection, following redirects by hand up to DownloadConfig's count. */
    private HttpURLConnection open(long offset) throws BaseDownloadException {
        String url = param.mUrl;
        int maxRedirect = DownloadStrategyManager.getRedirectCount();
        try {
            for (int i = 0; i <= maxRedirect; i++) {
                requestList.add(url);
                URL u = new URL(url);
                URLConnection c = connectionCreator != null ? connectionCreator.URLConnectionCreator(u) : u.openConnection();
                if (!(c instanceof HttpURLConnection)) {
                    throw new DownloadHttpException(Constant.ERROR_HTTP, 0, "not an http url: " + url, param.mUrl, new ArrayList<>(requestList));
                }
                HttpURLConnection conn = (HttpURLConnection) c;
                conn.setInstanceFollowRedirects(false);
                conn.setConnectTimeout(15000);
                conn.setReadTimeout(30000);
                if (offset > 0) conn.setRequestProperty("Range", "bytes=" + offset + "-");
                int code = conn.getResponseCode();
                if (code >= 300 && code < 400 && conn.getHeaderField("Location") != null) {
                    url = new URL(u, conn.getHeaderField("Location")).toString();
                    conn.disconnect();
                    continue;
                }
                realUrl = url;
                return conn;
            }
        } catch (IOException e) {
            throw new DownloadHttpException(Constant.ERROR_HTTP, 0, String.valueOf(e.getMessage()), param.mUrl, new ArrayList<>(requestList));
        }
        throw new DownloadHttpException(Constant.ERROR_REDIRECT, 0, "too many redirects", param.mUrl, new ArrayList<>(requestList));
    }
}
