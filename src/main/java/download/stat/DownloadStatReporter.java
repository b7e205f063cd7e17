/*
 * Builds download analytics and sends it through two channels: a DownloadStatEntity filled from a
 * launch Bundle, click and pre-download-break events committed through BizLogBuilder, and one-time
 * exposure tracking bound to a View through TrackItem. The click and exposure entry points first
 * check whether the wrapper carries a Game and hand off to a Game-specific variant; otherwise they
 * fall back to the wrapper's DownloadRecord. Every status value comes from mapStatusText, which
 * turns a DownloadBtnConstant into a short token and then lets normalized button text override it.
 * Exposure reporting sets the isStatShow flag on the Game or DownloadRecord, so a second call for
 * the same object sends nothing.
 */
package download.stat;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import download.button.ButtonStateHelper;
import cn.brivovia.download.fore.ForegroundDownloadRecordCenter;
import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.OperationIntervention;
import cn.brivovia.gamemanager.model.game.download.DownloadInfo;
import cn.brivovia.library.stat.BizLogFacade;
import cn.brivovia.storage.DownloadStatEntity;

import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;
import com.r2.diablo.sdk.tracker.TrackItem;

import ui.download.ButtonState;
import ui.download.DownloadButtonMapper;
import app.keys2.BundleUtils2;

import java.util.Map;

/**
 * Stateless set of static helpers; the only state it changes lives on the objects passed in
 * (isStatShow flags, wrapper downloadState and task info).
 */
public class DownloadStatReporter {

    /**
     * Value of the "opt" Bundle entry that marks an automatic download; any other value, or none
     * at all, is reported as a button click.
     */
    public static final String OPT_DOWNLOAD = "download";
    public static final String OPT_RESERVE = "reserve";

    /**
     * Identity fields always come from the wrapper; when param is null, only those five fields are
     * set and downloadFrom, spm, itemType and the rest stay at the entity's defaults.
     */
    public static DownloadStatEntity buildStatEntity(DownLoadItemDataWrapper game, Bundle param) {
        DownloadStatEntity downLoadStatEntity = new DownloadStatEntity();
        downLoadStatEntity.gameId = (long) game.getGameId();
        downLoadStatEntity.gameName = game.getGameName();
        downLoadStatEntity.taskId = game.taskId;
        downLoadStatEntity.pkgFrom = game.pkgFrom;
        downLoadStatEntity.distributionType = game.distributionType;

        if (param != null) {

            downLoadStatEntity.downloadFrom = param.getString("download_from");
            downLoadStatEntity.page = param.getString("page");

            // The spm trio is spread over spm plus the generic extendOne/extendTwo columns, and
            // extendThree carries the button name, so readers of the entity must know this column
            // mapping.
            downLoadStatEntity.spm = param.getString("spm_cnt");
            downLoadStatEntity.extendOne = param.getString("spm_url");
            downLoadStatEntity.extendTwo = param.getString("spm_pre");

            downLoadStatEntity.extendThree = param.getString("btn_name");

            downLoadStatEntity.fromSource = param.getString("from_source");

            downLoadStatEntity.isFromH5 = BundleUtils2.getBoolean(param, "isFromH5", false);

            // If the "isManual" key is present at all, it decides alone, even when it is false:
            // isManual=false gives "auto_download" whatever "opt" says. Only when the key is
            // missing does "opt" decide: "download" gives "auto_download", and anything else,
            // including null, gives "game_btn".
            if (param.containsKey("isManual")) {
                downLoadStatEntity.itemType = BundleUtils2.getBoolean(param, "isManual") ? "game_btn" : "auto_download";
            } else {
                downLoadStatEntity.itemType =
                        !OPT_DOWNLOAD.equals(param.getString("opt")) ? "game_btn" : "auto_download";
            }
        }

        return downLoadStatEntity;
    }

    /**
     * Starts from the client-info map returned by BizLogFacade and adds three fixed distribution
     * keys; both exposure reporters merge this map in as their final parameters.
     */
    private static Map<String, String> buildDistributionArgs() {

        Map<String, String> params = BizLogFacade.getClientInfo2();

        params.put("ac_page", "distribution");
        params.put("bundle_type", "2");
        params.put("pack_type", "pack_user_increase");

        return params;
    }

    @Deprecated
    public static String getGameStatusAndSync(Game mCurrentGame) {
        String status = "other";

        if (mCurrentGame == null) {
            return status;
        }

        if (mCurrentGame.isNewGameDownloadBtn) {
            status = getGameStatus(mCurrentGame);
        } else {
            DownLoadItemDataWrapper gameInfo = DownLoadItemDataWrapper.wrapper(mCurrentGame);

            // 绑定数据
            ForegroundDownloadRecordCenter.getInstance().update(gameInfo);

            // 计算按钮状态
            ButtonStateHelper.getButtonState(gameInfo);

            status = toStatText(gameInfo.downloadState);
        }

        return status;
    }

    /**
     * Builds a fresh wrapper on each call, so the state derived by updateDownloadState is never
     * written back onto the Game itself. A null game gives "other".
     */
    public static String getGameStatus(Game mCurrentGame) {
        String status = "other";

        if (mCurrentGame == null) {
            return status;
        }

        DownLoadItemDataWrapper grid = DownLoadItemDataWrapper.wrapper(mCurrentGame);
        updateDownloadState(grid);

        status = toStatText(grid.downloadState);
        return status;
    }

    /**
     * A null args is replaced with an empty Bundle, and isManual is written into it so that
     * setArgs(args) carries it into the event. A wrapper with a Game goes to logGameClickEvent.
     * Without a Game, a missing DownloadRecord means nothing is logged.
     */
    public static void logClickEvent(DownLoadItemDataWrapper mGamePkgData, Bundle args, String mButtonText,
                                     boolean isManual) {
        if (args == null) {
            args = new Bundle();
        }
        args.putBoolean("isManual", isManual);
        Game game = mGamePkgData.getGame();
        if (game != null) {
            logGameClickEvent(mGamePkgData, args, mButtonText, isManual);
            return;
        }

        final DownloadRecord downloadRecord = mGamePkgData.getDownloadRecord();
        if (downloadRecord == null) {
            return;
        }

        // recid lookup order: the record's recId, then the "recid" Bundle key, then "recId". Each
        // step runs only when the previous value is null or empty.
        String recid = downloadRecord.recId;
        if (TextUtils.isEmpty(recid)) {
            recid = BundleUtils2.getString(args, "recid", null);
            if (TextUtils.isEmpty(recid)) {
                recid = BundleUtils2.getString(args, "recId", null);
            }
        }

        String fromCardName = BundleUtils2.getString(args, "from");
        String cardName = BundleUtils2.getString(args, "card_name");
        Bundle argsStat = BundleUtils2.getBundle(args, "args_stat");

        // 下载进度点击统一为"下载进度百分比"
        if (mButtonText != null) {
            if (mButtonText.contains("继续")) {
                mButtonText = "继续";
            } else if (mButtonText.contains("%")) {
                mButtonText = "下载进度百分比";
            }

        }

        // The whole args Bundle is applied first and the explicit keys after it, with args_stat
        // last. stat_auto "0" marks a click, as opposed to the "1" used by exposure reports.
        BizLogBuilder builder = BizLogBuilder.make("click").eventOfItemClick().setArgs(args)
                .setArgs("game_id", downloadRecord.gameId)
                .setArgs("game_name", downloadRecord.appName)
                .setArgs("status", mapStatusText(mGamePkgData.downloadState, mButtonText))
                .setArgs("btn_name", mButtonText)
                .setArgs("recid", recid)
                .setArgs("card_name", cardName)
                .setArgs("from_card_name", fromCardName)
                .setArgs("c_id", BundleUtils2.getString(args, "c_id"))
                .setArgs("c_type", BundleUtils2.getString(args, "c_type"))
                .setArgs("item_id", BundleUtils2.getString(args, "item_id"))
                .setArgs("item_type", isManual ? "game_btn" : "auto_download")
                .setArgs("task_id", mGamePkgData.taskId)
                .setArgs("from_source",
                        BundleUtils2.getString(args, "from_source"))
                .put("download_btn_type", mGamePkgData.getDownloadBtnActionType())
                .put("stat_auto", "0").setArgs(argsStat);
        // Sandbox-origin items override whatever from_source came from the Bundle with "vmos".
        if (mGamePkgData.isOriginSandbox()) {
            builder.setArgs("from_source", "vmos");
        }

        if (game != null) {
            OperationIntervention operationIntervention = game.operationIntervention;
            if (operationIntervention != null && !TextUtils.isEmpty(operationIntervention.getNormalBtnText())) {
                builder.setArgs("op_type", game.operationIntervention.getType());
            }
        }
        builder.commit();

    }

    /**
     * Same event as the record path, but recid comes only from the Game, and only when
     * needRecStat() is true, with no Bundle fallback. generateTaskInfo runs before the builder
     * reads taskId, and the spm fields are filled in just before commit.
     */
    private static void logGameClickEvent(DownLoadItemDataWrapper gridItem, Bundle args, String mButtonText,
                                          boolean isManual) {

        if (gridItem == null || gridItem.getGame() == null) {
            return;
        }


        String recid = null;
        Game game = gridItem.getGame();

        if (game.needRecStat()) {
            recid = game.getRecId();
        }

        String fromCardName = BundleUtils2.getString(args, "from");
        String cardName = BundleUtils2.getString(args, "card_name");
        Bundle argsStat = BundleUtils2.getBundle(args, "args_stat");

        // 下载进度点击统一为"下载进度百分比"
        if (mButtonText != null) {
            if (mButtonText.contains("继续")) {
                mButtonText = "继续";
            } else if (mButtonText.contains("%")) {
                mButtonText = "下载进度百分比";
            }

        }

        gridItem.generateTaskInfo();

        BizLogBuilder builder = BizLogBuilder.make("click").eventOfItemClick().setArgs(args)
                .setArgs("game_id", game.getGameId())
                .setArgs("game_name", game.getGameName())
                .setArgs("status", mapStatusText(gridItem.downloadState, mButtonText))
                .setArgs("btn_name", mButtonText)
                .setArgs("recid", recid)
                .setArgs("card_name", cardName)
                .setArgs("from_card_name", fromCardName)
                .setArgs("c_id", BundleUtils2.getString(args, "c_id"))
                .setArgs("c_type", BundleUtils2.getString(args, "c_type"))
                .setArgs("item_id", BundleUtils2.getString(args, "item_id"))
                .setArgs("item_type", isManual ? "game_btn" : "auto_download")
                .setArgs("task_id", gridItem.taskId)
                .setArgs("from_source",
                        BundleUtils2.getString(args, "from_source"))
                .put("download_btn_type", gridItem.getDownloadBtnActionType())
                .put("stat_auto", "0").setArgs(argsStat);

        if (gridItem.isOriginSandbox()) {
            builder.setArgs("from_source", "vmos");
        }
        if (game.operationIntervention != null && !TextUtils.isEmpty(game.operationIntervention.getNormalBtnText())) {
            builder.setArgs("op_type", game.operationIntervention.getType());
        }
        gridItem.fillSpmFromBizLogBuilder(builder);
        builder.commit();
    }

    /**
     * Logs a pre-download interruption under its own event name with errorMsg attached. Unlike the
     * click events, it copies only selected Bundle keys rather than the whole args, and sets no
     * download_btn_type, stat_auto or sandbox override.
     */
    public static void logPreDownloadBreak(DownLoadItemDataWrapper gridItem, String errorMsg, Bundle args,
                                           String mButtonText, boolean isManual) {

        if (gridItem == null || gridItem.getGame() == null) {
            return;
        }


        String recid = null;
        Game game = gridItem.getGame();

        if (game.needRecStat()) {
            recid = game.getRecId();
        }

        String fromCardName = BundleUtils2.getString(args, "from");
        String cardName = BundleUtils2.getString(args, "card_name");
        Bundle argsStat = BundleUtils2.getBundle(args, "args_stat");

        // 下载进度点击统一为"下载进度百分比"
        if (mButtonText != null) {
            // Only the "%" case is normalized here. "继续" text passes through unchanged, but
            // mapStatusText still maps an exact "继续" to "continue".
            if (mButtonText.contains("%")) {
                mButtonText = "下载进度百分比";
            }
        }

        gridItem.generateTaskInfo();

        BizLogBuilder builder = BizLogBuilder.make("pre_download_break").eventOf(13001)
                .setArgs("game_id", game.getGameId())
                .setArgs("game_name", game.getGameName())
                .setArgs("status", mapStatusText(gridItem.downloadState, mButtonText))
                .setArgs("btn_name", mButtonText)
                .setArgs("recid", recid)
                .setArgs("card_name", cardName)
                .setArgs("from_card_name", fromCardName)
                .setArgs("c_id", BundleUtils2.getString(args, "c_id"))
                .setArgs("c_type", BundleUtils2.getString(args, "c_type"))
                .setArgs("item_id", BundleUtils2.getString(args, "item_id"))
                .setArgs("item_type", isManual ? "game_btn" : "auto_download")
                .setArgs("task_id", gridItem.taskId)
                .setArgs("error_msg", errorMsg)
                .setArgs(argsStat);

        if (game.operationIntervention != null && !TextUtils.isEmpty(game.operationIntervention.getNormalBtnText())) {
            builder.setArgs("op_type", game.operationIntervention.getType());
        }
        gridItem.fillSpmFromBizLogBuilder(builder);
        builder.commit();
    }

    /**
     * Exposure report with isManual fixed to false.
     */
    public static void reportStat(View view, DownLoadItemDataWrapper mGamePkgData, Bundle args, String mButtonText) {
        reportRecordStat(view, mGamePkgData, args, mButtonText, false);
    }

    /**
     * A Game-backed wrapper is reported by reportGameStat. Otherwise, nothing is sent when the
     * record is missing or has already been shown. item_type depends only on "opt": a null args or
     * any opt other than "download" yields "game_btn".
     */
    public static void reportRecordStat(View view, DownLoadItemDataWrapper mGamePkgData, Bundle args, String mButtonText,
                                        boolean isManual) {

        Game game = mGamePkgData.getGame();
        if (game != null) {
            reportGameStat(view, mGamePkgData, game, args, mButtonText, isManual);
            return;
        }

        final DownloadRecord downloadRecord = mGamePkgData.getDownloadRecord();
        if (downloadRecord == null || downloadRecord.isStatShow) {
            return;
        }

        boolean isDownloadOpt = false;

        if (args != null) {
            isDownloadOpt = OPT_DOWNLOAD.equals(args.getString("opt"));
        }

        String recid = downloadRecord.recId;
        if (TextUtils.isEmpty(recid)) {
            recid = BundleUtils2.getString(args, "recid", null);
            if (TextUtils.isEmpty(recid)) {
                recid = BundleUtils2.getString(args, "recId", null);
            }
        }

        String fromCardName = BundleUtils2.getString(args, "from");
        String cardName = BundleUtils2.getString(args, "card_name");
        Bundle argsStat = BundleUtils2.getBundle(args, "args_stat");

        // 下载进度点击统一为"下载进度百分比"
        if (mButtonText != null && mButtonText.contains("%")) {
            mButtonText = "下载进度百分比";
        }

        // Binds exposure tracking to the view under page "distribution". The Bundle contents go in
        // first, the named params next, and the distribution client args last.
        TrackItem trackItem = TrackItem.bindViewItem(view, "").setPageName("distribution").markCDynamic()
                .markDDynamic().putBundle(args)
                .putParam("card_name", cardName)
                .putParam("game_id", downloadRecord.gameId)
                .putParam("game_name", downloadRecord.appName)
                .putParam("status", mapStatusText(mGamePkgData.downloadState, mButtonText))
                .putParam("btn_name", mButtonText)
                .putParam("recid", recid)
                .putParam("from_card_name", fromCardName)
                .putParam("task_id", mGamePkgData.taskId)
                .putParam("c_id", BundleUtils2.getString(args, "c_id"))
                .putParam("c_type", BundleUtils2.getString(args, "c_type"))
                .putParam("item_id", BundleUtils2.getString(args, "item_id"))
                .putParam("item_type", isDownloadOpt ? "auto_download" : "game_btn")
                .putParam("from_source",
                        BundleUtils2.getString(args, "from_source"))
                .putParam("download_btn_type", mGamePkgData.getDownloadBtnActionType())
                .putParam("stat_auto", "1").putBundle(argsStat)
                .putAllParams(buildDistributionArgs());
        if (mGamePkgData.isOriginSandbox()) {
            trackItem.putParam("from_source", "vmos");
        }

        // Marking the record after binding means that later calls for the same DownloadRecord
        // return early, so each record is exposed once.
        downloadRecord.isStatShow = true;

    }

    /**
     * Game-backed exposure, skipped once game.isStatShow is set. recid comes from the Game when
     * needRecStat() is true, and falls back to the "recid" and then "recId" Bundle keys when that
     * is empty.
     */
    private static void reportGameStat(View view, DownLoadItemDataWrapper gridItem, Game game, Bundle args,
                                       String mButtonText, boolean isManual) {

        if (game == null || game.isStatShow) {
            return;
        }

        boolean isDownloadOpt = false;

        if (args != null) {
            isDownloadOpt = OPT_DOWNLOAD.equals(args.getString("opt"));
        }

        String recid = null;
        if (game.needRecStat()) {
            recid = game.getRecId();
        }
        if (TextUtils.isEmpty(recid)) {
            recid = BundleUtils2.getString(args, "recid", null);
            if (TextUtils.isEmpty(recid)) {
                recid = BundleUtils2.getString(args, "recId", null);
            }
        }

        String fromCardName = BundleUtils2.getString(args, "from");
        String cardName = BundleUtils2.getString(args, "card_name");
        Bundle argsStat = BundleUtils2.getBundle(args, "args_stat");

        // 下载进度点击统一为"下载进度百分比"
        if (mButtonText != null && mButtonText.contains("%")) {
            mButtonText = "下载进度百分比";
        } else if (game.operationIntervention != null) {
            if (game.operationIntervention.isValid(mButtonText)) {
                mButtonText = "下载干预";
            }
        }

        // Status comes from the state alone, with no button text, so the rewrites above change
        // btn_name but not status. That differs from the record path, which passes the text to
        // mapStatusText.
        String statStatus = toStatText(gridItem.downloadState);
        TrackItem trackItem = TrackItem.bindViewItem(view, "").setPageName("distribution").markCDynamic()
                .markDDynamic().putBundle(args)
                .putParam("card_name", cardName)
                .putParam("game_id", game.getGameId())
                .putParam("game_name", game.getGameName())
                .putParam("status", statStatus)
                .putParam("btn_name", mButtonText)
                .putParam("recid", recid)
                .putParam("from_card_name", fromCardName)
                .putParam("c_id", BundleUtils2.getString(args, "c_id"))
                .putParam("c_type", BundleUtils2.getString(args, "c_type"))
                .putParam("item_id", BundleUtils2.getString(args, "item_id"))
                .putParam("item_type", isDownloadOpt ? "auto_download" : "game_btn")
                .putParam("from_source",
                        BundleUtils2.getString(args, "from_source"))
                .putParam("download_btn_type", game.getDownloadBtnActionType())
                .putParam("stat_auto", "1").putBundle(argsStat)
                .putAllParams(buildDistributionArgs());
        // The sandbox check and download_btn_type here are read from the Game, not from the
        // wrapper as in the record path.
        if (game.isOriginSandbox()) {
            trackItem.putParam("from_source", "vmos");
        }

        // Set after binding, so repeated calls for this Game report nothing more.
        game.isStatShow = true;
    }

    /**
     * State-only mapping: passing null text skips every button-text override.
     */
    public static String toStatText(DownloadBtnConstant downloadState) {
        return mapStatusText(downloadState, null);
    }

    /**
     * Each constant is compared with constant.equals(state), so a null state matches nothing and
     * stays "other". States missing from the chain, such as DOWNLOAD_BTN_RES_PRELOAD, also give
     * "other".
     */
    public static String mapStatusText(DownloadBtnConstant downloadState, String btnText) {
        String statStatus = "other";

        if (DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD.equals(downloadState)) {
            statStatus = "download";
        } else if (DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RETRY.equals(downloadState)) {
            statStatus = "retry";
        } else if (DownloadBtnConstant.DOWNLOAD_BTN_TEXT_PAUSE.equals(downloadState)) {
            statStatus = "pause";
        } else if (DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RESUME.equals(downloadState)) {
            statStatus = "continue";
        } else if (DownloadBtnConstant.RESERVE_BTN_NOT_RESERVE.equals(downloadState)) {
            statStatus = "book";
        } else if (DownloadBtnConstant.RESERVE_BTN_RESERVED.equals(downloadState)) {
            statStatus = "reserved";
        } else if (DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE.equals(downloadState)) {
            statStatus = "update";
        } else if (DownloadBtnConstant.DOWNLOAD_BTN_CHECK.equals(downloadState)) {
            statStatus = "check";
        } else if (DownloadBtnConstant.DOWNLOAD_BTN_TEXT_OPEN.equals(downloadState)) {
            statStatus = "open";
        } else if (DownloadBtnConstant.DOWNLOAD_BTN_TEXT_INSTALL.equals(downloadState)) {
            statStatus = "install";
        } else if (DownloadBtnConstant.DOWNLOAD_BTN_COMING_SOON.equals(downloadState)) {
            statStatus = "coming";
        } else if (DownloadBtnConstant.DOWNLOAD_BTN_JUMP_URL.equals(downloadState)) {
            statStatus = "jump";
        }

        // 按钮文案优先于按钮状态
        if (btnText != null) {
            if ("安装".equals(btnText)) {
                if (!"install".equals(statStatus)) {
                    statStatus = "install";
                }
            } else if ("下载进度百分比".equals(btnText)) {
                if (!"pause".equals(statStatus)) {
                    statStatus = "pause";
                }
            } else if ("继续".equals(btnText)) {
                if (!"continue".equals(statStatus)) {
                    statStatus = "continue";
                }
            } else if ("等待".equals(btnText)){
                // 等待
                if (!"pause".equals(statStatus)) {
                    statStatus = "pause";
                }
            }
        }


        return statStatus;
    }

    /**
     * The action-type string is compared with DownloadActionType enum names. DOWNLOAD hands the
     * wrapper and a new ButtonState to DownloadButtonMapper.buildButtonState. The other listed
     * types set a fixed constant, and an unmatched or null type leaves downloadState as it was.
     */
    public static void updateDownloadState(DownLoadItemDataWrapper data) {
        String mActionType = data.getDownloadBtnActionType();
        if (DownloadInfo.DownloadActionType.DOWNLOAD.name().equals(mActionType)) {
            ButtonState state = new ButtonState();
            DownloadButtonMapper.buildButtonState(data, state);

        } else if (DownloadInfo.DownloadActionType.RESERVE.name().equals(mActionType)) {
            data.downloadState = DownloadBtnConstant.RESERVE_BTN_NOT_RESERVE;
        } else if (DownloadInfo.DownloadActionType.RESERVED.name().equals(mActionType)) {
            data.downloadState = DownloadBtnConstant.RESERVE_BTN_RESERVED;
        } else if (DownloadInfo.DownloadActionType.REDIRECT.name().equals(mActionType)) {
            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_JUMP_URL;
        } else if (DownloadInfo.DownloadActionType.PRE_DOWNLOAD.name().equals(mActionType)) {
            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_RES_PRELOAD;
        } else if (DownloadInfo.DownloadActionType.UNCLICK.name().equals(mActionType)) {
            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_COMING_SOON;
        }

        // Runs last, so it overrides every branch above. Example: a RESERVE action on a banned
        // game that is installed ends as DOWNLOAD_BTN_TEXT_OPEN, which is reported as "open".
        if (data.isBanedGameInstalled()) {
            data.downloadState = DownloadBtnConstant.DOWNLOAD_BTN_TEXT_OPEN;
        }
    }
}
