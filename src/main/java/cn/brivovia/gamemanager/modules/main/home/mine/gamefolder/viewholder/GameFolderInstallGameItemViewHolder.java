/*
 * Binds one installed game to a grid cell in the game folder: the icon and name come from the item
 * and the download badge is hidden. Exposure and click events are logged under column wdyx. The
 * logged position combines the page index set through setPage with the item's place in its page. A
 * tap launches the game by package name. A delayed task then shows a floating clean notice through
 * DesktopShortcutHelper, if it is available, and closes it three seconds later.
 */
package cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.viewholder;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import cn.brivovia.gamemanager.business.common.media.image.ImageUtils;
import cn.brivovia.gamemanager.InstalledGameItem;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.util.GameFolderHelper;
import cn.brivovia.gamemanager.modules.main.home.mine.gamefolder.view.SimpleCleanView;
import cn.brivovia.library.imageload.ImageLoadView;
import cn.brivovia.library.stat.BizLogItemViewHolder;
import cn.brivovia.library.util.AppLaunchHelper;

import com.r2.diablo.atlog.BizLogBuilder;

import app.threads2.TaskExecutors;
import desktop.DesktopShortcutHelper;

public class GameFolderInstallGameItemViewHolder extends BizLogItemViewHolder<InstalledGameItem> {
    /**
     * Page index given by setPage. It offsets the exposure position so that items on later pages
     * keep counting on from earlier pages.
     */
    private int mPage;

    public static final int ITEM_LAYOUT = R.layout.layout_mygames_item;

    public ImageLoadView gameIcon;
    public TextView gameName;
    public ImageLoadView gameDownloadIcon;
    /**
     * One-based position across pages. It is set on each exposure and reused by the click log, so
     * it stays 0 if a click comes before the first exposure.
     */
    private int mRealPosition;

    public GameFolderInstallGameItemViewHolder(View itemView) {
        super(itemView);
        gameIcon = (ImageLoadView) $(R.id.game_icon);
        gameName = (TextView) $(R.id.game_name);
        gameDownloadIcon = (ImageLoadView) $(R.id.game_download_icon);
    }

    @Override
    public void onVisibleToUserDelay() {
        super.onVisibleToUserDelay();
        // For page 2 and item position 3 this gives 2 * 12 + 3 + 1 = 28.
        mRealPosition = mPage * 12 + getItemPosition() + 1;
        InstalledGameItem item = getData();
        BizLogBuilder.make("show")
            .eventOfItemExpro()
            .setArgs("column_name", "wdyx")
            .setArgs("game_id", item.gameId)
            .setArgs("position", mRealPosition)
            .commit();
    }

    public void setPage(int page) {
        mPage = page;
    }

    @Override
    public void setData(final InstalledGameItem item) {
        super.setData(item);

        ImageUtils.loadImageIntoViewWithDefaults(gameIcon, item.iconUrl);
        gameName.setText(item.gameName);
        gameDownloadIcon.setVisibility(View.GONE);

        // The listener is installed again on every bind, so the captured item matches the data
        // currently shown.
        this.getView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BizLogBuilder.make("click")
                    .eventOfItemClick()
                    .setArgs("column_name", "wdyx")
                    .setArgs("game_id", getData().gameId)
                    .setArgs("position", mRealPosition)
                    .commit();
                AppLaunchHelper.launchApp(getContext(), item.packageName);
                // The floating notice is posted 1000 ms after the launch request instead of
                // running inside the click handler.
                TaskExecutors.postToMainDelayed(1000, new Runnable() {
                    @Override
                    public void run() {
                        // 展示清理悬浮提示，3秒后关闭
                        if (!DesktopShortcutHelper.isAvailable(null)) {
                            return;
                        }


                        // The content view must be set before getView(), so that findViewById
                        // searches the clean-notice layout.
                        DesktopShortcutHelper.getInstance().setContentView(R.layout.float_clean_notice);
                        SimpleCleanView simpleCleanView = (SimpleCleanView) DesktopShortcutHelper.getInstance()
                            .getView()
                            .findViewById(R.id.clean_view);
                        DesktopShortcutHelper.getInstance().setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                        DesktopShortcutHelper.getInstance().setOffset(0, 0);
                        simpleCleanView.animateToPercent(GameFolderHelper.getSelectedTier());

                        // A second post dismisses the notice 3000 ms after it is shown.
                        TaskExecutors.postToMainDelayed(3000, new Runnable() {
                            @Override
                            public void run() {
                                DesktopShortcutHelper.getInstance().dismiss();
                            }
                        });
                    }
                });
            }
        });
    }
}
