/*
 * Turns a game's download, install, reservation and check state into a ButtonState that describes
 * the text, style, enabled flag, progress and hint of its action button. It also keeps the
 * per-game DownLoadItemDataWrapper up to date from framework notifications. Callers register an
 * observer through registerNotifications and pass each received Notification2 to
 * handleNotification with the item it belongs to. They then call getButtonState or
 * resolveButtonState to rebuild the button from the changed wrapper. Both sides share the wrapper:
 * the handlers write its record, check statuses and loading and reserve flags, while the resolvers
 * read them and write back data.downloadState.
 */
package download.button;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextPaint;
import android.text.TextUtils;

import app.activity.FrameworkManager;
import app.activity.Notification2;
import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.ExternalDownloadFacade;
import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.download.pojo.DownloadEventData;
import cn.brivovia.gamemanager.business.common.ui.touchspan.RichTextBuilder;
import cn.brivovia.gamemanager.impl.R;
import cn.brivovia.gamemanager.model.game.OperationIntervention;
import cn.brivovia.installed.pojo.InstalledGameInfo;
import cn.brivovia.library.network.state.NetworkStateManager;
import cn.brivovia.library.util.DensityUtil;
import cn.brivovia.reserve.core.GameReserveManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.r2.diablo.arch.componnent.gundamx.core.Environment;
import com.r2.diablo.arch.componnent.gundamx.core.INotify;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import app.prefs2.SdkEnvironment;

import dialog.DownloadFailDialog;

import java.util.List;

/**
 * All members are static, and the only shared state is the measuring paint and its two derived
 * widths.
 */
public class ButtonStateHelper {

    /**
     * This measuring paint is shared by every call to setButtonText; the static block gives it a
     * 12dp text size, so measured widths are those of 12dp text.
     */
    private static TextPaint textPaint = new TextPaint();
    /**
     * Dimensions are converted to pixels once, at class initialization, from the application
     * context, so the SdkEnvironment application must already exist when this class is first used.
     */
    private static final float maxButtonTextWidth = DensityUtil.dpToPx(SdkEnvironment.getInstance().getApplication(), 49f);
    /**
     * Together with maxButtonTextWidth this sets the shrink threshold: any text wider than 49dp
     * minus 8dp, that is 41dp, at the 12dp size gets a smaller size in setButtonText.
     */
    private static final float textMargin = DensityUtil.dpToPx(SdkEnvironment.getInstance().getApplication(), 8f);

    static {
        textPaint.setTextSize(DensityUtil.dpToPx(SdkEnvironment.getInstance().getApplication(), 12f));
    }

    /**
     * Estimates the time left by dividing the remaining bytes by bytes per second in integer
     * arithmetic, then formats the result as milliseconds. Example: total 10,000,000, downloaded
     * 4,000,000 and speed 1,000,000 give 6 s, passed on as 6000 ms. It returns an empty string
     * when the download has passed its total, when speed is zero or negative, or when less than
     * one second remains; for example, 999 bytes at 1000 B/s truncates to 0.
     */
    public static String formatRemainingTime(long totalLength, long downloadedLength, long downloadSpeed) {
        long remainingTime;

        // A downloaded count above the total is clamped to zero remaining rather than going
        // negative.
        if (totalLength >= downloadedLength) {
            remainingTime = totalLength - downloadedLength;
        } else {
            remainingTime = 0;
        }

        if (downloadSpeed > 0) {
            remainingTime = remainingTime / downloadSpeed;
        } else {
            remainingTime = 0;
        }

        if (remainingTime > 0) {
            // The millisecond value is capped at Integer.MAX_VALUE because formatDuration takes an
            // int.
            return DownloadInnerUtil.formatDuration((int) Math.min(remainingTime * 1000, Integer.MAX_VALUE));
        } else {
            return "";
        }

    }

    /**
     * Builds the hint shown while downloading: the formatted speed followed by "/s". When the same
     * estimate as formatRemainingTime gives at least one second, the remaining time follows in
     * parentheses after 剩. Example: speed 1,000,000 with 6,000,000 bytes left gives the speed text
     * followed by the 6000 ms duration in brackets. Only the speed part is handed to colorText
     * after setTextColor selects color_main_orange, and the styling lives in the returned
     * CharSequence.
     */
    public static CharSequence buildSpeedText(long totalLength, long downloadedLength, long downloadSpeed) {
        long remainingTime;

        if (totalLength >= downloadedLength) {
            remainingTime = totalLength - downloadedLength;
        } else {
            remainingTime = 0;
        }

        if (downloadSpeed > 0) {
            remainingTime = remainingTime / downloadSpeed;
        } else {
            remainingTime = 0;
        }

        StringBuilder sb = new StringBuilder();
        // speedText is kept as its own string so that it can be appended and later passed to
        // colorText to mark that part.
        String speedText = DownloadInnerUtil.formatFileSize(downloadSpeed) + "/s";

        if (remainingTime > 0) {
            sb.append(speedText);
            sb.append(" (剩");
            sb.append(DownloadInnerUtil.formatDuration((int) Math.min(remainingTime * 1000, Integer.MAX_VALUE)));
            sb.append(")");
        } else {
            sb.append(speedText);
        }

        // The application context serves both the rich-text builder and the color lookup, so no
        // Activity is needed.
        Context context = SdkEnvironment.getInstance().getApplication();
        RichTextBuilder builder = new RichTextBuilder(context, sb.toString());
        return builder.setTextColor(context.getResources().getColor(R.color.color_main_orange))
                .colorText(speedText)
                .build();
    }

    /**
     * Plain mutable holder filled in by the resolvers. A fresh instance is enabled, with style 0
     * (UI_STYLE_DOWNLOAD), empty text and hint, progress -1, progress bar and extra info shown,
     * netType -1, hintIndex 0 and textSize 0.
     */
    public static class ButtonState {
        public static final int UI_STYLE_DOWNLOAD   = 0; // 下载游戏的样式
        public static final int UI_STYLE_RESERVE    = 1; // 游戏预约的样式
        public static final int UI_STYLE_NORMAL     = 2; // 普通样式
        public static final int UI_STYLE_DISABLE    = 3; // 不可点击
        public static final int UI_STYLE_RESERVED   = 4; // 已预约


        /** 按钮是否允许点击 */
        public boolean enabled = true;
        /** 见UI_STYLE_ */
        public int style = 0;
        /** 按钮文字 */
        public String text = "";

        /** 进度条的百分比 */
        public float progress = -1;
        /** 是否显示进度条 */
        public boolean showProgressBar = true;
        /**
         * In resolveButtonState this is cleared, together with showProgressBar, only for the
         * paused download states 2 and 9.
         */
        public boolean showExtraInfo = true;

        /** 是否为移动网络：1 是，0 否，-1 未设置 */
        public int netType = -1;
        /** 额外信息文字 */
        public CharSequence hint = "";
        /**
         * resolveButtonState and applyCheckStatus set this to -1 for the extracting, starting and
         * waiting states and for a running download check; otherwise it stays 0.
         */
        public int hintIndex = 0;

        /**
         * Zero means no size was chosen here; setButtonText sets 10 when the text does not fit,
         * and nothing in this class sets any other value.
         */
        public float textSize = 0;

    }

    /**
     * Full resolution, including the game-type rules for reservation and H5 games in
     * applyGameTypeState.
     */
    public static ButtonState getButtonState(DownLoadItemDataWrapper data) {
        return resolveButtonState(data, true);
    }

    /**
     * Returns a reserve-style button only for commercial games of type 1; any other game gets
     * null. Reserve statuses 0, 2 and 3 give 预约 with UI_STYLE_RESERVE, and 1 gives 已预约 with
     * UI_STYLE_RESERVED. Any other status leaves the result null. As in the other resolvers, the
     * chosen constant is also written to data.downloadState.
     */
    public static ButtonState getReserveButtonState(DownLoadItemDataWrapper data) {
        int gameType = data.getGameType();
        if (!data.isCommercial() || 1 != gameType) {
            return null;
        }

        ButtonState buttonState = null;
        if (data.getGame().reserve != null) {
            switch (data.getGame().reserve.status) {
                case 0:
                case 2:
                case 3:
                    buttonState = new ButtonState();
                    buttonState.enabled = true;
                    buttonState.text = "预约";
                    buttonState.style = ButtonState.UI_STYLE_RESERVE;
                    data.downloadState = DownloadBtnConstant.RESERVE_BTN_NOT_RESERVE;
                    break;
                case 1:
                    buttonState = new ButtonState();
                    buttonState.enabled = true;
                    buttonState.text = "已预约";
                    buttonState.style = ButtonState.UI_STYLE_RESERVED;
                    data.downloadState = DownloadBtnConstant.RESERVE_BTN_RESERVED;
                    break;
            }
        } else {
            // 兼容没有返回预约状态的游戏
            buttonState = new ButtonState();
            buttonState.enabled = true;
            buttonState.text = "预约";
            buttonState.style = ButtonState.UI_STYLE_RESERVE;
            data.downloadState = DownloadBtnConstant.RESERVE_BTN_NOT_RESERVE;
        }
        return buttonState;
    }

    /**
     * Works through the cases in a fixed priority. gameState 1, 3, 2 and 5 come first. Next come
     * the game-type rules, when applyGameState is true and the download is not third-party, then
     * pending download or install checks, and only then the download record. Each earlier match
     * returns or skips the rest, so reordering these blocks changes which state wins. Most
     * branches also write data.downloadState alongside the returned ButtonState. Null data gives
     * null.
     */
    public static ButtonState resolveButtonState(DownLoadItemDataWrapper data, boolean applyGameState) {
        if (data == null) {
            return null;
        }

        ButtonState buttonState = new ButtonState();
        DownloadRecord downloadRecord = data.getDownloadRecord();

        // gameState 1 always gives an enabled 查看 button, whatever the download record says.
        if (data.getGameState() == 1) {
            // 游戏状态按钮
            buttonState.text = "查看";
            buttonState.enabled = true;
            buttonState.style = ButtonState.UI_STYLE_DOWNLOAD;
            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_CHECK;
        } else if (data.getGameState() == 3) {
            setButtonText(buttonState, data.getBtnString());
            buttonState.enabled = false;
            buttonState.style = ButtonState.UI_STYLE_DISABLE;
            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_COMING_SOON;
        } else if (data.getGameState() == 2) {
            setButtonText(buttonState, data.getBtnString());
            buttonState.enabled = false;
            buttonState.style = ButtonState.UI_STYLE_DISABLE;
            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_COMING_SOON;
        } else if (data.getGameState() == 5) {
            // 跳转链接按钮，优先使用大按钮文案
            String bigBtnString = data.getBigBtnString();
            // The big-button text wins when it is non-empty. The enabled flag follows
            // isShowSydabexBtnText.
            setButtonText(buttonState, TextUtils.isEmpty(bigBtnString) ? data.getBtnString() : bigBtnString);
            buttonState.enabled = data.isShowSydabexBtnText();
            buttonState.style = ButtonState.UI_STYLE_DOWNLOAD;
            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_JUMP_URL;
        } else {

            // Third-party downloads skip the game-type rules, so even type 0 or type 2 games fall
            // through to the check and record handling below.
            boolean isThirdPartyDownload = data.isThirdPartyDownload();
            if (applyGameState && !isThirdPartyDownload) {
                // H5, 商业预约
                boolean moduleTag = applyGameTypeState(data, buttonState);
                // A true result means applyGameTypeState has set the whole button, so the record
                // is ignored.
                if (moduleTag) {
                    return buttonState;
                }
            }

            // A running or finished download or install check decides the button ahead of the
            // record.
            if (applyCheckStatus(data, buttonState)) {
                return buttonState;
            }


            // Without a record the button offers launch, update or download, in that order of
            // precedence.
            if (downloadRecord == null) {
                // 没有下载记录时候，显示的状态


                if (data.getGameType() == 2 || data.isInstalled()) {
                    // H5 或者已经安装的游戏
                    buttonState.text = "启动";
                    buttonState.enabled = true;
                    data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_OPEN;
                } else {
                    // APP
                    if (data.needUpgrade()) {
                        buttonState.text = "更新";
                        buttonState.enabled = true;
                        data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE;
                    } else {
                        // This goes through setButtonText because operator-configured texts can be
                        // long enough to need the smaller size.
                        String btnText = getDownloadButtonText(data);
                        setButtonText(buttonState, btnText);
                        buttonState.enabled = true;
                        data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD;
                    }

                }

            } else {

                // errorState 100 and 200 count as normal and reach the download-state switch. Any
                // other value shows a retry button, except 401 and 501, which show 安装. Example:
                // after sandbox_game_install_failed sets errorState 401, this branch shows 安装 with
                // downloadState RETRY.
                int errorState = downloadRecord.errorState;
                if (errorState != 100 && errorState != 200) {
                    // 出错时显示安装或重试
                    buttonState.text = errorState == 401 || errorState == 501 ? "安装" : "重试";
                    buttonState.enabled = true;
                    data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RETRY;
                } else {
                    // 正常
                    switch (downloadRecord.downloadState) {
                        // States 8, 6 and 5 and the default case leave data.downloadState
                        // unchanged, so it keeps whatever an earlier resolution stored.
                        case 8:
                            // 排队等待下载
                            buttonState.text = "等待";
                            buttonState.enabled = false;
                            // 最大下载数量为2个
                            buttonState.hint = "等待中，最多同时下载2个游戏";
                            break;
                        case 6:
                            // 解压中，显示进度
                            buttonState.progress = getDownloadProgress(data);
                            buttonState.text = "解压中";
                            // The hint repeats the progress value as text by plain string
                            // concatenation of the float.
                            buttonState.hint = buttonState.progress + "%";
                            buttonState.hintIndex = -1;
                            buttonState.enabled = false;
                            break;
                        case -1:
                            // 启动下载中
                            buttonState.text = getDownloadButtonText(data);
                            buttonState.hint = "启动下载中";
                            buttonState.enabled = false;
                            buttonState.hintIndex = -1;
                            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD;
                            break;
                        case 0:
                            // 等待开始下载
                            buttonState.progress = getDownloadProgress(data);
                            buttonState.text = "等待";
                            buttonState.hint = "启动下载中";
                            buttonState.hintIndex = -1;
                            // State 0 stays enabled by default and maps to the pause action, like
                            // the downloading state.
                            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_PAUSE;
                            break;
                        case 1:
                            // 正在下载，显示进度和网络速度
                            buttonState.progress = getDownloadProgress(data);
                            buttonState.text = buttonState.progress + "%";
                            buttonState.enabled = true;
                            // fileLength and downloadedBytes come from the record, which progress
                            // notifications update in place, while the speed comes from the
                            // wrapper.
                            buttonState.hint = buildSpeedText(downloadRecord.fileLength, downloadRecord.downloadedBytes, data.getDownloadSpeed());
                            // netType lets the view tell mobile data (1) from other networks (0);
                            // every other state leaves it at -1.
                            buttonState.netType = NetworkStateManager.getNetworkState().isMobileNet() ? 1 : 0;
                            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_PAUSE;
                            break;
                        // States 2 and 9 both use the paused layout: progress is still computed,
                        // but the bar and extra info are hidden.
                        case 2:
                        case 9:
                            // 已暂停，状态，按钮可以点击重新下载
                            buttonState.progress = getDownloadProgress(data);
                            buttonState.showProgressBar = false;
                            buttonState.showExtraInfo = false;
                            buttonState.text = "继续";
                            buttonState.hint = "已暂停";
                            buttonState.enabled = true;
                            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RESUME;
                            break;
                        case 3:
                            // 下载完成
                            buttonState.text = "安装";
                            buttonState.enabled = true;
                            buttonState.hint = "下载完成";
                            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_INSTALL;
                            break;
                        case 4:
                            // 下载错误，按钮可以点击重试下载
                            buttonState.text = "重试";
                            // Only this state uses getErrorText; because the outer check lets only
                            // 100 and 200 through, the hint is 网络中断 for 200 and the generic
                            // failure text for 100.
                            buttonState.hint = getErrorText(errorState);
                            buttonState.enabled = true;
                            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RETRY;
                            break;
                        case 5:
                            // 安装中
                            buttonState.text = "安装中";
                            buttonState.hint = "安装中";
                            buttonState.enabled = false;
                            break;
                        // Any other state, including the 10 set on a package install, gives a
                        // disabled button with empty text.
                        default:
                            buttonState.text = "";
                            buttonState.hint = "下载完成";
                            buttonState.enabled = false;
                            break;
                    }
                }
            }
        }

        return buttonState;
    }

    /**
     * Returns -1 when there is no record, matching ButtonState's unset progress. State 6 reports
     * the extraction progress kept on the wrapper. Every other state reports downloadedBytes
     * against fileLength through getProgressPercent.
     */
    public static float getDownloadProgress(DownLoadItemDataWrapper data) {
        if (data.getDownloadRecord() == null) {
            return -1f;
        }
        DownloadRecord record = data.getDownloadRecord();
        if (record.downloadState == 6) {
            return data.getExtractingProgress();
        } else {
            return DownloadInnerUtil.getProgressPercent(record.downloadedBytes, record.fileLength);
        }
    }

    /**
     * Chooses the download text in priority order: a non-empty third-party promotion text, then
     * the game-zone text when downloadBtnScene is 1, then the normal operation text, and finally
     * 下载. A null wrapper or game goes straight to the default. Example: scene 0 with only a
     * game-zone text set returns 下载.
     */
    private static String getDownloadButtonText(DownLoadItemDataWrapper data) {

        if (data != null && data.getGame() != null) {
            // 运营干预配置按钮文案
            if (data.getGame().thirdPartyPromotion != null
                    && !TextUtils.isEmpty(data.getGame().thirdPartyPromotion.showText)) {
                return data.getGame().thirdPartyPromotion.showText;
            }

            final OperationIntervention op = data.getGame().operationIntervention;
            if (op != null) {
                if (data.downloadBtnScene == 1 && !TextUtils.isEmpty(op.getGameZoneBtnText())) {
                    return op.getGameZoneBtnText();
                }
                if (!TextUtils.isEmpty(op.getNormalBtnText())) {
                    return op.getNormalBtnText();
                }
            }
        }

        return "下载";
    }

    /**
     * Dispatches a notification by name to its handler and changes data in place; the button must
     * be resolved again afterwards to show the change. Names not matched here, including all
     * download and package events, go to handleDownloadEvent. The two payment names have no
     * effect. Null data returns at once.
     */
    public static void handleNotification(Notification2 notification, DownLoadItemDataWrapper data) {
        if (data == null) {
            return;
        }

        if ("base_biz_webview_event_triggered".equals(notification.name)) { // h5 事件到达

            String eventType = notification.bundle.getString("event_type");
            String eventData = notification.bundle.getString("event_data");

            if ("game_reserve_success".equals(eventType)) { // 预约游戏成功
                // event_data is parsed as a JSON object whose gameIds array lists the reserved
                // games; without the object or the array, nothing changes.
                JSONObject jsonObject = JSON.parseObject(eventData);
                if (jsonObject == null) {
                    return;
                }

                JSONArray jsonArray = jsonObject.getJSONArray("gameIds");
                if (jsonArray == null) {
                    return;
                }

                // fastjson converts each array element to Integer before the ids are matched
                // against this item.
                List<Integer> idList = jsonArray.toJavaList(Integer.class);
                updateReserveStatusByIds(idList, data);
            }
        } else if ("payment_pay_success".equals(notification.name)) { // 支付成功
            // 无需处理
        } else if ("payment_bind_device_success".equals(notification.name)) { // 绑定设备成功
            // 无需处理
        } else if ("notify_base_biz_game_reserve_success".equals(notification.name) // 预约游戏成功
                || "notify_base_biz_game_reserve_status_change".equals(notification.name)) { // 游戏预约状态变更
            handleReserveEvent(notification, data);
        } else if ("notification_download_check_begin".equals(notification.name)
                || "notification_download_check_end".equals(notification.name)) { // 下载检查
            handleDownloadCheckEvent(notification, data);
        } else if ("notification_install_check_begin".equals(notification.name)
                || "notification_install_check_end".equals(notification.name)) {
            handleInstallCheckEvent(notification, data);
        } else if ("sandbox_game_open_game_start".equals(notification.name)
                || "sandbox_game_open_game_end".equals(notification.name)) {
            handleSandboxGameEvent(notification, data);
        } else {
            handleDownloadEvent(notification, data);
        }
    }

    /**
     * Applies download, install, extraction and sandbox events to the item. It first reads the
     * game id, package name and a record from the bundle, where the key depends on the event name.
     * It then drops events for other games and updates the item's record by event name. Fields are
     * copied into the existing record object, so anything already holding that object sees the new
     * values.
     */
    private static void handleDownloadEvent(Notification2 notification, DownLoadItemDataWrapper data) {
        if (notification == null || notification.bundle == null) {
            return;
        }

        // Both check statuses are cleared before the game filter below. As a result, every
        // notification reaching this method resets them, even those for other games, which ends
        // any check-driven button in applyCheckStatus.
        data.installCheckStatus = 0;
        data.downloadCheckStatus = 0;

        int gameId;
        String pkgName;
        DownloadRecord record = null;
        DownloadEventData eventData = null;

        if ("base_biz_package_uninstalled".equals(notification.name)
                || "base_biz_package_installed".equals(notification.name)) { // 处理安装、卸载事件
            InstalledGameInfo gameData = notification.bundle.getParcelable("installed_game_info");
            if (gameData == null) {
                return;
            }

            gameId = gameData.gameId;
            pkgName = gameData.packageName;

            // Install and uninstall events carry no record, so a blank one is created and marked
            // as a sandbox distribution when the installed info says so.
            record = new DownloadRecord();
            if (gameData.isSandbox) {
                record.distributionType = "SANDBOX_DOWNLOAD";
            }

        } else if ("base_biz_download_event_resume".equals(notification.name)
                || "base_biz_download_event_progress_update".equals(notification.name)) {
            // Resume and progress events wrap the record in DownloadEventData, which also carries
            // the latest byte counts and speed.
            eventData = notification.bundle.getParcelable("download_event_data");
            if (eventData == null || eventData.downloadRecord == null) {
                return;
            }

            record = eventData.downloadRecord;
            gameId = record.gameId;
            pkgName = record.pkgName;
        } else {
            // Every other name is expected to carry a DownloadRecord under download_record;
            // without one, the event is dropped.
            record = notification.bundle.getParcelable("download_record");
            if (record == null) {
                return;
            }

            gameId = record.gameId;
            pkgName = record.pkgName;
        }

        if (gameId != data.getGameId()) {
            return;
        }

        // Package names are compared only when both are known, so a null name on either side
        // matches on game id alone.
        if (pkgName != null && data.getPkgName() != null && !pkgName.equals(data.getPkgName())) {
            return;
        }

        final DownloadRecord downloadRecord = data.getDownloadRecord();

        if ("base_biz_download_event_pause".equals(notification.name)
                || "base_biz_download_event_complete".equals(notification.name)
                || "base_biz_download_event_error".equals(notification.name)
                || "base_biz_package_start_extracting_data_package".equals(notification.name)
                || "base_biz_download_event_pending".equals(notification.name)
                || "base_biz_download_event_queue".equals(notification.name)
                || "base_biz_download_event_stop".equals(notification.name)
                || "base_biz_download_event_prepare".equals(notification.name)) {
            // With no record yet, the event's record is adopted whole. Otherwise only state, error
            // and destination path are copied, so byte counts stay as the last progress update
            // left them.
            if (downloadRecord == null) {
                data.setDownloadRecord(record);
            } else {
                downloadRecord.downloadState = record.downloadState;
                downloadRecord.errorState = record.errorState;
                downloadRecord.appDestPath = record.appDestPath;
            }

            // 特定错误时弹出下载失败提示框
            if (record.errorState == 201
                    && ExternalDownloadFacade.isNetDiskRecord(record) && gameId == data.getGameId()) {
                // Error 201 on a net-disk record opens DownloadFailDialog over the framework's
                // current activity.
                FrameworkManager manager = FrameworkManager.getInstance();
                Activity activity = manager.getEnvironment().getCurrentActivity();
                DownloadFailDialog dialog = new DownloadFailDialog(activity, record);
                dialog.show();
            }

        } else if ("base_biz_download_event_resume".equals(notification.name)
                || "base_biz_download_event_progress_update".equals(notification.name)) {
            // Progress is applied only to an existing record, so these events are ignored until a
            // state event has supplied one. Byte counts and speed come from the event wrapper, not
            // from its inner record.
            if (eventData != null && eventData.downloadRecord != null && downloadRecord != null) {
                DownloadRecord downloadRecord2 = eventData.downloadRecord;
                downloadRecord.downloadState = downloadRecord2.downloadState;
                downloadRecord.errorState = downloadRecord2.errorState;
                downloadRecord.downloadedBytes = eventData.downloadedBytes;
                downloadRecord.fileLength = eventData.fileLength;
                downloadRecord.downloadSpeed = eventData.speed;
            }

        } else if ("base_biz_delete_download_record_complete".equals(notification.name)) {
            // Deleting the record also clears the task id and recomputes the installed state, so
            // the next resolution takes the no-record branch.
            data.setDownloadRecord(null);
            data.resetTaskId();
            DownloadInnerUtil.refreshInstallState(data);
        } else if ("sandbox_game_install_start".equals(notification.name)) {
            if (downloadRecord != null) {
                // State 5 resolves to a disabled 安装中 button; isBtnLoading is set even when there
                // is no record.
                downloadRecord.downloadState = 5;
            }
            data.isBtnLoading = true;
        } else if ("sandbox_game_install_failed".equals(notification.name)) {
            if (downloadRecord != null) {
                // State 4 with error 401 sends resolveButtonState into its error branch, which
                // shows 安装 as a retry.
                downloadRecord.downloadState = 4;
                downloadRecord.errorState = 401;
            }
            data.isBtnLoading = false;
        } else if ("base_biz_package_extracting_data_package".equals(notification.name)) {
            // The progress is stored on the wrapper, where getDownloadProgress reads it while the
            // record is in state 6.
            int progress = notification.bundle.getInt("bundle_zip_progress");
            long fileLength = notification.bundle.getLong("bundle_zip_file_length");
            if (downloadRecord != null) {
                downloadRecord.downloadState = 6;
                downloadRecord.zipFileLength = fileLength;
            }
            data.setExtractingProgress(progress);
        } else if ("base_biz_package_clear_installing_or_extracting_state".equals(notification.name)) {
            if (downloadRecord != null) {
                // State 3 resolves to an enabled 安装 button with the 下载完成 hint.
                downloadRecord.downloadState = 3;
            }
        } else if ("base_biz_package_uninstalled".equals(notification.name)) {
            // With the record and installed flag both cleared, resolution falls back to the
            // no-record branch unless something earlier overrides it.
            data.setDownloadRecord(null);
            data.setInstalled(false);
        } else if ("base_biz_package_installed".equals(notification.name)) {
            if (downloadRecord != null) {
                // An existing record gets state 10 and error 100, and the installed flag read by
                // the no-record branch is set.
                downloadRecord.downloadState = 10;
                downloadRecord.errorState = 100;
            }
            data.setInstalled(true);
            data.isBtnLoading = false;
        }
    }

    /**
     * Tracks the pre-download check for this item. The event carries a whole wrapper that must
     * have the same game id, and its package name must match when this item has one. Begin sets
     * the download check to 1 and clears the install check. End stores 2 on success and 3 on
     * failure; a missing result counts as failure.
     */
    private static void handleDownloadCheckEvent(Notification2 notification, DownLoadItemDataWrapper data) {
        final DownLoadItemDataWrapper eventDataWrapper = notification.bundle.getParcelable("bundle_download_item_data_wrapper");
        if (eventDataWrapper == null) {
            return;
        }

        if (eventDataWrapper.getGameId() != data.getGameId()) {
            return;
        }

        if (data.getPkgName() != null && !data.getPkgName().equals(eventDataWrapper.getPkgName())) {
            return;
        }

        if ("notification_download_check_begin".equals(notification.name)) {

            data.downloadCheckStatus = 1;
            data.installCheckStatus = 0;

        } else if ("notification_download_check_end".equals(notification.name)) {

            boolean result = notification.bundle.getBoolean("bundle_check_result", false);
            data.installCheckStatus = 0;
            data.downloadCheckStatus = result ? 2 : 3;

        }
    }

    /**
     * Mirrors handleDownloadCheckEvent for the install check: it writes installCheckStatus and
     * clears downloadCheckStatus, so after either handler runs, at most one of the two is
     * non-zero.
     */
    private static void handleInstallCheckEvent(Notification2 notification, DownLoadItemDataWrapper data) {
        final DownLoadItemDataWrapper eventDataWrapper = notification.bundle.getParcelable("bundle_download_item_data_wrapper");
        if (eventDataWrapper == null) {
            return;
        }

        if (eventDataWrapper.getGameId() != data.getGameId()) {
            return;
        }

        if (data.getPkgName() != null && !data.getPkgName().equals(eventDataWrapper.getPkgName())) {
            return;
        }

        if ("notification_install_check_begin".equals(notification.name)) {

            data.installCheckStatus = 1;
            data.downloadCheckStatus = 0;

        } else if ("notification_install_check_end".equals(notification.name)) {

            boolean result = notification.bundle.getBoolean("bundle_check_result", false);

            data.downloadCheckStatus = 0;
            data.installCheckStatus = result ? 2 : 3;

        }
    }

    /**
     * Only toggles isBtnLoading around opening a sandbox game; the record and button text are
     * untouched.
     */
    private static void handleSandboxGameEvent(Notification2 notification, DownLoadItemDataWrapper data) {
        if (notification == null || notification.bundle == null) {
            return;
        }

        if ("sandbox_game_open_game_start".equals(notification.name)) {
            data.isBtnLoading = true;
        } else if ("sandbox_game_open_game_end".equals(notification.name)) {
            data.isBtnLoading = false;
        }
    }

    /**
     * Batch success events mark the item reserved only if its id is in game_id_list. Status-change
     * events pass GameReserveManager's current answer, true or false, to updateReserveStatus.
     */
    private static void handleReserveEvent(Notification2 notification, DownLoadItemDataWrapper data) {
        if ("notify_base_biz_game_reserve_success".equals(notification.name)) { // 预约成功，批量操作

            Bundle bundle = notification.bundle;
            if (bundle == null) {
                return;
            }

            updateReserveStatusByIds(bundle.getIntegerArrayList("game_id_list"), data);
        } else if ("notify_base_biz_game_reserve_status_change".equals(notification.name)) { // 游戏预约状态变更
            data.updateReserveStatus(GameReserveManager.getInstance().hasReserved(data.getGameId()));
        }
    }

    /**
     * 依据gameId更新其预约状态
     */
    private static void updateReserveStatusByIds(List<Integer> idList, DownLoadItemDataWrapper data) {
        // A null or empty list leaves the reserve status unchanged; this method only ever sets it
        // to true.
        if (idList == null || idList.isEmpty()) {
            return;
        }

        // The loop stops at the first matching id, so duplicates in the list cause a single
        // update.
        for (Integer gameId : idList) {
            if (gameId == data.getGameId()) {
                data.updateReserveStatus(true);
                break;
            }
        }
    }

    /**
     * Removes the observer from the same 26 names that registerNotifications adds; the two lists
     * must be kept in step so that no subscription is left behind. Without a framework environment
     * this does nothing.
     */
    public static void unregisterNotifications(INotify observer) {
        Environment environment = FrameworkManager.getInstance().getEnvironment();
        if (environment == null) {
            return;
        }

        environment.unregisterNotification("base_biz_download_event_prepare", observer);
        environment.unregisterNotification("base_biz_download_event_pause", observer);
        environment.unregisterNotification("base_biz_download_event_resume", observer);
        environment.unregisterNotification("base_biz_download_event_complete", observer);
        environment.unregisterNotification("base_biz_download_event_error", observer);
        environment.unregisterNotification("base_biz_download_event_progress_update", observer);
        environment.unregisterNotification("base_biz_download_event_pending", observer);
        environment.unregisterNotification("base_biz_delete_download_record_complete", observer);
        environment.unregisterNotification("base_biz_download_event_queue", observer);
        environment.unregisterNotification("base_biz_download_event_stop", observer);
        environment.unregisterNotification("base_biz_package_start_extracting_data_package", observer);
        environment.unregisterNotification("base_biz_package_extracting_data_package", observer);
        environment.unregisterNotification("base_biz_package_clear_installing_or_extracting_state", observer);
        environment.unregisterNotification("base_biz_package_installed", observer);
        environment.unregisterNotification("base_biz_package_uninstalled", observer);
        environment.unregisterNotification("notify_base_biz_game_reserve_success", observer);
        environment.unregisterNotification("notify_base_biz_game_reserve_status_change", observer);
        environment.unregisterNotification("notification_download_check_begin", observer);
        environment.unregisterNotification("notification_download_check_end", observer);
        environment.unregisterNotification("notification_install_check_begin", observer);
        environment.unregisterNotification("notification_install_check_end", observer);
        environment.unregisterNotification("payment_pay_success", observer);
        environment.unregisterNotification("payment_bind_device_success", observer);
        environment.unregisterNotification("base_biz_webview_event_triggered", observer);
        environment.unregisterNotification("sandbox_game_install_start", observer);
        environment.unregisterNotification("sandbox_game_install_failed", observer);
    }

    /**
     * 注册消息
     */
    public static void registerNotifications(INotify observer) {
        // Every name here needs a matching entry in unregisterNotifications. A null environment
        // makes this a no-op, so the observer receives nothing until it registers again.
        Environment environment = FrameworkManager.getInstance().getEnvironment();
        if (environment == null) {
            return;
        }

        environment.registerNotification("base_biz_download_event_prepare", observer);
        environment.registerNotification("base_biz_download_event_pause", observer);
        environment.registerNotification("base_biz_download_event_resume", observer);
        environment.registerNotification("base_biz_download_event_complete", observer);
        environment.registerNotification("base_biz_download_event_error", observer);
        environment.registerNotification("base_biz_download_event_progress_update", observer);
        environment.registerNotification("base_biz_download_event_pending", observer);
        environment.registerNotification("base_biz_delete_download_record_complete", observer);
        environment.registerNotification("base_biz_download_event_queue", observer);
        environment.registerNotification("base_biz_download_event_stop", observer);
        environment.registerNotification("base_biz_package_start_extracting_data_package", observer);
        environment.registerNotification("base_biz_package_extracting_data_package", observer);
        environment.registerNotification("base_biz_package_clear_installing_or_extracting_state", observer);
        environment.registerNotification("base_biz_package_installed", observer);
        environment.registerNotification("base_biz_package_uninstalled", observer);
        environment.registerNotification("notify_base_biz_game_reserve_success", observer);
        environment.registerNotification("notify_base_biz_game_reserve_status_change", observer);
        environment.registerNotification("notification_download_check_begin", observer);
        environment.registerNotification("notification_download_check_end", observer);
        environment.registerNotification("notification_install_check_begin", observer);
        environment.registerNotification("notification_install_check_end", observer);
        environment.registerNotification("payment_pay_success", observer);
        environment.registerNotification("payment_bind_device_success", observer);
        environment.registerNotification("base_biz_webview_event_triggered", observer);
        environment.registerNotification("sandbox_game_install_start", observer);
        environment.registerNotification("sandbox_game_install_failed", observer);
    }

    /**
     * Lets a running or finished check override the record, with the download check looked at
     * first so that it wins when both are set. Download status 3 restores the normal download
     * button. Any other positive status shows a disabled button with progress 0 and the starting
     * hint, with the text left empty. For the install check, 1 gives a disabled 安装中 and any other
     * positive value an enabled 安装. Returns true when it has set the button.
     */
    private static boolean applyCheckStatus(DownLoadItemDataWrapper data, ButtonState buttonState) {

        if (data.downloadCheckStatus > 0) {
            if (data.downloadCheckStatus == 1) {
                buttonState.enabled = false;
                buttonState.progress = 0;
                buttonState.hintIndex = -1;
                buttonState.hint = "启动下载中";
            } else if (data.downloadCheckStatus == 3) {
                buttonState.enabled = true;
                String btnText = getDownloadButtonText(data);
                setButtonText(buttonState, btnText);
                data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD;
            } else {
                buttonState.enabled = false;
                buttonState.progress = 0;
                buttonState.hintIndex = -1;
                buttonState.hint = "启动下载中";
            }
            return true;
        }

        if (data.installCheckStatus > 0) {
            if (data.installCheckStatus == 1) {
                buttonState.enabled = false;
                buttonState.text = "安装中";
            } else {
                buttonState.text = "安装";
                buttonState.enabled = true;
                data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_INSTALL;
            }
            return true;
        }
        return false;
    }

    /**
     * 设置按钮文字，做了文字自适应
     */
    private static void setButtonText(ButtonState buttonState, String text) {
        // Stores the text unchanged and only decides the size. Example: text measuring 45dp at
        // 12dp leaves 4dp, below the 8dp margin, so textSize becomes 10; text measuring 30dp
        // leaves 19dp, and textSize stays 0. Both sides are in pixels, so the comparison holds at
        // any density.
        buttonState.text = text;
        // 计算文字宽度是否溢出按钮
        final float rest = maxButtonTextWidth - textPaint.measureText(text);
        // 根据rest判断文字是否要改变字号
        if (rest < textMargin) {
            buttonState.textSize = 10;
        }
    }

    /**
     * Handles type 0 games (reservation or view) and type 2 games (H5), returning true when it has
     * decided the button; other types return false, so resolution continues. Every type 0 path
     * returns true, so such a game never reaches the record branch when this runs. A reserve
     * status outside 0 to 3 leaves the fresh defaults in place.
     */
    private static boolean applyGameTypeState(DownLoadItemDataWrapper data, ButtonState buttonState) {

        int gameType = data.getGameType();
        if (gameType == 0) {
            // Commercial games with attention enabled show 查看 in place of any reservation state.
            if (data.isAttentionEnable() && data.isCommercial()) {
                buttonState.text = "查看";
                buttonState.enabled = true;
                buttonState.style = ButtonState.UI_STYLE_DOWNLOAD;
                data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_CHECK;
            } else {
                // 处理预约游戏状态
                if (data.getGame().reserve != null) {
                    switch (data.getGame().reserve.status) {
                        case 0:
                        case 2:
                        case 3:
                            buttonState.enabled = true;
                            buttonState.text = "预约";
                            buttonState.style = ButtonState.UI_STYLE_RESERVE;
                            data.downloadState = DownloadBtnConstant.RESERVE_BTN_NOT_RESERVE;
                            break;
                        case 1:
                            buttonState.enabled = true;
                            buttonState.text = "已预约";
                            buttonState.style = ButtonState.UI_STYLE_RESERVED;
                            data.downloadState = DownloadBtnConstant.RESERVE_BTN_RESERVED;
                            // Status 1 returns here; the other statuses reach the same true result
                            // after the switch.
                            return true;
                    }
                } else {
                    // 兼容没有返回预约状态的游戏
                    buttonState.enabled = true;
                    buttonState.text = "预约";
                    buttonState.style = ButtonState.UI_STYLE_RESERVE;
                    data.downloadState = DownloadBtnConstant.RESERVE_BTN_NOT_RESERVE;
                }
            }
            return true;
        } else if (2 == gameType) { // H5 游戏是没有安装的说法的
            buttonState.enabled = true;
            // 根据isOldH5区分文案：“打开”或“直接玩”
            buttonState.text = data.getGame().base.isOldH5 ? "打开" : "直接玩";
            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_OPEN;
            return true;
        }
        return false;
    }

    /**
     * Maps an error code to the hint for the download-error state; any code not listed, including
     * 100, gives the generic retry-later text.
     */
    public static String getErrorText(int errorState) {
        String errorText;
        switch (errorState) {
            case 200:
                errorText = "网络中断";
                break;
            case 501:
                errorText = "解压失败(空间不足)";
                break;
            case 302:
                errorText = "网络异常";
                break;
            case 303:
                errorText = "下载失败(空间不足)";
                break;
            case 400:
                errorText = "解压失败";
                break;
            case 401:
                errorText = "安装失败";
                break;
            default:
                errorText = "下载失败(稍后重试)";
                break;
        }
        return errorText;
    }
}
