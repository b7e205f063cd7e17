package install;

/**
 * The app an install or uninstall page is about, as far as it is known: from the download record,
 * the APK file or the installed package.
 */
public class AppInfo {

    public int gameId;
    public String packageName;
    public String appName;
    public String versionName;
    public int versionCode;
    public String appIconUrl;
}
