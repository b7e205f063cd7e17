package cn.brivovia.install.request;

import android.net.Uri;

import androidx.annotation.NonNull;

/**
 * One request to install (or uninstall) an APK through the installer chain: what to install, where
 * it came from and how the system installer is to be started. Built fluently (builder()/create()
 * and the setters return the request itself). The installers name it also InstallParams.Request
 * and InstallWorksObserver.InstallTask; all three are this one request.
 */
public class InstallRequest {

    /** Told whether the system installer could be started. */
    public interface Callback {
        void onInstallStartException(@NonNull InstallRequest request, Exception e);

        void onInstallStarted(@NonNull InstallRequest request);
    }

    /** Told when an uninstall or install launch failed or went through. */
    public interface InstallListener {
        void onError(@NonNull InstallRequest task, Exception e);

        void onSuccess(@NonNull InstallRequest task);
    }

    public static final int PRIORITY_DEFAULT = 0;

    /** Unique per request: the time it was made. */
    public final long taskId = System.currentTimeMillis();
    public int gameId;
    public String pkgName;
    public String packageName;
    public String filePath;
    public Uri uri;
    public Uri altUri;
    public Uri fileUri;
    public Uri fileProviderUri;
    public String installFrom;
    public String actionFrom;
    public boolean defenseHijack;
    public boolean isOutside;
    public boolean isInside = true;
    public boolean isUninstall;
    public boolean isReplace;
    public boolean packageInstalled;
    public boolean needCheckFileExist;
    public boolean fromDownload;
    public boolean hasRecord;
    public boolean pullUp;
    public boolean v2Enabled = true;
    public boolean disableV2Install;
    public boolean skipStat;
    public boolean silent;
    public boolean confirmFirst;
    public boolean showProgress;
    public int priority = PRIORITY_DEFAULT;
    public int requestCode;
    private boolean finished;
    private Callback callback;
    private InstallListener listener;

    public static InstallRequest builder() {
        return new InstallRequest();
    }

    public static InstallRequest create() {
        return new InstallRequest();
    }

    public InstallRequest path(String path) {
        return setFilePath(path);
    }

    public InstallRequest setFilePath(String filePath) {
        this.filePath = filePath;
        return this;
    }

    public InstallRequest gameId(int gameId) {
        return setGameId(gameId);
    }

    public InstallRequest setGameId(int gameId) {
        this.gameId = gameId;
        return this;
    }

    public InstallRequest packageName(String packageName) {
        return setPackageName(packageName);
    }

    public InstallRequest setPackageName(String packageName) {
        this.packageName = packageName;
        this.pkgName = packageName;
        return this;
    }

    public InstallRequest setPkgName(String pkgName) {
        return setPackageName(pkgName);
    }

    public InstallRequest installFrom(String installFrom) {
        this.installFrom = installFrom;
        return this;
    }

    public InstallRequest setActionFrom(String actionFrom) {
        this.actionFrom = actionFrom;
        if (installFrom == null) {
            installFrom = actionFrom;
        }
        return this;
    }

    /** An install asked for by another app rather than by this app's downloader. */
    public InstallRequest outsideIntent(boolean outside) {
        this.isOutside = outside;
        this.isInside = !outside;
        return this;
    }

    public InstallRequest setLaunchOutside(boolean launchOutside) {
        return outsideIntent(launchOutside);
    }

    public InstallRequest defenseHijack(boolean defenseHijack) {
        this.defenseHijack = defenseHijack;
        return this;
    }

    public boolean isDefenseHijack() {
        return defenseHijack;
    }

    public InstallRequest packageInstalled(boolean installed) {
        this.packageInstalled = installed;
        this.isReplace = installed;
        return this;
    }

    public InstallRequest priority(int priority) {
        this.priority = priority;
        return this;
    }

    public InstallRequest v2Enabled(boolean v2Enabled) {
        this.v2Enabled = v2Enabled;
        this.disableV2Install = !v2Enabled;
        return this;
    }

    /** The file's own uri; the installer falls back to it below Android N. */
    public InstallRequest uri(Uri uri) {
        this.altUri = uri;
        return this;
    }

    public InstallRequest setFileUri(Uri fileUri) {
        this.fileUri = fileUri;
        this.altUri = fileUri;
        return this;
    }

    /** The uri the system installer reads the file through (a FileProvider one). */
    public InstallRequest fileUri(Uri fileUri) {
        return setFileProviderUri(fileUri);
    }

    public InstallRequest setFileProviderUri(Uri fileProviderUri) {
        this.fileProviderUri = fileProviderUri;
        this.uri = fileProviderUri;
        return this;
    }

    public InstallRequest hasRecord(boolean hasRecord) {
        this.hasRecord = hasRecord;
        return this;
    }

    public InstallRequest setNeedCheckFileExist(boolean needCheckFileExist) {
        this.needCheckFileExist = needCheckFileExist;
        return this;
    }

    public InstallRequest setFromDownload(boolean fromDownload) {
        this.fromDownload = fromDownload;
        return this;
    }

    public InstallRequest setPullUp(boolean pullUp) {
        this.pullUp = pullUp;
        return this;
    }

    public InstallRequest setSilent(boolean silent) {
        this.silent = silent;
        return this;
    }

    public InstallRequest setConfirmFirst(boolean confirmFirst) {
        this.confirmFirst = confirmFirst;
        return this;
    }

    public InstallRequest setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
        return this;
    }

    /** A request code above 0 starts the installer for a result. */
    public InstallRequest setRequestCode(int requestCode) {
        this.requestCode = requestCode;
        return this;
    }

    public boolean isForResult() {
        return requestCode > 0;
    }

    public InstallRequest setListener(InstallListener listener) {
        this.listener = listener;
        return this;
    }

    public InstallRequest callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /** True once nothing more is to be heard of this request (its start failed). */
    public boolean isFinished() {
        return finished;
    }

    /** Called by the launcher once the system installer was started, or failed to start. */
    public void onLaunched(Exception error) {
        finished = error != null;
        if (error != null) {
            if (callback != null) {
                callback.onInstallStartException(this, error);
            }
            if (listener != null) {
                listener.onError(this, error);
            }
        } else {
            if (callback != null) {
                callback.onInstallStarted(this);
            }
            if (listener != null) {
                listener.onSuccess(this);
            }
        }
    }

    @Override
    public String toString() {
        return "InstallRequest{taskId=" + taskId + ", gameId=" + gameId + ", pkg=" + packageName
                + ", path=" + filePath + ", outside=" + isOutside + ", uninstall=" + isUninstall + '}';
    }
}
