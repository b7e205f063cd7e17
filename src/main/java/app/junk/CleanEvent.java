package app.junk;

/**
 * One row of the clean list: a group (type 0), an app holding junk entries (3), or a finding —
 * app cache (2), junk entry (4), memory (5), residual (6), apk (7), sandbox game (10). data holds
 * what the scanner found (AppInfo, PkgJunkInfo, JunkData…, PackageInfo, DownloadRecord).
 */
public class CleanEvent extends GroupDataList.ChildItem {

    public String title;
    /** The install state shown on apk rows. */
    public String state;
    public String description;
    public Object data;
    public int type;
    /** A third-party app's cache. */
    public boolean appCache;
}
