/*
 * Runs one app install session for a virtual package manager: clients stream APK bytes into a
 * staging directory, report progress, may group child sessions under a multi-package parent, and
 * then commit. A session must be opened (prepared) before reads, writes or commit, and every write
 * channel must be closed before commit seals it. Commit seals the session and its children and
 * posts a handler message. The handler callback renames the staged APKs, installs them through
 * VirtualPackageManagerService, destroys each session and reports the result to the status
 * observer and the InternalCallback. Seal, destroy and prepare flags, writers, child ids and
 * progress are shared and guarded by mLock.
 */
package com.calvitia.sdk.server.virtualservice.pm.installer;

import android.content.Context;
import android.content.IntentSender;
import android.content.pm.Checksum;
import android.content.pm.DataLoaderParams;
import android.content.pm.DataLoaderParamsParcel;
import android.content.pm.IOnChecksumsReadyListener;
import android.content.pm.IPackageInstallObserver2;
import android.content.pm.IPackageInstallerSession;
import android.content.pm.verify.domain.DomainSet;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageParser;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;
import android.system.ErrnoException;
import android.system.Os;
import android.system.OsConstants;
import android.text.TextUtils;
import android.util.SparseIntArray;

import com.calvitia.sdk.compat.PackageParserCompat;
import com.calvitia.sdk.context.EnvironmentDirs;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.model.EnvironmentInfo;
import com.calvitia.sdk.model.NewInstallConfig;
import com.calvitia.sdk.server.customservice.config.ConfigurationManagerService;
import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;
import com.calvitia.sdk.filesafety.FileChecker;
import com.calvitia.sdk.utils.ArrayUtils;
import com.calvitia.sdk.utils.SystemVersionUtils;
import com.calvitia.sdk.utils.io.FileUtils;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileFilter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * One instance per session id. The handler callback holds mLock for the whole install, so any
 * binder call that takes the same lock waits until that install has finished.
 */
public class PackageInstallerSession extends IPackageInstallerSession.Stub {

    /**
     * Appended to a split name by createRemoveMarker; APK_FILTER skips files with this suffix so
     * markers are never parsed as APKs.
     */
    private static final String REMOVED_SUFFIX = ".removed";

    /**
     * Shared result for a session with no children, so getChildSessionIdsArray does not allocate
     * an array in that case.
     */
    private static final int[] EMPTY_INT_ARRAY = new int[0];

    /**
     * Carries one of the INSTALL_ codes below together with a message. It is raised by
     * resolveStagedFiles and installPackages and lands in the handler callback, which reports it
     * as an internal error.
     */
    public class InstallException extends Exception{
        public final int errorCode;

        public InstallException(int error, String detailMessage) {
            super(detailMessage);
            this.errorCode = error;
        }
    }

    /**
     * Result codes passed to dispatchSessionFinished and from there to the observer; only
     * INSTALL_SUCCEEDED counts as success for onSessionFinished.
     */
    public static final int INSTALL_FAILED_INVALID_APK = -2;
    public static final int INSTALL_FAILED_ABORTED = -115;
    public static final int INSTALL_SUCCEEDED = 1;
    public static final int INSTALL_FAILED_INTERNAL_ERROR = -110;

    /**
     * 表示安装操作的ID。
     */
    public final int mSessionId;
    /**
     * 表示用户ID，标识安装操作属于哪个用户。
     */
    public final int mUserId;

    public final int mCallingUid;

    /**
     * 表示安装包的配置信息，包括安装位置、包名、版本号等信息。
     */
    public final SessionParams mParams;

    /**
     * 表示安装包所在的暂存目录，即Session所对应的暂存文件目录。
     */
    public final File mStageDir;

    /**
     * 表示安装操作所在的安装器包的名称，即发起安装请求的应用程序包的包名。
     */
    public final String mInstallerPackage;

    /**
     * 表示该Session是否已经提交，即是否发起了安装请求。
     */
    private boolean mCommitted = false;

    /**
     * 表示待安装应用的包名。
     */
    private String mPackageName;

    /**
     * Filled from the first parsed APK, and only when the package name was still unknown at that
     * point.
     */
    private int mVersionCode;

    /**
     * 表示安装操作的父Session的ID，即多个安装包同时安装时的父Session。
     */
    private int mParentSessionId;

    /**
     * 表示保存当前包的子Session信息。
     */
    private SparseIntArray mChildSessions = new SparseIntArray();
    /**
     * 表示该Session是否已密封。
     */
    private boolean mSealed = false;
    /**
     * 表示该Session是否已准备好执行安装操作。
     */
    private boolean mPrepared = false;
    /**
     * 表示当前打开的写入通道。
     */
    private ArrayList<FileBridge> mWriters = new ArrayList<>();
    /**
     * 表示该Session被打开的次数。
     */
    private final AtomicInteger mOpenCount = new AtomicInteger();
    /**
     * Guards the seal, prepare and destroy flags, the writer list, the child map and the progress
     * fields; Java locks are reentrant, so the commit path can take it again inside the handler
     * callback.
     */
    private final Object mLock = new Object();
    /**
     * 表示接收安装结果的回调。
     */
    private IPackageInstallObserver2 mObserver;

    /**
     * Set lazily by getStageDir. resolveStagedFiles reads it directly, so installPackages calls
     * getStageDir before it.
     */
    private File mResolvedStageDir;

    /**
     * Rebuilt on each resolveStagedFiles call with the final base.apk and split_*.apk paths; its
     * size decides whether a file or the whole directory is installed.
     */
    private final List<File> mStagedApks = new ArrayList<>();

    private final List<File> mApkFilesCache = new ArrayList<>();

    /**
     * The staged file with no split name, or null when only splits were staged; generateInfo
     * publishes its path.
     */
    private File mBaseApk;

    private boolean mDestroyed = false;

    /**
     * Set once installation begins; from then on abandon() returns without doing anything.
     */
    private boolean mInstallStarted = false;

    private boolean mReserved = false;

    /**
     * The last code and message given to dispatchSessionFinished.
     */
    private int mReturnCode;
    private String mStatusMessage;

    /**
     * Client progress ranges over 0 to 1 and counts for 80% of the total; internal progress counts
     * for the remaining 20%. mReportedProgress starts at -1, so the first report always differs
     * from it by more than the threshold.
     */
    private float mClientProgress = 0.0F;
    private float mInternalProgress = 0.0F;
    private float mProgress = 0.0F;
    private float mReportedProgress = -1.0F;

    public static final String APP_METADATA_NAME = "app.metadata";

    /**
     * Accepts plain files that are neither removal markers nor rejected by
     * FileChecker.shouldIgnore; resolveStagedFiles parses every file it accepts as an APK.
     */
    private static final FileFilter APK_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return false;
            }
            if (file.getName().endsWith(REMOVED_SUFFIX)) {
                return false;
            }
            return !FileChecker.shouldIgnore(file);
        }
    };

    /**
     * Accepts only the marker files that createRemoveMarker writes.
     */
    private static final FileFilter REMOVED_MARKER_FILTER = new FileFilter() {
        @Override
        public boolean accept(File file) {
            if (file.isDirectory()) {
                return false;
            }
            return file.getName().endsWith(REMOVED_SUFFIX);
        }
    };

    public PackageInstallerSession(VirtualPackageInstallerService.InternalCallback sessionManager,
                                   Context context,
                                   Looper looper, String installerPackageName, int sessionId,
                                   int userId, int callingUid,
                                   SessionParams params, File stageDir,
                                   SessionProvider sessionProvider) {
        this.mService = sessionManager;
        this.mContext = context;
        // Commit messages run on the thread of the given looper, not on the binder thread that
        // called commit.
        this.mHandler = new Handler(looper, this.mHandlerCallback);
        this.mInstallerPackage = installerPackageName;
        this.mSessionId = sessionId;
        this.mUserId = userId;
        this.mCallingUid = callingUid;
        // May be null when the params name no package; resolveStagedFiles then fills it from the
        // first APK.
        this.mPackageName = params.appPackageName;
        this.mParams = params;
        this.mStageDir = stageDir;
        this.mSessionManager = sessionProvider;
        // -1 means the session has no parent; isChildSession and setParentSessionId depend on this
        // value.
        this.mParentSessionId = -1;
    }

    /**
     * When SystemVersionUtils.isAbove14 is false this does nothing. Otherwise it moves
     * app.metadata from the stage directory to the per-session metadata file, logging any failure
     * instead of failing the install.
     */
    private void migrateAppMetadata() {
        if (!SystemVersionUtils.isAbove14()) {
            return;
        }
        try {
            File oldFile = findAppMetadataFile();
            if (oldFile == null) {
                return;
            }
            // The target sits beside the stage directory, not inside it, so the metadata outlives
            // the deletion of the stage directory in destroy().
            oldFile.renameTo(getSessionMetadataFile());
        } catch (Throwable t) {
            AppLogger.w(t);
        }
    }

    /**
     * Runs on the handler thread. A single session installs itself. A multi-package parent
     * installs each child in turn and never installs its own stage directory. Each session is
     * destroyed before its result is dispatched. An InstallException from any installPackages call
     * leaves this method and reaches the handler callback.
     */
    private void performCommit()  throws Exception{
        List<PackageInstallerSession> childSessions = getChildSessions();
        synchronized (mLock) {
            if (isMultiPackage()) {
                // For most callers the children keep the order of their ids; only the Chrome case
                // is reordered.
                List<PackageInstallerSession> sortedSessions = sortSessionsForInstall(mParams.appPackageName, childSessions);
                boolean allSucceeded = true;
                if (sortedSessions != null && sortedSessions.size() > 0) {
                    HashMap<PackageInstallerSession, Boolean> results = new HashMap<>();
                    // All children are installed before any of them is destroyed or notified, so a
                    // failure reported later does not stop the earlier installs.
                    for (PackageInstallerSession session : sortedSessions) {
                        results.put(session, session.installPackages());
                    }
                    for (PackageInstallerSession session : sortedSessions) {
                        boolean success = Boolean.TRUE.equals(results.get(session));
                        allSucceeded &= success;
                        int status = success ? INSTALL_SUCCEEDED : INSTALL_FAILED_INTERNAL_ERROR;
                        session.destroy();
                        session.dispatchSessionFinished(status, null, null);
                    }
                }
                // The parent reports success only when every child succeeded. For example, two
                // children with results true and false give the parent
                // INSTALL_FAILED_INTERNAL_ERROR.
                destroy();
                dispatchSessionFinished(allSucceeded ? INSTALL_SUCCEEDED : INSTALL_FAILED_INTERNAL_ERROR, null, null);
            } else {
                // The boolean comes from the isSucceed result of
                // VirtualPackageManagerService.installPackage.
                boolean success = installPackages();
                destroy();
                dispatchSessionFinished(success ? INSTALL_SUCCEEDED : INSTALL_FAILED_INTERNAL_ERROR, null, null);
            }
        }
    }

    /**
     * Static entry point used by the handler callback to run performCommit.
     */
    public static void commitSession(PackageInstallerSession session) throws Exception{
        session.performCommit();
    }

    /**
     * Builds the path from the parent of the stage directory, mParams.metadataDirName and the
     * session id. For session 7 the file name is 7-app.metadata. The metadata directory is created
     * on first use.
     */
    private File getSessionMetadataFile() throws IOException {
        File dir = getStageDir();
        File result = new File(dir.getParentFile(), mParams.metadataDirName + File.separator + mSessionId + "-" + APP_METADATA_NAME);
        if (!result.getParentFile().exists()) {
            result.getParentFile().mkdirs();
        }
        return result;
    }

    /**
     * 获取 Session 的临时目录。
     * 首次调用时使用 {@link #mStageDir} 作为临时目录并保存在成员变量 {@link #mResolvedStageDir} 中，目录不存在时会创建。
     *
     * @return 存储当前安装包文件的文件夹
     *
     * @throws IOException 当获取临时目录失败时抛出异常
     */
    private File getStageDir() throws IOException {
        synchronized (mLock) {
            if (mResolvedStageDir == null) {
                // With a null mStageDir the result stays null, and callers that use it directly
                // would fail.
                if (mStageDir != null) {
                    mResolvedStageDir = mStageDir;
                    if (!mResolvedStageDir.exists()) {
                        mStageDir.mkdirs();
                    }
                }
            }
            return mResolvedStageDir;
        }
    }

    /**
     * Returns the app metadata file in the stage directory, or null if it does not exist.
     */
    private File findAppMetadataFile() throws IOException {
        File dir = getStageDir();
        File metadataFile = new File(dir, APP_METADATA_NAME);
        File result;
        if (metadataFile.exists()) {
            result = metadataFile;
        } else {
            result = null;
        }
        return result;
    }

    /**
     * Scans the stage directory and renames each APK to base.apk or split_<name>.apk. It records
     * the base APK and the staged list, and throws INSTALL_FAILED_INVALID_APK when the directory
     * is empty, an APK cannot be parsed, a split appears twice, or a name fails the safety check.
     */
    private void resolveStagedFiles() throws InstallException {
        mBaseApk = null;
        mStagedApks.clear();
        mApkFilesCache.clear();

        // Removal markers and ignored files are left out, so a directory that holds only markers
        // counts as having no packages staged.
        final File[] files = mResolvedStageDir.listFiles(APK_FILTER);
        if (ArrayUtils.isEmpty(files)) {
            throw new InstallException(INSTALL_FAILED_INVALID_APK, "No packages staged");
        }

        final Set<String> stagedSplits = new HashSet<>();
        for (File file : files) {
            if (file.isDirectory()) {
                continue;
            }
            PackageParser.ApkLite apk;
            try {
                // Only the lightweight header is parsed here; a parser error becomes an
                // invalid-APK install failure carrying the parser's message.
                apk = PackageParser.parseApkLite(file, 256);
            } catch (PackageParser.PackageParserException e) {
                throw new InstallException(INSTALL_FAILED_INVALID_APK, e.getMessage());
            }
            String splitName;
            String packageName;
            int versionCode;
            try {
                splitName = apk.splitName;
                packageName = apk.packageName;
                versionCode = apk.versionCode;
            } catch (Exception e) {
                throw new InstallException(INSTALL_FAILED_INVALID_APK, e.getMessage());
            }
            // The base APK has a null split name, so two base APKs also trip this check, since the
            // set keeps one null.
            if (!stagedSplits.add(splitName)) {
                throw new InstallException(INSTALL_FAILED_INVALID_APK, String.format("split[%s] has defined twice", splitName));
            }
            // The package name from the session params wins; the first parsed APK supplies the
            // name and version only when the params had none.
            if (this.mPackageName == null) {
                this.mPackageName = packageName;
                this.mVersionCode = versionCode;
            }
            String name;
            // A split named config.arm64 becomes split_config.arm64.apk, and an APK without a
            // split name becomes base.apk.
            if (splitName != null) {
                name = "split_" + splitName + ".apk";
            } else {
                name = "base.apk";
            }

            // An unsafe name fails the whole install
            if (!isSafeApkName(name)) {
                throw new InstallException(INSTALL_FAILED_INVALID_APK, "Invalid filename: " + name);
            }
            File stagedFile = new File(mResolvedStageDir, name);
            // A file that already has its final name is left in place, so resolving the same
            // directory twice does not move anything.
            if (!file.equals(stagedFile)) {
                file.renameTo(stagedFile);
            }
            if (splitName == null) {
                mBaseApk = stagedFile;
            }
            mStagedApks.add(stagedFile);
        }

        // Verify that base APK is present (mode 1 is a full install)
        if (mParams.mode == 1) {
            if (mBaseApk == null) {
                throw new InstallException(INSTALL_FAILED_INVALID_APK, "base package required");
            }
        }
    }

    private boolean isChildSession() {
        return mParentSessionId != -1;
    }

    /**
     * Records a split for removal by writing an empty file named <split>.removed in the stage
     * directory, after checking the name with FileUtils.isValidExtFilename.
     */
    private void createRemoveMarker(String name) throws IOException {
        try {
            final String markerName = name + REMOVED_SUFFIX;
            if (!FileUtils.isValidExtFilename(markerName)) {
                throw new IllegalArgumentException("Invalid marker: " + markerName);
            }

            final File target = new File(getStageDir(), markerName);
            target.createNewFile();
            // Mode 0 gives the marker no permission bits; only its presence is meaningful.
            Os.chmod(target.getAbsolutePath(), 0);

        } catch (ErrnoException e) {
            throw new IOException(e);
        }
    }

    /**
     * Static wrappers that let the handler callback reach private members of the session.
     */
    public static void destroySession(PackageInstallerSession session) {
        session.destroy();
    }

    public static Object getLock(PackageInstallerSession session) {
        return session.mLock;
    }

    /**
     * Joins the message of an exception and of every cause with ": ". For example, an error
     * "commit" caused by "no space" gives "commit: no space"; a null message is appended as the
     * text null.
     */
    public static String getCompleteMessage(Throwable t) {
        final StringBuilder builder = new StringBuilder();
        builder.append(t.getMessage());
        while ((t = t.getCause()) != null) {
            builder.append(": ");
            builder.append(t.getMessage());
        }
        return builder.toString();
    }

    @Override
    public void abandon() throws RemoteException {
        // Once installPackages has started the request is ignored; otherwise the session is
        // destroyed and reported as aborted.
        if (mInstallStarted) {
            return;
        }
        destroy();
        dispatchSessionFinished(INSTALL_FAILED_ABORTED, "Session was abandoned", null);
    }

    @Override
    public void addChildSessionId(int sessionId) throws RemoteException {
        PackageInstallerSession childSession = mSessionManager.getSession(sessionId);
        // The child must exist, must not already belong to a different parent, and must be neither
        // committed nor destroyed.
        if (childSession == null || childSession.isChildSession() && childSession.mParentSessionId != mSessionId || childSession.mCommitted || childSession.mDestroyed) {
            throw new IllegalStateException("Unable to add child session " + sessionId + " as it does not exist or is in an invalid state.");
        }

        synchronized (mLock) {
            assertNotSealed("addChildSessionId");

            // Adding the same child twice leaves the map unchanged and does not call
            // setParentSessionId a second time.
            if (mChildSessions.indexOfKey(sessionId) >= 0) {
                return;
            }

            childSession.setParentSessionId(mSessionId);
            addChildSessionInternal(sessionId);
        }
    }

    @Override
    public void addClientProgress(float progress) throws RemoteException {
        synchronized (mLock) {
            // Adds to the current client progress under the lock; for example 0.3 plus 0.2 stores
            // 0.5 and reports it through setClientProgress.
            setClientProgress(mClientProgress + progress);
        }
    }

    @Override
    public void addFile(int location, String name, long lengthBytes, byte[] metadata, byte[] signature) throws RemoteException {
        // This session only accepts bytes through openWrite, so this path always throws.
        throw new IllegalStateException("Cannot add files to current installation session.");
    }

    @Override
    public void close() throws RemoteException {
        // When the last open handle is released the service is told that the session is no longer
        // active.
        if (mOpenCount.decrementAndGet() == 0) {
            mService.onSessionActiveChanged(this, false);
        }
    }

    @Override
    public void commit(IntentSender statusReceiver, boolean forTransfer) throws RemoteException {
        // The transfer flag is dropped; both commit paths behave the same.
        commit(statusReceiver);
    }

    @Override
    public List<String> fetchPackageNames() throws RemoteException {
        AppLogger.w("PackageInstallerSession#fetchPackageNames empty implements ");
        return null;
    }

    /**
     * 将当前的 Session 信息转换为 {@link SessionInfo} 对象。
     *
     * @return 包含当前 Session 信息的 {@link SessionInfo} 对象
     */
    public SessionInfo generateInfo() {
        // Takes a snapshot under mLock, so the flags, progress and child ids in the result are
        // read together.
        final SessionInfo info = new SessionInfo();
        synchronized (mLock) {
            info.sessionId = mSessionId;
            info.installerPackageName = mInstallerPackage;
            info.resolvedBaseCodePath = mBaseApk != null ? mBaseApk.getAbsolutePath() : null;
            info.progress = mProgress;
            info.sealed = mSealed;
            // A session counts as active while at least one open() has not been matched by
            // close().
            info.active = mOpenCount.get() > 0;
            info.mode = mParams.mode;
            info.sizeBytes = mParams.sizeBytes;
            info.appPackageName = mParams.appPackageName;
            info.appIcon = mParams.appIcon;
            info.appLabel = mParams.appLabel;
            info.parentSessionId = mParentSessionId;
            info.isStaged = mParams.isStaged;
            info.isMultiPackage = mParams.isMultiPackage;
            info.isCommitted = mCommitted;
            info.childSessionIds = getChildSessionIdsArray();
            return info;
        }
    }

    @Override
    public ParcelFileDescriptor getAppMetadataFd() throws RemoteException {
        AppLogger.w("PackageInstallerSession#getAppMetadataFd");
        try {
            // Returns null when no metadata file exists. Because openFileDescriptor applies
            // assertWritable, this also returns null after the session is sealed, since the
            // exception is logged and swallowed.
            File appMetadataFile = findAppMetadataFile();
            if (appMetadataFile == null) {
                return null;
            }
            return openFileDescriptor(APP_METADATA_NAME);
        } catch (Throwable t) {
            AppLogger.w(t);
            return null;
        }
    }

    @Override
    public int[] getChildSessionIds() throws RemoteException {
        return getChildSessionIdsArray();
    }

    @Override
    public DataLoaderParamsParcel getDataLoaderParams() throws RemoteException {
        final DataLoaderParams p = mParams.dataLoaderParams;
        if (p != null) {
            return p.getData();
        }
        return null;
    }

    @Override
    public int getInstallFlags() throws RemoteException {
        return mParams.installFlags;
    }

    @Override
    public String[] getNames() throws RemoteException {
        // Lists every entry in the stage directory, including removal markers and app.metadata;
        // this is allowed only while the session is prepared and not sealed.
        assertWritable("getNames");
        try {
            return getStageDir().list();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int getParentSessionId() throws RemoteException {
        return mParentSessionId;
    }

    @Override
    public boolean isApplicationEnabledSettingPersistent() throws RemoteException {
        AppLogger.w("PackageInstallerSession#isApplicationEnabledSettingPersistent empty implements ");
        return false;
    }

    @Override
    public boolean isMultiPackage() throws RemoteException {
        return mParams.isMultiPackage;
    }

    @Override
    public boolean isRequestUpdateOwnership() throws RemoteException {
        AppLogger.w("PackageInstallerSession#isRequestUpdateOwnership empty implements ");
        return false;
    }

    @Override
    public boolean isStaged() throws RemoteException {
        return mParams.isStaged;
    }

    public void open() throws IOException {
        // Only the first open in a row notifies the service that the session became active; nested
        // opens just raise the count.
        if (mOpenCount.getAndIncrement() == 0) {
            mService.onSessionActiveChanged(this, true);
        }

        synchronized (mLock) {
            // Preparing happens once per session; a null stage directory fails here, before any
            // write is possible.
            if (!mPrepared) {
                if (mStageDir == null) {
                    throw new IllegalArgumentException(
                            "Exactly one of stageDir or stageCid stage must be set");
                }
                mPrepared = true;
                mService.onSessionPrepared(this);
            }
        }
    }

    @Override
    public ParcelFileDescriptor openRead(String name) throws RemoteException {
        try {
            return openFileDescriptor(name);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ParcelFileDescriptor openWrite(String name, long offsetBytes, long lengthBytes)
            throws RemoteException {
        try {
            return openWriteFile(name, offsetBytes, lengthBytes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public ParcelFileDescriptor openWriteAppMetadata() throws RemoteException {
        AppLogger.w("PackageInstallerSession#openWriteAppMetadata");
        try {
            return openWriteFile(APP_METADATA_NAME, 0L, -1L);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void removeAppMetadata() throws RemoteException {
        AppLogger.w("PackageInstallerSession#removeAppMetadata");
        try {
            final File oldFile = findAppMetadataFile();
            if (oldFile != null) {
                oldFile.delete();
            }
        } catch (IOException e) {
            AppLogger.w(e);
        }
    }

    @Override
    public void removeChildSessionId(int sessionId) throws RemoteException {
        final PackageInstallerSession session = mSessionManager.getSession(sessionId);
        synchronized (mLock) {
            // The child's parent link is cleared even when the id is not in this session's map,
            // while the map is changed only when the id is found.
            final int index = mChildSessions.indexOfKey(sessionId);
            if (session != null) {
                session.setParentSessionId(-1);
            }
            if (index < 0) {
                return;
            }
            mChildSessions.removeAt(index);
        }
    }

    @Override
    public void removeSplit(String splitName) throws RemoteException {
        // A split may only be removed when the session names its target package; the marker is
        // written under mLock.
        if (TextUtils.isEmpty(mParams.appPackageName)) {
            throw new IllegalStateException("Must specify package name to remove a split");
        }

        synchronized (mLock) {
            try {
                createRemoveMarker(splitName);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public void requestChecksums(String name, int optional, int required, List trustedInstallers,
                                 IOnChecksumsReadyListener onChecksumsReadyListener)
            throws RemoteException {
    }

    @Override
    public void requestUserPreapproval(PackageInstaller.PreapprovalDetails details, IntentSender statusReceiver) {
        AppLogger.w("PackageInstallerSession#requestUserPreapproval empty implements ", new Object[0]);
    }

    @Override
    public void seal() throws RemoteException {
        AppLogger.w("PackageInstallerSession#seal empty implements ");
    }

    @Override
    public void setChecksums(String name, Checksum[] checksums, byte[] signature)
            throws RemoteException {
    }

    @Override
    public void setClientProgress(float progress) throws RemoteException {
        // Always publish first staging movement
        synchronized (mLock) {
            boolean forcePublish = mClientProgress == 0.0F;
            mClientProgress = progress;
            reportProgress(forcePublish);
        }
    }

    @Override
    public void stageViaHardLink(String path) throws RemoteException {
        AppLogger.w("PackageInstallerSession#stageViaHardLink empty implements ");
    }

    @Override
    public void transfer(String packageName) {
    }

    @Override
    public void write(String name, long offsetBytes, long lengthBytes, ParcelFileDescriptor fd)
            throws RemoteException {
        AppLogger.w("PackageInstallerSession#write empty implements ");
    }

    @Override
    public void removeFile(int location, String name) throws RemoteException {
    }

    private DomainSet mPreVerifiedDomains;

    @Override
    public void setPreVerifiedDomains(DomainSet preVerifiedDomains) {
        mPreVerifiedDomains = preVerifiedDomains;
    }

    @Override
    public DomainSet getPreVerifiedDomains() {
        return mPreVerifiedDomains;
    }

    public static void dispatchFinished(PackageInstallerSession session, int status,
                                        String message, Bundle extras) {
        session.dispatchSessionFinished(status, message, extras);
    }

    // For sessions committed by Chrome, sessions that use static shared libraries are
    // moved behind the others. Sessions whose package cannot be parsed are left out.
    private List<PackageInstallerSession> sortSessionsForInstall(String callingPackage,
                                                                 List<PackageInstallerSession> sessions) throws Exception {
        // Other callers get the input list back unchanged.
        if (!"com.android.chrome".equals(callingPackage)) {
            return sessions;
        }

        final List<PackageInstallerSession> sharedLibs = new ArrayList<>();
        final List<PackageInstallerSession> regularApps = new ArrayList<>();
        final List<PackageInstallerSession> sortedSessions = new ArrayList<>();
        final List<PackageInstallerSession> result = new ArrayList<>();

        // Each session's stage directory is fully parsed to find out whether the package uses
        // static shared libraries.
        if (sessions != null && sessions.size() > 1) {
            for (PackageInstallerSession session : sessions) {
                File sessionDir = session.mStageDir;
                PackageParser.Package pkg = PackageParserCompat.parsePackage(
                        PackageParserCompat.createParser(sessionDir), sessionDir, 0);
                if (pkg == null) {
                    continue;
                }
                if (pkg.usesStaticLibraries != null && pkg.usesStaticLibraries.size() > 0) {
                    sharedLibs.add(session);
                } else {
                    regularApps.add(session);
                }
            }
            sortedSessions.addAll(sharedLibs);
            // Inserting regular apps at index 0 places them ahead of the shared-library users
            // already in the list, keeping their original order within each group.
            sortedSessions.addAll(0, regularApps);
            result.addAll(sortedSessions);
        }
        return result;
    }

    /**
     * Prepared means open() has run. After destroy the call fails with a SecurityException, not an
     * IllegalStateException.
     */
    private void assertPrepared(String opname) {
        if (!mPrepared) {
            throw new IllegalStateException(opname + " before prepared");
        }
        if (mDestroyed) {
            throw new SecurityException(opname + " not allowed after destruction");
        }
    }

    private boolean installPackages() throws InstallException {

        // Requires a live, sealed session. It moves the metadata, resolves the staged files, marks
        // the install as started and reports half of the internal progress, then hands a path to
        // VirtualPackageManagerService and returns whether that install succeeded.
        if (mDestroyed) {
            throw new InstallException(INSTALL_FAILED_INTERNAL_ERROR, "Session destroyed");
        }

        if (!mSealed) {
            throw new InstallException(INSTALL_FAILED_INTERNAL_ERROR, "Session not sealed");
        }

        migrateAppMetadata();

        try {
            // Resolves mResolvedStageDir, which resolveStagedFiles needs. A failure is only
            // logged, and the resolve step then fails on its own.
            getStageDir();
        } catch (IOException e) {
            AppLogger.w(e);
        }
        resolveStagedFiles();

        // Setting internal progress to 0.5 adds 0.1 to the total; with client progress at 1.0 the
        // report becomes 0.9.
        mInstallStarted = true;
        mInternalProgress = 0.5F;
        reportProgress(true);

        // isForeignDataDir decides whether the installed app gets a mutable data-app directory;
        // the session params and installer name travel with the config.
        NewInstallConfig config = new NewInstallConfig.Builder()
                .setIgnorePackageList(false)
                .setMutableDataAppDir(isForeignDataDir(mParams.appPackageName))
                .setSessionParams(mParams)
                .setInstallerPackageName(mInstallerPackage)
                .build();
        // With no base APK, as in a split-only session, the whole stage directory path is given to
        // the package manager.
        if (mBaseApk == null) {
            return VirtualPackageManagerService.getDefault()
                    .installPackage(mStageDir.getPath(), config, null).isSucceed();
        }

        File apkFile;
        // Several staged APKs are installed as a directory, and a single one by its base.apk path.
        if (mStagedApks.size() > 1) {
            apkFile = mStageDir;
        } else {
            apkFile = mBaseApk;
        }

        return VirtualPackageManagerService.getDefault()
                .installPackage(apkFile.getPath(), config, null).isSucceed();
    }

    /**
     * A name is accepted only when sanitizing leaves it unchanged; null fails outright.
     */
    private static boolean isSafeApkName(String name) {
        if (name == null) {
            return false;
        }
        return sanitizeFileName(name).equals(name);
    }

    /**
     * Replaces NUL and '/' with '_' and shortens long names. For example, "a/b.apk" becomes
     * "a_b.apk", so isSafeApkName rejects the original. An empty name, "." or ".." maps to a fixed
     * placeholder, which never equals the input.
     */
    private static String sanitizeFileName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "(invalid filename)";
        }
        if (".".equals(name) || "..".equals(name)) {
            return "(invalid filename)";
        }
        StringBuilder result = new StringBuilder(name.length());
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (isSafeFileNameChar(c)) {
                result.append(c);
            } else {
                result.append('_');
            }
        }

        // Keep the UTF-8 encoded name within the file system's limit.
        truncateMiddle(result, 255);
        return result.toString();
    }

    // Every character except NUL and the path separator is accepted.
    private static boolean isSafeFileNameChar(char c) {
        switch (c) {
            case '\0':
            case '/':
                return false;
            default:
                return true;
        }
    }

    /**
     * Shortens the builder until its UTF-8 form fits into size minus 3 bytes, removing one
     * character at a time from the middle, then puts "..." in the middle. For example, a 300-byte
     * ASCII name shrinks to 252 characters and ends at exactly 255 bytes with "...".
     */
    private static void truncateMiddle(StringBuilder result, int size) {
        byte[] bytes = result.toString().getBytes(StandardCharsets.UTF_8);
        if (bytes.length <= size) {
            return;
        }

        // Leave room for the "..." inserted in the middle
        final int limit = size - 3;
        while (bytes.length > limit) {
            result.deleteCharAt(result.length() / 2);
            bytes = result.toString().getBytes(StandardCharsets.UTF_8);
        }
        // Three ASCII dots take three bytes, which is the room reserved by the limit above.
        result.insert(result.length() / 2, "...");
    }

    /**
     * Seals the session, closes its progress at the client side and creates the observer for
     * the status receiver. Always returns true.
     */
    private boolean prepareCommit(IntentSender statusReceiver, boolean forTransfer) {
        boolean wasAlreadySealed;
        synchronized (mLock) {
            // Commit requires a prepared, undestroyed session. Sealing a second time skips the
            // writer check and the onSessionSealed callback.
            assertPrepared("commit");
            wasAlreadySealed = mSealed;
            if (!wasAlreadySealed) {
                // Verify that all writers are hands-off
                for (FileBridge writer : mWriters) {
                    if (!writer.isClosed()) {
                        throw new SecurityException("Files still open");
                    }
                }
                // After this point assertWritable rejects new reads and writes, so no new channel
                // can change the staged files.
                mSealed = true;
            }
            // Client progress is forced to complete, so the published total reaches at least 0.8.
            mClientProgress = 1.0F;
            reportProgress(true);
        }
        // The commit counts as one more open, so a single close by the client after commit does
        // not drop the session to inactive.
        mOpenCount.incrementAndGet();
        mCommitted = true;
        // The observer wraps the caller's IntentSender; dispatchSessionFinished later reports the
        // result through it. A second commit replaces the previous observer.
        mObserver = new VirtualPackageInstallerService.PackageInstallObserverAdapter(mContext,
                statusReceiver, mSessionId, mUserId).getBinder();
        // The service hears about sealing only on the first transition.
        if (!wasAlreadySealed) {
            mService.onSessionSealed(this);
        }
        return true;
    }

    /**
     * SparseIntArray keeps its keys in ascending order, so the ids come back sorted from lowest to
     * highest.
     */
    public int[] getChildSessionIdsArray() {
        synchronized (mLock) {
            final int sessionCount = mChildSessions.size();
            if (sessionCount == 0) {
                return EMPTY_INT_ARRAY;
            }
            final int[] array = new int[sessionCount];
            for (int i = 0; i < sessionCount; i++) {
                array[i] = mChildSessions.keyAt(i);
            }
            return array;
        }
    }

    public void commit(IntentSender statusReceiver) throws RemoteException {
        // Children are sealed and installed only through their parent's commit.
        if (isChildSession()) {
            throw new IllegalStateException("Session " + mSessionId + " is a child of multi-package session "
                    + mParentSessionId + " and may not be committed directly.");
        }

        if (!prepareCommit(statusReceiver, false)) {
            return;
        }

        if (isMultiPackage()) {
            boolean sealFailed = false;
            final int size = mChildSessions.size();
            // Children are sealed from the highest id down to the lowest, each with the same
            // status receiver as the parent.
            for (int index = size - 1; index >= 0; index--) {
                final int childSessionId = mChildSessions.keyAt(index);
                if (!mSessionManager.getSession(childSessionId).prepareCommit(statusReceiver, false)) {
                    sealFailed = true;
                }
            }
            if (sealFailed) {
                return;
            }
        }

        // The install itself runs later on the handler thread; this call returns once the message
        // is queued.
        mHandler.obtainMessage(MSG_COMMIT).sendToTarget();
    }

    /**
     * Called with the user's answer; commits the session when accepted and abandons it otherwise.
     */
    public void setPermissionsResult(boolean accepted) {
        // Only a sealed session may receive a permission answer. Rejection destroys the session
        // and reports it as aborted.
        if (!mSealed) {
            throw new SecurityException("Must be sealed to accept permissions");
        }
        if (accepted) {
            mHandler.obtainMessage(MSG_COMMIT).sendToTarget();
        } else {
            destroy();
            dispatchSessionFinished(INSTALL_FAILED_ABORTED, "User rejected permissions", null);
        }
    }

    private static final int MSG_COMMIT = 0;
    private final Context mContext;
    private final VirtualPackageInstallerService.InternalCallback mService;
    private final SessionProvider mSessionManager;
    private final Handler mHandler;

    /**
     * Every message is treated as a commit, whatever its what value. Any exception from the commit
     * destroys only this session and reports INSTALL_FAILED_INTERNAL_ERROR with the full cause
     * chain as the message.
     */
    private final Handler.Callback mHandlerCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            synchronized (mLock) {
                try {
                    commitSession(PackageInstallerSession.this);
                } catch (Exception e) {
                    final String completeMessage = getCompleteMessage(e);
                    AppLogger.e("commit session[" + mSessionId + "] failed: " + completeMessage);
                    destroySession(PackageInstallerSession.this);
                    dispatchFinished(PackageInstallerSession.this, INSTALL_FAILED_INTERNAL_ERROR,
                            completeMessage, null);
                }
            }
            return true;
        }
    };

    /**
     * Returns null for a single-package session. Otherwise it resolves every child id through the
     * session provider, keeping whatever that provider returns, null included.
     */
    private List<PackageInstallerSession> getChildSessions() throws RemoteException {
        if (!isMultiPackage()) {
            return null;
        }
        final int[] childSessionIds = getChildSessionIds();
        final List<PackageInstallerSession> childSessions = new ArrayList<>(childSessionIds.length);
        for (int childSessionId : childSessionIds) {
            childSessions.add(mSessionManager.getSession(childSessionId));
        }
        return childSessions;
    }

    /**
     * Stores the result, tells the observer if one is registered while logging any failure from
     * it, and then always informs the service, which counts only INSTALL_SUCCEEDED as success.
     */
    private void dispatchSessionFinished(int returnCode, String statusMessage, Bundle extras) {
        mReturnCode = returnCode;
        mStatusMessage = statusMessage;
        final IPackageInstallObserver2 observer = mObserver;
        if (observer != null) {
            try {
                observer.onPackageInstalled(mPackageName, returnCode, statusMessage, extras);
            } catch (Exception e) {
                AppLogger.w(e);
            }
        }

        AppLogger.d("dispatchSessionFinished " + returnCode + " " + statusMessage);
        mService.onSessionFinished(this, returnCode == INSTALL_SUCCEEDED);
    }

    /**
     * Client progress 0.5 with internal progress 0 gives 0.4. A later move to 0.505 gives 0.404,
     * which differs by less than 0.01 from the last report and is not published unless
     * forcePublish is set.
     */
    private void reportProgress(boolean forcePublish) {
        mProgress = clamp(mClientProgress * 0.8F, 0.0F, 0.8F)
                + clamp(mInternalProgress * 0.2F, 0.0F, 0.2F);

        // Only publish when progress changes significantly
        if (forcePublish || Math.abs(mProgress - mReportedProgress) >= 0.01) {
            mReportedProgress = mProgress;
            mService.onSessionProgressChanged(this, mReportedProgress);
        }
    }

    /**
     * Bounds x to the range from min to max; the weighted progress terms use it to stay within
     * their 0.8 and 0.2 shares.
     */
    private static float clamp(float x, float min, float max) {
        if (x < min) {
            x = min;
        } else if (x > max) {
            x = max;
        }
        return x;
    }

    /**
     * Records the child id with a dummy value 0; only the keys are read.
     */
    public void addChildSessionInternal(int childSessionId) {
        mChildSessions.put(childSessionId, 0);
    }

    /**
     * Sets the parent session ID of this session. Throws an IllegalStateException if a parent
     * is already set and the new ID is not -1.
     *
     * @param parentSessionId The parent session ID to set.
     */
    public void setParentSessionId(int parentSessionId) {
        synchronized (mLock) {
            // A parent that is already set can only be cleared with -1, not replaced; setting the
            // same parent again still throws.
            if (parentSessionId != -1 && mParentSessionId != -1) {
                throw new IllegalStateException("The parent of " + mSessionId + " is alreadyset to "
                        + mParentSessionId);
            }
            mParentSessionId = parentSessionId;
        }
    }

    /**
     * 分配文件描述符。
     */
    private ParcelFileDescriptor openWriteFile(String name, long offsetBytes, long lengthBytes)
            throws IOException {
        // Validates the name, opens or creates the target in the stage directory, optionally
        // preallocates and seeks, and returns a duplicated descriptor from the FileBridge, which
        // carries the client's bytes into the file.
        final FileBridge writer;
        synchronized (mLock) {
            assertWritable("openWrite");

            writer = new FileBridge();
            // The writer is registered before the file is opened, so prepareCommit and destroy see
            // it even when opening fails later.
            mWriters.add(writer);
        }

        try {
            if (!FileUtils.isValidExtFilename(name)) {
                throw new IllegalArgumentException("Invalid name: " + name);
            }
            final File target = new File(getStageDir(), name);
            // 0640 for the app metadata file, 0644 otherwise
            final int mode = name.equals(APP_METADATA_NAME) ? 416 : 420;
            String absolutePath = target.getAbsolutePath();
            int creatFlags = OsConstants.O_CREAT | OsConstants.O_WRONLY;
            final FileDescriptor targetFd = Os.open(absolutePath, creatFlags, mode);

            // A positive length reserves that many bytes up front; openWriteAppMetadata passes -1,
            // so the metadata file gets no preallocation.
            if (lengthBytes > 0L) {
                Os.posix_fallocate(targetFd, 0L, lengthBytes);
            }

            // Writing starts at the given offset; an offset of 0 keeps the position at the start
            // of the file.
            if (offsetBytes > 0L) {
                Os.lseek(targetFd, offsetBytes, OsConstants.SEEK_SET);
            }

            writer.setTargetFile(targetFd);
            writer.start();
            // The caller receives its own duplicate and owns it.
            return ParcelFileDescriptor.dup(writer.getClientSocket());
        } catch (ErrnoException e) {
            throw new IOException(e);
        }
    }

    /**
     * Opens a staged file read-only for the client. The same checks as for writing apply, so
     * reading is possible only before the session is sealed.
     */
    private ParcelFileDescriptor openFileDescriptor(String name) throws IOException {
        assertWritable("openRead");

        try {
            if (!FileUtils.isValidExtFilename(name)) {
                throw new IllegalArgumentException("Invalid name: " + name);
            }

            final File target = new File(getStageDir(), name);
            final FileDescriptor targetFd = Os.open(target.getAbsolutePath(),
                    OsConstants.O_RDONLY, 0);
            try {
                // The duplicate stays valid after the original descriptor is closed in the finally
                // block, so nothing opened here stays open.
                return ParcelFileDescriptor.dup(targetFd);
            } finally {
                Os.close(targetFd);
            }

        } catch (ErrnoException e) {
            throw new IOException(e);
        }
    }

    /**
     * Used by addChildSessionId: the children of a session are fixed once it is sealed.
     */
    private void assertNotSealed(String opname) {
        if (mSealed) {
            throw new SecurityException(opname + " not allowed after sealing");
        }
    }

    /**
     * Reads and writes need a prepared session that is not yet sealed; destroy also seals, so a
     * destroyed session fails here too.
     */
    private void assertWritable(String opname) {
        synchronized (mLock) {
            if (!mPrepared) {
                throw new IllegalStateException(opname + " before prepared");
            }
            if (mSealed) {
                throw new SecurityException(opname + " not allowed after commit");
            }
        }
    }

    /**
     * Adds a commit check on top of assertPrepared; committed sessions are rejected even if they
     * are not destroyed.
     */
    private void assertMutable(String opname) {
        assertPrepared(opname);
        if (mCommitted) {
            throw new SecurityException(opname + " not allowed after commit");
        }
    }

    // Returns false only when the package's data app dir matches the one its referrer would use.
    private boolean isForeignDataDir(String packageName) {
        // A package whose referrer is the host, or which has no environment info, is treated as
        // foreign. Otherwise the result is whether its recorded dataAppDir differs from the
        // referrer's data-app directory for that package.
        final String referrer = VirtualPackageManagerService.getDefault().getReferrer(packageName);
        if (TextUtils.equals(referrer, HostContext.getPackageName())) {
            return true;
        }

        final EnvironmentInfo pkgInfo = VirtualPackageManagerService.getDefault().getPackageEnvironmentInfo(packageName);
        if (pkgInfo == null) {
            return true;
        }

        boolean equals = TextUtils.equals(EnvironmentDirs.of(referrer).getDataAppDir(packageName).getAbsolutePath(), pkgInfo.dataAppDir);
        return !equals;
    }

    /**
     * Marking the session sealed and destroyed blocks later writes and installs; open writers are
     * force-closed under the lock.
     */
    private void destroy() {
        synchronized (mLock) {
            mSealed = true;
            mDestroyed = true;
            for (FileBridge writer : mWriters) {
                writer.forceClose();
            }
        }
        // The stage directory is deleted unless the configuration asks to keep the session cache.
        // Metadata moved by migrateAppMetadata sits outside the stage directory and remains.
        if (!ConfigurationManagerService.getDefault().getConfiguration().isKeepPackageSessionCache()) {
            FileUtils.deleteQuietly(mStageDir);
        }
    }
}
