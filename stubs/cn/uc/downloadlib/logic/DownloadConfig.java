// Stand-in for the UC download library (cn.uc.downloadlib), whose own pieces in src/main/java call it.
package cn.uc.downloadlib.logic;

public class DownloadConfig {
    private static final DownloadConfig INSTANCE = new DownloadConfig();

    private int redirectCount = 5;
    private int retryCount = 3;

    public static DownloadConfig getInstance() {
        return INSTANCE;
    }

    public int getRedirectCount() {
        return redirectCount;
    }

    public int getRetryCount() {
        return retryCount;
    }
}
