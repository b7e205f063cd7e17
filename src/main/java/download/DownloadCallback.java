package download;

/**
 * Events of one file download started through FileDownloader.startDownload, for the url it was
 * made with.
 */
public abstract class DownloadCallback {

    private final String url;

    public DownloadCallback(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public abstract void onStart();

    /**
     * progress is the percentage done, 0 to 100; totalSize is -1 when the server sends no length.
     */
    public abstract void onProgress(long totalSize, long completeSize, long progress);

    public abstract void onFailed(String errStr);

    public abstract void onComplete(String destFolder, String destFile);
}
