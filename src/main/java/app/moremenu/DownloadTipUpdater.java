/*
 * Runs on the main thread with the loaded values, setting the download item's badge and redrawing
 * the popup list through its adapter.
 */
package app.moremenu;

/**
 * 提醒更新
 */
public class DownloadTipUpdater implements Runnable {

    public final DownloadRecordLoader loader;
    public final boolean isClicked;
    public final int count;

    public DownloadTipUpdater(DownloadRecordLoader loader, boolean isClicked, int count) {
        this.loader = loader;
        this.isClicked = isClicked;
        this.count = count;
    }

    @Override
    public void run() {

        // Example: not clicked with a count of 7 gives a numeric badge reading 7; a recorded click
        // or a count of 0 hides it.
        if (isClicked || count <= 0) {
            loader.item.showRedPoint = false;
        } else {
            loader.item.showRedPoint = true;
            // 数字红点
            loader.item.redPointType = 2;
            loader.item.redPointNumber = count;
            MoreMenuPopup.getAdapter(loader.menuPopup).notifyDataSetChanged();
        }
    }
}
