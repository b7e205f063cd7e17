/*
 * Downloads a subclass-supplied list of zip packages into a storage directory and unzips each into
 * a folder named by its package id. downloadPackages asks the subclass for the list and which
 * packages are ready, then starts a download task for each missing one; that task's completion
 * callback unzips the archive, deletes it and reports through the listener. Package ids and
 * archive names are checked by canonical path to stay inside the download directory before any
 * task is created or any archive is extracted.
 */
package remotedownload;

import android.content.Context;
import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.download.URLProxyFactory;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.library.zip.remote.RemotePackageInfo;
import cn.uc.downloadlib.IUCDownloadManager;
import cn.uc.downloadlib.listener.ITaskStateEvent;
import cn.uc.downloadlib.parameter.Constant;
import cn.uc.downloadlib.parameter.GetTaskId;
import cn.uc.downloadlib.parameter.TaskParam;
import cn.uc.downloadlib.parameter.TaskParamExtra;

import com.r2.diablo.base.downloader.DownloadUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import log.Logger;
import zipfile.ZipArchive;
import zipprogress.UnzipProgress;

public abstract class RemotePackageDownloader {

    public IUCDownloadManager downloader;

    public Context context;

    public String downloadDir;


    public static final int APP_TYPE = 0;        //应用类型
    public static final int PACKET_TYPE = 1;

    public static final int IM_EMOTICON_TYPE = 100;//表情类型
    public static final int REMOTE_PACKAGE_TYPE = 200;//远程包类型

    public RemotePackageDownloader(Context context, String dir) {
        this.context = context;
        this.downloader = DownloadUtil.getDownloader(URLProxyFactory.createUrlProxy());
        // Resolves the subdirectory name to a storage path once; every archive path and unzip
        // target is built from this string.
        this.downloadDir = StorageFileUtil.getStorageDir(context, dir).getPath();
    }


    /**
     * 获取远程任务
     */
    public abstract List<RemotePackageInfo> getRemotePackageList();

    /**
     * 任务是否完成
     */
    public abstract boolean isPackageReady(String pkgId);

    /**
     * 一个任务完成后的处理
     */
    public void onPackageUnzipped(String pkgId) {

    }

    private void unzipFile(String pkgId, String path, RemotePackageListener listener) {
        File zipFile = new File(path);
        // Every exit reports through the listener, so a caller learns of a missing file, a bad
        // archive, an escaping id or an exception.
        if (!zipFile.exists()) {
            listener.onFailed(pkgId, new IllegalArgumentException("unzip error: zipfile not found."));
            return;
        }

        try {
            ZipArchive zip = new ZipArchive(path);
            if (!zip.isValidZip()) {
                listener.onFailed(pkgId, new RuntimeException("unzip error: ZipFile is not valid"));
                return;
            }

            // The target folder is downloadDir/pkgId; an id such as ../x resolves outside the
            // directory and is refused before extraction.
            File file = new File(downloadDir + File.separator + pkgId);
            if (!isInsideDownloadDir(file)) {
                listener.onFailed(pkgId, new IllegalArgumentException("unzip error: invalid package id."));
                return;
            }
            UnzipProgress progress = zip.getProgress();
            // Extraction runs on the calling thread, so the progress values read afterwards
            // describe the finished run.
            zip.setRunInThread(false);
            zip.extractAll(file.getAbsolutePath());

            int state = progress.getState();
            int result = progress.getResult();
            int currentProgress = progress.getPercentDone();
            Logger.debug("UnzipState:" + (state == 0 ? "STATE_READY" : "STATE_BUSY") + " currentProgress:" + currentProgress);
            // On success the archive is deleted first, then the subclass hook runs, then the
            // listener hears onUnzip.
            if (result == 0) { // success
                downloader.deleteDownloadFile(path);
                onPackageUnzipped(pkgId);
                listener.onUnzip(pkgId);
            } else {
                listener.onFailed(pkgId, new RuntimeException("unzip error: code=" + result));
            }
        } catch (Exception e) {
            // Exceptions from opening or extracting, and also from the hook or onUnzip, are
            // reported as failures.
            listener.onFailed(pkgId, e);
        }

    }

    private void downloadPackage(final String pkgId, String version, final String mUrl, final RemotePackageListener listener) {
        startDownload(pkgId, version, mUrl, listener);
    }


    private void startDownload(final String pkgId, String version, String mUrl, final RemotePackageListener listener) {
        if (TextUtils.isEmpty(pkgId)) {
            listener.onFailed(pkgId, new IllegalArgumentException("package id is empty."));
            return;
        }

        if (TextUtils.isEmpty(mUrl)) {
            listener.onFailed(pkgId, new IllegalArgumentException("download url is empty."));
            return;
        }

        // Both the unzip folder and the archive name are checked, since version also reaches the
        // file name; a null version becomes the text null through concatenation.
        if (!isInsideDownloadDir(new File(downloadDir + File.separator + pkgId))
                || !isInsideDownloadDir(new File(downloadDir + File.separator + pkgId + "_" + version + ".zip"))) {
            listener.onFailed(pkgId, new IllegalArgumentException("invalid package id or version."));
            return;
        }

        // createTask fills this holder, and startTask and the cleanup read the id back from it.
        final GetTaskId taskIdHolder = new GetTaskId();
        TaskParam param = new TaskParam();
        param.mExtra = new TaskParamExtra();
        // The manager gets a hash of the id, not the id itself, so two ids with equal hashes share
        // this value.
        param.mExtra.packageId = pkgId.hashCode();
        param.mExtra.contentType = REMOTE_PACKAGE_TYPE;
        // For pkgId skin and version 3 the archive is skin_3.zip; mFilePath ends with a separator
        // so the completion path joins cleanly.
        param.mFileName = pkgId + "_" + version + ".zip";
        param.mFilePath = downloadDir + File.separator;
        param.mUrl = mUrl;
        param.mCreateMode = Constant.CreateTaskMode.NEW_TASK.ordinal();

        final TaskParam taskParam = param;
        param.mTaskStateEvent = new ITaskStateEvent() {
            @Override
            public void onPrepare() {
                Logger.debug("onPrepare");
            }

            @Override
            public void onReceiveFileLength(long taskId, long fileLength) {
                Logger.debug("onReceiveFileLength");
            }

            @Override
            public void onProgressUpdate(long taskId, long currentSize, long totalSize) {
                Logger.debug("onProgressUpdate");
            }

            @Override
            public void onPause() {
                Logger.debug("onPause");
            }

            @Override
            public void onComplete(long taskId, long fileSize, long costTime) {
                Logger.debug("onComplete");
                // Download is reported before unzipping, which runs inline in this callback, and
                // the task is released only after unzip returns.
                listener.onDownload(pkgId);
                unzipFile(pkgId, taskParam.mFilePath + taskParam.mFileName, listener);
                cleanupTask();
            }

            @Override
            public void onRetry(int retryCount, int maxRetryCount) {
                Logger.debug("onRetry");
            }

            @Override
            public void onError(long taskId, Throwable error, int errorCode) {
                Logger.debug("onError");
                listener.onFailed(pkgId, new RuntimeException(error));
                cleanupTask();
            }

            // Stops, reads stats from, then releases the task named by the holder; the stats map
            // is built and dropped here.
            public void cleanupTask() {
                long taskId = taskIdHolder.getTaskId();
                downloader.stopTask(taskId);
                HashMap<String, String> stats = new HashMap<String, String>();
                downloader.getTaskStat(taskId, stats);
                downloader.releaseTask(taskId);
            }
        };
        downloader.createTask(param, taskIdHolder);
        downloader.startTask(taskIdHolder.getTaskId());
    }


    public final String getDownloadDir() {
        return downloadDir;
    }

    private boolean isInsideDownloadDir(File file) {
        try {
            String base = new File(downloadDir).getCanonicalPath();
            String target = file.getCanonicalPath();
            // Appending a separator stops a sibling such as /data/pkgs2 from passing for
            // /data/pkgs; an unresolvable path counts as outside.
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    public final synchronized void downloadPackages(RemotePackageListener listener) {
        List<RemotePackageInfo> list = getRemotePackageList();
        // A null list is reported once with the literal id null; an empty list produces no
        // callbacks.
        if (list == null) {
            listener.onFailed("null", new IllegalArgumentException("getRemotePackageList is empty."));
            return;
        }

        for (RemotePackageInfo i : list) {
            // Ready packages are reported as unzipped straight away, with no download.
            if (isPackageReady(i.pkgId)) {
                listener.onUnzip(i.pkgId);
            } else {
                downloadPackage(i.pkgId, i.version, i.downloadUrl, listener);
            }
        }
    }


    /**
     * Lets other code run the private unzip step on a given archive, with the same checks and
     * callbacks as after a download.
     */
    public static void unzipPackage(RemotePackageDownloader downloader, String pkgId, String path, RemotePackageListener listener) {
        downloader.unzipFile(pkgId, path, listener);
    }
}
