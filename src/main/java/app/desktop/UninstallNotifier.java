/*
 * Uninstall reminder: when the base gates pass, it picks a game from the uninstalled-download
 * list, builds a notification item for it and adds that item to the shared notify store rather
 * than displaying it here. A per-game history kept as JSON in key-value storage decides which game
 * may be picked, and it is rewritten after each item is added. A daily timestamp is also stored
 * for the DailyNotificationCondition added in the constructor. It reports PRIORITY_UNINSTALL
 * (100).
 */
package app.desktop;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import app.notify.condition.DailyNotificationCondition;

import cn.brivovia.gamemanager.GameManager;
import cn.brivovia.gamemanager.InstalledGameItem;
import cn.brivovia.gamemanager.modules.desktop.R;
import cn.brivovia.gamemanager.modules.notice.model.DesktopNotificationModel;
import cn.brivovia.gamemanager.modules.notice.pojo.UninstallTips;
import cn.brivovia.gamemanager.modules.notice.processcompat.models.AndroidAppProcess;
import cn.brivovia.library.notification.pojo.NotifyItem;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;
import com.r2.diablo.oneprivacy.PrivacyApiDelegate;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import log.Logger2;

import desktop.DesktopShortcutHelper;
import notify.limit.NotifyLimiter;
import notify.stat.NotifyStatReporter;

import org.json.JSONObject;

import processcompat.ProcessManager;

import app.prefs2.SdkEnvironment;

/**
 * 游戏卸载提醒
 */
public class UninstallNotifier extends BaseNotifier {

    /**
     * Storage key of the JSON history that showItem reads and rewrites.
     */
    private static final String CONFIG_KEY = "config_uninstall_show_history";

    public UninstallNotifier() {
        super("uninstall");
        // Added after the two base conditions and built with this notifier's type.
        ruleChain.addCondition(new DailyNotificationCondition(type));
    }

    /**
     * Appends the pullUpFrom parameter with the right separator: base "a?x=1" gives
     * "a?x=1&pullUpFrom=" plus subCardName(from), while base "a" gives "a?pullUpFrom=" plus the
     * same value. A null baseUrl throws.
     */
    public static String buildPullUpUrl(String baseUrl, String from) {
        String url = baseUrl;
        if (baseUrl.contains("?")) {
            url += "&";
        } else {
            url += "?";
        }
        url += "pullUpFrom=" + NotifyStatReporter.subCardName(from);

        if (!url.contains("&from=") && !url.contains("?from=")) {
            url += "";
        }
        return url;
    }

    /**
     * Reports whether any package gathered from the foreground is an installed game. Below API 21
     * only the top task's package is checked, and API 21 to 23 checks every running app process.
     * On API 24 and later no package is gathered, so the result is false. Any Throwable, including
     * an empty task list at get(0), is logged and false is returned.
     */
    public static boolean isTargetGameRunning(Context context) {
        boolean running = false;
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            List<String> packageNames = new ArrayList<>();
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (sdkVersion < 21) {
                List<ActivityManager.RunningTaskInfo> runningTaskInfoList;
                // getRunningTasks is called through PrivacyApiDelegate with maxNum 1, so at most
                // the top task comes back.
                runningTaskInfoList = (List<ActivityManager.RunningTaskInfo>) PrivacyApiDelegate.delegate(am,
                        "getRunningTasks", new Object[]{1});

                if (runningTaskInfoList != null) {
                    ActivityManager.RunningTaskInfo topTask = runningTaskInfoList.get(0);
                    String topActivityPackage = topTask.topActivity.getPackageName();
                    packageNames.add(topActivityPackage);
                }

            } else if (sdkVersion < 24) {
                List<AndroidAppProcess> androidAppProcesses = ProcessManager.getRunningAppProcesses(context);
                for (AndroidAppProcess process : androidAppProcesses) {
                    packageNames.add(process.getPackageName());
                }
            }

            if (packageNames.size() != 0) {
                // Installed games are loaded only when some package was gathered; the first match
                // ends the search.
                List<InstalledGameItem> items = GameManager.getInstance().loadInstallGameImm();
                List<String> installedList = new ArrayList<>();
                for (InstalledGameItem item: items) {
                    installedList.add(item.packageName);
                }

                for (String packageName : packageNames) {
                    if (installedList.contains(packageName)) {
                        running = true;
                        Logger2.debug("" + packageName);
                        break;
                    }
                }
            }

            if (Logger2.isDebugEnabled()) {
                for (String name: packageNames) {
                    Logger2.debug("" + name);
                }
                Logger2.debug("" + running + Thread.currentThread().getName() + Thread.currentThread().getId());
            }

        } catch (Throwable e) {
            Logger2.error(e);
        }

        return running;
    }

    @Override
    public boolean shouldShowItem() {
        return super.shouldShowItem();
    }

    @Override
    public void showItem() {
        List<DownloadRecord> list = GameManager.getInstance().getUninstalledApps();
        // Returns without adding anything when there are no uninstalled records.
        if (list == null || list.size() <= 0) {
            return;
        }
        try {
            IKeyValueStorage storage = SdkEnvironment.getInstance().getKeyValueStorage();
            String json = storage.get(CONFIG_KEY, null);
            Logger2.debug("" + json);
            UninstallTips tips = null;
            // Missing or unparseable history leaves tips null, which makes the first record the
            // choice below.
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    tips = UninstallTips.parse(jsonObject);
                } catch (Exception e) {
                    Logger2.error(e);
                }
            }

            DownloadRecord deleteRecord = null;
            // With history, the first record whose gameId tips allows wins; if none is allowed,
            // deleteRecord stays null and nothing is added.
            if (tips != null) {
                for (DownloadRecord record : list) {
                    if (tips.canShowByGameId(record.gameId)) {
                        deleteRecord = record;
                        Logger2.debug("" + deleteRecord.appName);
                        break;
                    }
                }
            } else {
                deleteRecord = list.get(0);
            }

            // The item is built only if a record was picked, DesktopShortcutHelper reports nothing
            // showing, the limiter allows, and no installed game is in the foreground.
            if (deleteRecord != null && !DesktopShortcutHelper.getInstance().isShowing() && NotifyLimiter.isAllowed(false) && !isTargetGameRunning(SdkEnvironment.getInstance().getApplication())) {
                Context context = SdkEnvironment.getInstance().getApplication();
                int gameId = deleteRecord.gameId;
                NotifyItem item = new NotifyItem();
                item.id = gameId + "";
                // The month is not zero-padded while the day is, so month 3, day 5 formats as
                // "-3-05".
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-M-dd HH:mm:ss");
                item.startTime = formatter.format(new Date());
                item.title = deleteRecord.appName;
                item.summary = context.getString(R.string.tips_install);
                item.iconUrl = deleteRecord.appIconUrl;
                item.actionUrl = "http://web.app.example/share?pageType=download_manager&args_tab_index=0&action=1&gameId=" + gameId;
                item.actionText = context.getString(R.string.install);
                item.bgActionUrl = "http://web.app.example/share?pageType=game_detail&gameId=" + gameId;
                item.gameId = gameId;
                item.position = 1;
                item.type = -2;
                item.stat = "";

                Logger2.debug("");
                // The item goes into the shared store; this method does not display it.
                DesktopNotificationModel.getInstance().getNotifyStore().addItem(item);

                //===========update SP==================
                SdkEnvironment.getInstance().getKeyValueStorage().put(
                        DailyNotificationCondition.dailyKey(type), System.currentTimeMillis());
                // The daily timestamp is written before the history; on a first run, empty tips
                // are created so the history is still saved.
                if (tips == null) { // not exist
                    tips = new UninstallTips();
                }
                // update receives the whole current list and the chosen gameId, and the result is
                // serialised back under CONFIG_KEY.
                String jsonString = tips.update(list, gameId).toJSONObject().toString();
                Logger2.debug("" + jsonString);
                SdkEnvironment.getInstance().getKeyValueStorage().put(CONFIG_KEY, jsonString);

            }
        } catch (Exception e) {
            // Any exception here is only logged; if it comes after addItem, the item stays queued
            // while storage may not be updated.
            Logger2.error(e);
        }
    }

    @Override
    public int getPriority() {
        return BaseNotifier.PRIORITY_UNINSTALL;
    }
}
