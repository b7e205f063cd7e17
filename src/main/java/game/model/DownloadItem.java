/*
 * Plain mutable holder that pairs a download record with a display type, label, priority and URL,
 * filled in by the create factory.
 */
package game.model;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

public class DownloadItem {
    public int priority;
    public int type;
    public String label;
    public DownloadRecord record;
    public String url;

    public static DownloadItem create(int type, String title, int priority, DownloadRecord slot, String url) {
        DownloadItem item = new DownloadItem();
        item.type = type;
        item.label = title;
        item.priority = priority;
        item.record = slot;
        item.url = url;
        return item;
    }

    /**
     * Returns an empty string, never null, when no record is attached.
     */
    public String getPkgName() {
        return record != null ? record.pkgName : "";
    }
}
