package app.junk;

import android.content.Context;

import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import java.util.List;

/**
 * What the cleaner found and what the user picked to clean, shared by the scan, clear and result
 * pages and handed to ClearService. Its groups are the kinds of junk, in scan state order.
 */
public class CleanRequest extends GroupDataList {

    public static final int GROUP_CACHE = 0;
    public static final int GROUP_RESIDUAL = 1;
    public static final int GROUP_APK = 2;
    public static final int GROUP_MEMORY = 3;
    public static final int GROUP_SANDBOX = 4;

    /** The scanner's four kinds; the sandbox games are listed before the scan starts. */
    private static final int SCANNED_GROUPS = 4;

    /** A kind of junk; completed once the scanner has finished it. */
    public static class JunkGroup extends CleanEvent {
        public boolean completed;

        JunkGroup(String title, boolean completed) {
            this.title = title;
            this.type = 0;
            this.completed = completed;
            setChildren(null);
        }
    }

    private Context context;
    private DownloadRecord downloadRecord;
    private String source;
    private int scene;

    public CleanRequest() {
        addGroup(new JunkGroup("缓存垃圾", false));
        addGroup(new JunkGroup("卸载残留", false));
        addGroup(new JunkGroup("安装包", false));
        addGroup(new JunkGroup("内存加速", false));
        addGroup(new JunkGroup("免安装游戏", true));
    }

    public List<ChildItem> getGroups() {
        return getGroupItems();
    }

    /** Adds a scan finding to the group of its state; notified marks that group finished. */
    public void addJunkItems(int state, List<? extends ChildItem> items, boolean notified) {
        ChildItem group = getGroup(state);
        if (group == null) {
            return;
        }
        if (items != null) {
            for (ChildItem item : items) {
                group.addItem(item);
            }
        }
        if (notified && group instanceof JunkGroup) {
            ((JunkGroup) group).completed = true;
        }
        notifyChanged();
    }

    /** Third-party app caches belong to the cache group. */
    public void addCacheItems(List<? extends ChildItem> items) {
        addJunkItems(GROUP_CACHE, items, false);
    }

    /** Percent of the scanner's kinds finished. */
    public int getProgress() {
        int done = 0;
        for (int i = 0; i < SCANNED_GROUPS; i++) {
            ChildItem group = getGroup(i);
            if (group instanceof JunkGroup && ((JunkGroup) group).completed) {
                done++;
            }
        }
        return done * 100 / SCANNED_GROUPS;
    }

    /** All junk found, in bytes. */
    public long getTotalSize() {
        long total = 0;
        for (ChildItem item : leaves()) {
            total += item.getSize();
        }
        return total;
    }

    /** The junk checked for cleaning, in bytes. */
    public long getSelectedSize() {
        long total = 0;
        for (ChildItem item : leaves()) {
            if (item.isChecked()) {
                total += item.getSize();
            }
        }
        return total;
    }

    public long getScanSize() {
        return getTotalSize();
    }

    public long getExpectedSize() {
        return getSelectedSize();
    }

    public long getSize() {
        return getSelectedSize();
    }

    /** What a clean of this request removes: the checked junk. */
    public long getCleanedSize() {
        return getSelectedSize();
    }

    /** The memory the checked apps held (their PSS), which a clean frees. */
    public long getFreedMemory(Context context) {
        long total = 0;
        for (ChildItem item : leaves()) {
            if (item instanceof CleanEvent && ((CleanEvent) item).type == 5 && item.isChecked()) {
                total += item.getSize();
            }
        }
        return total;
    }

    /** Whether a checked item is a sandbox game, which cleaning uninstalls. */
    public boolean hasSandboxGame() {
        for (ChildItem item : leaves()) {
            if (item instanceof CleanEvent && ((CleanEvent) item).type == 10 && item.isChecked()) {
                return true;
            }
        }
        return false;
    }

    public void setContext(Context context) {
        this.context = context == null ? null : context.getApplicationContext();
    }

    public void setDownloadRecord(DownloadRecord downloadRecord) {
        this.downloadRecord = downloadRecord;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }
}
