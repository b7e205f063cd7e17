/*
 * Downloads, extracts, verifies and registers emoticon packages, each kept in its own directory
 * under a storage root with a config.json describing it. downloadPackage validates the id, URL and
 * paths, then either rechecks an installed package or creates a download task; the task's
 * completion calls installPackage, which extracts the zip on a worker through UnzipCallback, whose
 * notifiers start CheckPackageTask to compare the config with the requested id and version and
 * store it in the DAO. The static accessors let those helper classes reach this manager's context,
 * DAO, downloader and private steps. init must run before any download, install or check, since it
 * sets the root directory and the downloader.
 */
package emoticon;

import android.content.Context;
import android.text.TextUtils;

import cn.brivovia.gamemanager.business.common.download.URLProxyFactory;
import cn.brivovia.library.emoticon.R;
import cn.brivovia.library.emoticon.model.dao.EmoticonPackageDao;
import cn.brivovia.library.emoticon.model.pojo.EmoticonPackageInfo;
import cn.brivovia.library.util.StorageFileUtil;
import cn.brivovia.library.zip.exception.ZipException;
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

import org.json.JSONException;
import org.json.JSONObject;

import zipfile.ZipArchive;
import zipprogress.UnzipProgress;
import app.threads2.TaskExecutors;
import app.unzip.UnzipListener;
import locator.ServiceLocator;
import log.Logger2;
import app.prefs2.SdkEnvironment;

public class EmoticonManager2 {

    /**
     * Created lazily on the first getInstance call; the public constructor still allows other
     * managers to exist alongside it.
     */
    private static EmoticonManager2 instance;

    /**
     * These static accessors take the manager explicitly so the task and notifier classes of this
     * package can reach its private fields and steps.
     */
    public static EmoticonPackageDao getPackageDao(EmoticonManager2 emoticonManager2) {
        return emoticonManager2.packageDao;
    }

    /**
     * Installed means only that config.json exists inside the root; its content and version are
     * not read here.
     */
    public static boolean isInstalled(EmoticonManager2 emoticonManager2, String pkgId) {
        return emoticonManager2.hasConfig( pkgId);
    }

    public static Context getContext(EmoticonManager2 emoticonManager2) {
        return emoticonManager2.context;
    }

    public static EmoticonPackageInfo getPackageInfo(EmoticonManager2 emoticonManager2, String pkgId) {
        return emoticonManager2.readPackageInfo( pkgId);
    }

    public static void installPackage(EmoticonManager2 emoticonManager2, int sort, String pkgId, String version, String zipPath, EmoticonPackageListener listener) {
        emoticonManager2.unzipAndInstall(sort,pkgId, version,zipPath, listener);
    }

    public static IUCDownloadManager getDownloader(EmoticonManager2 emoticonManager2) {
        return emoticonManager2.downloader;
    }

    public static void checkPackage(EmoticonManager2 emoticonManager2, int sort, String pkgId, String version, EmoticonPackageListener listener) {
        emoticonManager2.runPackageCheck( sort,pkgId, version,listener);
    }

    /**
     * Example: with root /data/emoticon and pkgId "p1" the file checked is
     * /data/emoticon/p1/config.json, while a pkgId of "../x" resolves outside the root and returns
     * false before any exists check.
     */
    private boolean hasConfig(String pkgId) {
        File configFile = new File(getRootDir() + File.separator + pkgId, "config.json");
        if (!isInsideRootDir(configFile)) return false;
        return configFile.exists();
    }

    /**
     * Compares canonical paths, so ".." segments and symbolic links are resolved before the prefix
     * test; the appended separator rejects the root itself and siblings such as /data/emoticon2
     * for root /data/emoticon. An IOException while resolving counts as outside.
     */
    private boolean isInsideRootDir(File file) {
        try {
            // Needs init to have set rootDir, since new File with a null path throws
            // NullPointerException.
            String base = new File(getRootDir()).getCanonicalPath();
            return file.getCanonicalPath().startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }


    public static EmoticonManager2 getInstance(){
        if(instance == null){
            instance = new EmoticonManager2();
        }
        return instance;
    }

    private Context context;
    private EmoticonPackageDao packageDao;

    /**
     * Context and DAO are fetched at construction, but rootDir and downloader stay null until init
     * runs.
     */
    public EmoticonManager2(){
        context = SdkEnvironment.getInstance().getApplication();
        packageDao = ServiceLocator.get(EmoticonPackageDao.class);
    }

    private String rootDir;
    private IUCDownloadManager downloader;

    /**
     * The context passed here only locates the "emoticon" storage directory; strings are still
     * read from the application context taken in the constructor.
     */
    public void init(Context context){
        this.rootDir = StorageFileUtil.getStorageDir(context, "emoticon").getPath();
        downloader = DownloadUtil.getDownloader(URLProxyFactory.createUrlProxy());
    }

    /**
     * Returns null when the config path escapes the root or the file does not exist. An empty file
     * or a JSONException leaves configJsonObj null, and that null is still handed to parseJson.
     */
    private EmoticonPackageInfo readPackageInfo(String pkgId){

        File configFile = new File(getRootDir() + File.separator + pkgId, "config.json");
        if(!isInsideRootDir(configFile)) return null;
        if(!configFile.exists()) return null;

        String configJson = StorageFileUtil.readFileToString(configFile.getPath(), "UTF-8");

        JSONObject configJsonObj = null;
        try {
            if(!TextUtils.isEmpty(configJson)){
                configJsonObj= new JSONObject(configJson);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return EmoticonPackageInfo.parseJson(configJsonObj);

    }

    /**
     * Extraction runs on a TaskExecutors worker, and the listener is called from that worker:
     * onPrepare first, then onProgress for each busy poll, then onComplete or onError. An invalid
     * archive or a ZipException reports -2.
     */
    private void unzipPackage(String zipPath, File finalDir, UnzipListener listener) {

        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onPrepare();
                    ZipArchive unzip = new ZipArchive(zipPath);
                    if(!unzip.isValid()){
                        listener.onError(-2);
                        return;
                    }
                    // The progress object is kept so the loop below can learn the outcome after
                    // extractAll returns.
                    UnzipProgress state = unzip.getProgress();
                    unzip.setRunInThread(true);
                    unzip.extractAll(finalDir.getAbsolutePath());
                    // poll the extraction state once a second until it is ready again
                    while (true){
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            // do nothing
                        }
                        int unzipState = state.getState();
                        int errorCode = state.getResult();
                        int currentProgress = state.getPercentDone();
                        Logger2.debug("UnzipState:" + (unzipState == 0 ? "STATE_READY" : "STATE_BUSY") + " currentProgress:" + currentProgress);
                        // State 0 is logged as STATE_READY, and any other state counts as busy.
                        // Trace: a poll seeing state 1 at 40 percent calls onProgress(40); a later
                        // poll seeing state 0 with result 0 calls onComplete and returns, while
                        // result 2 is passed to onError.
                        if(unzipState == 0){
                            if (errorCode != 0) {
                                if (errorCode == 2) {
                                    listener.onError(errorCode);
                                }
                            }else{
                                listener.onComplete();
                            }
                            return;
                        }else{
                            listener.onProgress(currentProgress);
                        }
                    }
                } catch (ZipException e) {
                    Logger2.error(e.toString());
                    listener.onError(-2);
                }
            }
        });
    }

    /**
     * Both checks report INSTALL_ZIP_MISS synchronously on the calling thread before any worker
     * starts. finalDir is root/pkgId, the same directory readPackageInfo later reads config.json
     * from.
     */
    private void unzipAndInstall(int sort, String pkgId, String version, String zipPath, EmoticonPackageListener listener) {

        File file = new File(zipPath);
        if(!file.exists()){
            listener.onError(pkgId, ErrorCode.INSTALL_ZIP_MISS, context.getString(R.string.emoticon_tips_fail_zip_miss));
            return;
        }

        File finalDir = new File(getRootDir() + File.separator+ pkgId);
        if(!isInsideRootDir(finalDir)){
            listener.onError(pkgId, ErrorCode.INSTALL_ZIP_MISS, context.getString(R.string.emoticon_tips_fail_zip_miss));
            return;
        }

        // The callback carries sort, version and zip path so that completion can start the check
        // and failure can delete the zip.
        UnzipCallback callback = new UnzipCallback(this, listener, pkgId, sort, version, zipPath);

        unzipPackage(zipPath, finalDir, callback);

    }

    /**
     * CheckPackageTask runs on a worker and posts its result back to the main thread.
     */
    private void runPackageCheck(int sort, String pkgId, String version, EmoticonPackageListener listener) {

        TaskExecutors.execute(new CheckPackageTask(this, pkgId, sort, version, listener));

    }

    /**
     * SavePackageTask validates and stores caller-supplied info on a worker.
     */
    private void saveGroupInfo(int sort, EmoticonPackageInfo info, EmoticonPackageListener listener) {

        TaskExecutors.execute(new SavePackageTask(this, info, listener, sort));

    }

    /**
     * Checks run in order, each reporting synchronously and returning: empty id gives
     * DL_PKG_ID_MISS, empty URL gives DL_PKG_DOWNLOAD_URL_MISS, and a package directory or zip
     * name resolving outside the root also gives DL_PKG_ID_MISS.
     */
    public void downloadPackage(int sort, String pkgId, String version, String mUrl, EmoticonPackageListener listener) {

        if(TextUtils.isEmpty(pkgId)){
            listener.onError(pkgId, ErrorCode.DL_PKG_ID_MISS, context.getString(R.string.emoticon_tips_fail_download));
            return;
        }

        if(TextUtils.isEmpty(mUrl)){
            listener.onError(pkgId, ErrorCode.DL_PKG_DOWNLOAD_URL_MISS, context.getString(R.string.emoticon_tips_fail_download));
            return;
        }

        // Example: pkgId "p1" with version "3" tests root/p1 and root/p1_3.zip; the version is
        // part of the zip name, so it is checked as well.
        if(!isInsideRootDir(new File(getRootDir() + File.separator + pkgId))
                || !isInsideRootDir(new File(getRootDir() + File.separator + pkgId + "_" + version + ".zip"))){
            listener.onError(pkgId, ErrorCode.DL_PKG_ID_MISS, context.getString(R.string.emoticon_tips_fail_download));
            return;
        }

        // An existing config skips the download and only reruns the check, so an installed package
        // with a different version ends in PKG_CHECK_FAIL instead of a new download.
        if (hasConfig(pkgId)) {
            runPackageCheck( sort,pkgId, version, listener);
        } else {

            // createTask fills this holder with the new task id, which startTask and releaseTask
            // read back, so createTask must run first.
            GetTaskId taskIdHolder = new GetTaskId();

            final TaskParam taskParam = new TaskParam();
            taskParam.mExtra = new TaskParamExtra();
            // The downloader takes an int package id, so the string id's hashCode is used.
            taskParam.mExtra.packageId = pkgId.hashCode();
            taskParam.mExtra.contentType = 100;
            // For pkgId "p1" and version "3" this gives root/p1_3.zip; mFilePath ends with the
            // separator so onComplete can join path and name by plain concatenation.
            taskParam.mFileName = pkgId +"_"+version+".zip";
            taskParam.mFilePath = getRootDir() + File.separator;
            taskParam.mUrl = mUrl;
            taskParam.mCreateMode = Constant.CreateTaskMode.NEW_TASK.ordinal();

            taskParam.mTaskStateEvent = new ITaskStateEvent() {

                @Override
                public void onRetry(int startPos, int count) {
                    Logger2.debug("onRetry");
                }

                @Override
                public void onReceiveFileLength(long taskId, long fileLength) {
                    Logger2.debug("onReceiveFileLength");

                }

                @Override
                public void onProgressUpdate(long taskId, long progress, long totalReceivedSize) {
                    Logger2.debug("onProgressUpdate");

                }

                @Override
                public void onPrepare() {
                    Logger2.debug("onPrepare");

                    listener.onDownloadStart(pkgId);
                }

                @Override
                public void onPause() {
                    Logger2.debug("onPause");

                }

                // Any downloader failure maps to DL_PKG_DOWNLOAD_TASK_FAIL whatever its own
                // errorCode, and the task is released.
                @Override
                public void onError(long taskId, Throwable throwable, int errorCode) {
                    Logger2.debug("onError");
                    listener.onError(pkgId, ErrorCode.DL_PKG_DOWNLOAD_TASK_FAIL, getContext(EmoticonManager2.this).getString(R.string.emoticon_tips_fail_download));
                    releaseTask();
                }

                @Override
                public void onComplete(long taskId, long fileSize, long costTime) {
                    Logger2.debug("onComplete");

                    // onDownloadComplete comes before installation starts; installation then leads
                    // to onInstallStart, onInstalled and onPackageReady, or to onError.
                    listener.onDownloadComplete(pkgId);

                    EmoticonManager2.installPackage(EmoticonManager2.this, sort, pkgId, version, taskParam.mFilePath+taskParam.mFileName, listener);

                    releaseTask();

                }

                // Stops the task, reads its statistics into a local map, then releases the task
                // id.
                private void releaseTask() {
                    long taskId = taskIdHolder.getTaskId();
                    EmoticonManager2.getDownloader(EmoticonManager2.this).stopTask(taskId);
                    HashMap<String, String> map = new HashMap<>();
                    EmoticonManager2.getDownloader(EmoticonManager2.this).getTaskStat(taskId, map);
                    EmoticonManager2.getDownloader(EmoticonManager2.this).releaseTask(taskId);
                }
            };

            downloader.createTask(taskParam, taskIdHolder);
            downloader.startTask(taskIdHolder.getTaskId());

        }
    }

    /**
     * Null until init has run.
     */
    public String getRootDir() {
        return rootDir;
    }


    /**
     * The DAO query runs on a worker and the loop on the main thread; an empty list produces no
     * callback. Since installed means only that config.json exists, a recorded package whose
     * directory is gone is downloaded again with its stored sort, version and URL.
     */
    public void syncPackages(EmoticonPackageListener listener){

        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                final List<EmoticonPackageInfo> list = EmoticonManager2.getPackageDao(EmoticonManager2.this).qryInfoList();
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if(!list.isEmpty()){
                            for(EmoticonPackageInfo info :list){
                                if(EmoticonManager2.isInstalled(EmoticonManager2.this, info.getPkgId())){
                                    listener.onPackageReady(info);
                                }else{
                                    downloadPackage(info.getSort(), info.getPkgId(), info.getVersion(), info.getDownloadUrl(), listener);
                                }
                            }
                        }
                    }
                });
            }
        });

    }

}
