/*
 * Posts a desktop notification that offers an upgrade for an installed game. canLoad gates the
 * attempt on a remote-config percentage. prepareData waits a random delay and then asks
 * GameManager to load installed games right away. showItem reads panel data from
 * UpgradeRepository, builds a NotifyItem and adds it to the desktop notification store. The type
 * field, set to "upgrade", links the DailyNotificationCondition in the rule chain to the timestamp
 * that showItem writes after posting.
 */
package app.desktop;

import android.content.Context;

import cn.brivovia.gamemanager.GameManager;
import cn.brivovia.gamemanager.InstalledGameItem;
import cn.brivovia.gamemanager.InstalledGamesCallback;
import cn.brivovia.gamemanager.modules.desktop.R;
import cn.brivovia.gamemanager.modules.notice.model.DesktopNotificationModel;
import cn.brivovia.gamemanager.modules.notice.pojo.NotifyCmd;
import cn.brivovia.gamemanager.recommend.pojo.UpgradePanelData;
import cn.brivovia.library.notification.pojo.NotifyItem;

import app.configs.RemoteConfig;
import log.Logger2;
import app.notify.NotifyCmdListener;
import app.notify.condition.DailyNotificationCondition;
import app.threads2.TaskExecutors;
import app.upgrade.UpgradeRepository;
import app.prefs2.SdkEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;

/**
 * 桌面消息推送
 * 游戏升级推送
 */

public class DesktopUpgradeNotifier extends BaseNotifier implements NotifyCmdListener {
    private static final String PROBABILITY_CONFIG_KEY = "desktop_upgrade_notification_probability";

    private UpgradeRepository dataSource = new UpgradeRepository();

    public DesktopUpgradeNotifier() {
        super("upgrade");
        // The condition is built from the same type that showItem passes to
        // DailyNotificationCondition.dailyKey, so the check and the stored timestamp use one key.
        ruleChain.addCondition(new DailyNotificationCondition(type));
    }

    @Override
    public void handleCommand(NotifyCmd cmd) {
        // Putting the literal first means a null cmd.cmd is simply ignored; only "UPGRADE" calls
        // tryShow.
        if ("UPGRADE".equals(cmd.cmd)) {
            tryShow();
        }
    }

    @Override
    public boolean canLoad() {
        int configValue = RemoteConfig
                .getInstance()
                .getValueOrDefault(PROBABILITY_CONFIG_KEY, 50);
        // Values outside 0..100 fall back to the default, so a config of 150 or -5 becomes 50.
        if (configValue < 0 || configValue > 100) {
            configValue = 50;
        }

        int calValue = new Random().nextInt(100);
        Logger2.debug("dn#upgradeGame#calc probability val - " + calValue + " config val:" + configValue);
        // nextInt(100) gives 0..99 and the check uses <, so a config value of 50 passes 50 of 100
        // draws, 0 never passes, and 100 always passes.
        return calValue < configValue;
    }

    @Override
    public void prepareData() {
        // f is a random value from 0.00 to 0.99 in steps of 0.01.
        float f = ((float) new Random().nextInt(100)) * 1.0f / 100;

        // The delay is 300000 scaled by f, so it ranges from 0 to 297000; a draw of 37 gives 0.37
        // and 111000.
        long delay = (long) (300000 * f);
        Logger2.debug("dn#upgradeGame#calc factor - " + f + " delay - " + delay);

        TaskExecutors.scheduleDelayed(delay, new Runnable() {
            @Override
            public void run() {
                // The callback only logs how many games came back, counting a null list as 0.
                GameManager.getInstance().loadInstallGameImm(new InstalledGamesCallback() {
                    @Override
                    public void onGamesLoaded(List<InstalledGameItem> gameItems) {
                        Logger2.debug("UpgradeNotification#tryToRequest#loadComplete#%s", gameItems == null ? 0 : gameItems.size());
                    }
                });
            }
        });
    }

    @Override
    public void showItem() {
        UpgradePanelData upgradePanelData = dataSource.getPanelData();
        // Returning here adds no item and writes no daily timestamp, so a later attempt can still
        // show.
        if (upgradePanelData == null) {
            return;
        }

        InstalledGameItem installedGameItem = upgradePanelData.mInstallGame;
        if (installedGameItem == null) {
            return;
        }

        int gameId = installedGameItem.gameId;
        int displayDuration = RemoteConfig
                .getInstance()
                .getValueOrDefault("desktop_notification_display_duration", 0);
        // A missing, zero or negative config value gives a display duration of 20.
        if (displayDuration <= 0) {
            displayDuration = 20;
        }

        Context context = SdkEnvironment.getInstance().getApplication();

        NotifyItem notifyItem = new NotifyItem();
        // The game id, turned into a string, serves as the notification id.
        notifyItem.id = gameId + "";
        // The current time is formatted with the default locale and time zone.
        notifyItem.startTime = new SimpleDateFormat("yyyy-M-dd HH:mm:ss").format(new Date());
        notifyItem.title = installedGameItem.gameName;
        notifyItem.summary = context.getString(R.string.tips_upgrade);
        notifyItem.iconUrl = installedGameItem.iconUrl;
        notifyItem.actionUrl = "http://web.app.example/share?pageType=download_manager&args_tab_index=1&gameId=" + gameId;
        notifyItem.actionText = context.getString(R.string.upgrade_immediately);
        notifyItem.bgActionUrl = "http://web.app.example/share?pageType=game_detail&gameId=" + gameId;
        notifyItem.gameId = gameId;
        notifyItem.position = 0;
        notifyItem.type = -1;
        notifyItem.displayDuration = displayDuration;
        notifyItem.stat = "gxts";

        Logger2.debug("dn#addNotifyItem - UpgradeGameNotice");
        DesktopNotificationModel.getInstance().getNotifyStore().addNotifyItem(notifyItem);

        // The show time is written only after the item is added, under the same daily key the rule
        // chain's condition uses.
        SdkEnvironment.getInstance().getKeyValueStorage().put(DailyNotificationCondition.dailyKey(type), System.currentTimeMillis());
    }

    @Override
    public int getPriority() {
        // This notifier has a fixed priority of 101.
        return 101;
    }
}
