/*
 * Message-broker controller that runs foreground download requests. handleMessage routes
 * asynchronous messages to start, resume, stop or delete downloads. handleMessageSync answers two
 * queries: the current tasks as JSON and the count of unfinished records. A normal start passes
 * through early exits for an existing record or an installed game, then a real-name interceptor
 * chain, the general download interceptors, ad attribution and stat reporting, and finally an
 * asynchronous prepare-and-check in DownloadAssistant whose callback reports the outcome to the
 * caller's listener. The external start skips the install, real-name, interceptor and ad steps.
 * fillDownloadStat builds the stat entity that both start paths store before their check begins.
 */
package cn.brivovia.download.fore;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import locator.ServiceLocator;

import app.bizlog.PageTracker;
import app.download.storage.DownloadStatStore;
import app.keys2.BundleUtils2;
import app.albedor.PageKey;
import app.albedor.PagePathManager;
import app.prefs2.SdkEnvironment;
import app.util.BundleBuilder2;

import cn.brivovia.download.check.ResumeDownloadChecker;
import cn.brivovia.download.config.DownloadRealNameConfig;
import cn.brivovia.download.fore.intercept.RealNameInterceptorChain;
import cn.brivovia.download.fore.view.DownloadBtnConstant;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.model.game.Adm;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.library.stat.BizLogFacade;
import cn.brivovia.sandbox.SandboxFacade;
import cn.brivovia.storage.DownloadStatEntity;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.component.msgbroker.RegisterMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import download.db.DownloadRecordDao;
import download.handler.DownloadInterceptorManager;
import download.stat.DownloadStat;
import download.stat.DownloadStatReporter;
import download.stat.DownloadStats;
import download.stat.RealNameStat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import log.Logger2;

@RegisterMessages({
        "download_start_download_app",
        "download_start_download_multiple_app",
        "download_resume_download_app",
        "download_stop_download_app",
        "download_delete_download_app_and_record",
        "download_get_current_downloading_tasks_as_jsonobject",
        "download_biz_get_download_record",
        "download_start_download_external_app"
})
public class DownloadController extends BaseController {

    // Every check callback in this class uses this bundle, with true on success and false on
    // failure, so listeners get one bundle shape for both outcomes of a check.
    private Bundle buildDownloadListenerBundle(DownLoadItemDataWrapper wrapper, boolean success) {
        Bundle result = new Bundle();
        result.putParcelable("bundle_download_item_data_wrapper", wrapper);
        result.putBoolean("bundle_download_task_check_success", success);
        return result;
    }

    // Missing keys give gameId 0 and a null package name, which are Bundle's defaults; both values
    // go straight to DownloadAssistant.
    private void resumeDownloadApp(Bundle args) {
        DownloadAssistant.resumeDownloadRecord(args.getInt("gameId"), args.getString("pkgName"));
    }

    // Reads its arguments the same way as resumeDownloadApp.
    private void stopDownloadApp(Bundle args) {
        DownloadAssistant.stopDownloadTask(args.getInt("gameId"), args.getString("pkgName"));
    }

    // bundle_only_db is false when absent. The listener is passed on, so any reply comes from
    // DownloadAssistant and not from this class.
    private void deleteDownLoadAppAndRecord(Bundle args, IResultListener resultListener) {
        DownloadAssistant.deleteDownloadRecordAsync((DownloadRecord) args.getParcelable("download_record"), args.getBoolean("bundle_only_db"), resultListener);
    }

    // Handles download_start_download_app. A missing wrapper ends the call without answering the
    // listener. Otherwise the listener is answered early with bundle_downloaded or later from the
    // check callback; when an interceptor takes the request, this method does not answer it.
    private void downloadApp(Bundle bundle, final IResultListener listener) {
        DownLoadItemDataWrapper wrapper = bundle.getParcelable("bundle_download_item_data_wrapper");
        if (wrapper == null) {
            return;
        }
        // The wrapper is registered with the foreground record center before any early exit, so
        // even a request that stops at a check below is recorded there.
        ForegroundDownloadRecordCenter.getInstance().update(wrapper);
        Bundle statInfo = bundle.getBundle("from_stat_info_bundle");
        boolean isFromH5 = BundleUtils2.getBoolean(statInfo, "isFromH5", false);
        wrapper.generateTaskInfo();
        String downloadFrom = BundleUtils2.getString(statInfo, "from", "");
        // downloadFrom uses the stat bundle's from value and falls back to the current spm when
        // that value is empty.
        wrapper.downloadFrom = TextUtils.isEmpty(downloadFrom) ? BizLogBuilder.getSpm() : downloadFrom;
        DownloadStat.logDownloadProcess("", wrapper, null, isFromH5);

        // An existing download record stops the request: the caller gets bundle_downloaded true
        // and no new check starts.
        if (wrapper.getDownloadRecord() != null) {
            if (listener != null) {
                listener.onResult(new BundleBuilder2().put("bundle_downloaded", true).build());
            }
            DownloadStat.logDownloadBreak("haveDownloadRecord", wrapper, null, isFromH5);
            return;
        }

        // Inside this branch the system install check decides. If the game is installed in the
        // system, the request stops with bundle_downloaded; otherwise it falls through so the game
        // can be downloaded locally.
        if (wrapper.isInstalled() && !wrapper.needUpgrade() && !wrapper.isOriginSandbox()) {
            if (wrapper.isOriginSandbox() || SandboxFacade.isInstalledInSystem(SdkEnvironment.getInstance().getApplication(), wrapper.getPkgName())) {
                if (listener != null) {
                    listener.onResult(new BundleBuilder2().put("bundle_downloaded", true).build());
                }
                DownloadStat.logDownloadBreak("haveInstalled", wrapper, null, isFromH5);
                return;
            } else {
                Logger2.e("GameBtn#本地下载btn，但仅安装在vmos且为安装到本地系统，需要给用户提供本地下载的机会");
            }
        }
        // A shallow copy is taken here, so the request's stat and real-name callbacks read the
        // mappings as they are now, even if the original bundle changes later.
        final Bundle copyBundle = new Bundle(bundle);
        boolean result = RealNameInterceptorChain.getInstance()
                .intercept(new RealNameInterceptorChain.RealNameRequest() {
                    @Override
                    public void proceed(Bundle bundle, Parcelable parcelable, IResultListener listener) {
                        DownLoadItemDataWrapper wrapper = bundle.getParcelable("bundle_download_item_data_wrapper");
                        if (wrapper != null) {
                            wrapper.setExtSetTaskId(wrapper.taskId);
                        }
                        MsgBrokerFacade.INSTANCE.sendMessageForResult("download_start_download_app", bundle, listener);
                    }

                    @Override
                    public Map<String, String> getStatExtraInfo() {
                        // Extra stat fields come from the copied wrapper; item_id is added only
                        // when a task id exists, and without a wrapper the map is empty.
                        DownLoadItemDataWrapper wrapper = copyBundle.getParcelable("bundle_download_item_data_wrapper");
                        Map<String, String> extra = new HashMap<>();
                        if (wrapper != null) {
                            extra.put("game_id", wrapper.getGameIdStr());
                            extra.put("game_name", wrapper.getGameName());
                            extra.put("game_pkg", wrapper.getPkgName());
                            if (wrapper.taskId != null) {
                                extra.put("item_id", wrapper.taskId);
                            }
                        }
                        return extra;
                    }

                    @Override
                    public boolean shouldRealName() {
                        // Delegates to shouldGameCheckRealName, which also logs its decision with
                        // these extras.
                        return shouldGameCheckRealName(copyBundle, getStatExtraInfo());
                    }

                    @Override
                    public String getBizName() {
                        return "ng_download_realname";
                    }
                }, bundle, listener);
        // True means the real-name chain has taken the request, so this call stops without
        // answering the listener itself.
        if (result) {
            DownloadStats.logWrapper(wrapper, "realname intercept");
            return;
        }
        // The general download interceptors get the same chance, but only after the real-name step
        // has let the request through.
        result = DownloadInterceptorManager.getInstance().intercept(bundle, listener);
        if (result) {
            DownloadStats.logWrapper(wrapper, "download intercept");
            return;
        }

        // False when the key is absent; the value goes to prepareAndCheckAsync.
        boolean checkBeforeDownload = bundle.getBoolean("bundle_download_check_before_download");

        Bundle bizBundle = PageTracker.getInstance().getCurrentBizLogBundle();
        // Ad attribution falls back in order: the stat bundle's own ad_position, then the current
        // page's biz-log bundle, then the game's ad metadata when its adpId is positive. Both
        // steps write into statInfo and are skipped when statInfo is null. Example: stat 0, biz
        // bundle 0 and adm.adpId 12 give statInfo 12 plus the admId, and ad_down is reported
        // below.
        if (BundleUtils2.getInt(statInfo, "ad_position") <= 0 && statInfo != null) {
            statInfo.putInt("ad_position", BundleUtils2.getInt(bizBundle, "ad_position"));
            statInfo.putInt("ad_material", BundleUtils2.getInt(bizBundle, "ad_material"));
        }

        if (BundleUtils2.getInt(statInfo, "ad_position") <= 0 && wrapper.getGame() != null && wrapper.getGame().adm != null && wrapper.getGame().adm.adpId > 0 && statInfo != null) {
            Adm adm = wrapper.getGame().adm;
            statInfo.putInt("ad_position", adm.adpId);
            statInfo.putInt("ad_material", adm.admId);
        }

        // The upgrade state reports btn_upgrade and any other state reports btn_down. An ad start
        // is reported as well whenever an ad position was found.
        if (DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE.equals(wrapper.downloadState)) {
            DownloadStats.reportDownloadStart("btn_upgrade", wrapper, statInfo, null);
        } else {
            DownloadStats.reportDownloadStart("btn_down", wrapper, statInfo, null);
        }

        if (BundleUtils2.getInt(statInfo, "ad_position") > 0) {
            DownloadStats.reportDownloadStart("ad_down", wrapper, statInfo, null);
        }
        DownloadStats.logWrapper(wrapper, "download begin");

        // A true first argument announces that the check is starting; each callback below sends
        // the matching notification with false and the outcome.
        DownloadAssistant.notifyDownloadCheck(true, wrapper, true);
        // Clears the externally set task id, such as the one set in the real-name proceed step,
        // once the check has been announced.
        wrapper.clearExtSetTaskId();

        // The entity is built from a copy of statInfo and stored by game id before the
        // asynchronous check starts.
        DownloadStatEntity statEntity = fillDownloadStat(wrapper, statInfo);
        DownloadStatStore.putStat(statEntity.gameId, statEntity);
        DownloadStats.reportItem("action_check_start", wrapper);
        DownloadStat.logDownloadRecord("do_check_start", wrapper, null);
        DownloadAssistant.prepareAndCheckAsync(wrapper, checkBeforeDownload, new DownloadAssistant.DownloadCallback() {
            @Override
            public void onSuccess(DownLoadItemDataWrapper checkedWrapper) {
                DownloadStats.reportItem("action_check_success", checkedWrapper);
                DownloadStat.logDownloadState("do_check_success", checkedWrapper.getDownloadRecord(), null);
                DownloadStats.logWrapper(checkedWrapper, "download check success");

                if (listener != null) {
                    listener.onResult(buildDownloadListenerBundle(checkedWrapper, true));
                }
                DownloadAssistant.notifyDownloadCheck(false, checkedWrapper, true);
                DownloadInterceptorManager.getInstance().dispatch(checkedWrapper, statInfo);
                ResumeDownloadChecker.getInstance().cacheResult(wrapper.getGameId(), wrapper.getVersionCode(), "new_download", null);
            }

            @Override
            public void onFail(DownLoadItemDataWrapper wrapper, String errorMsg) {
                HashMap<Object, Object> failParams = new HashMap<>();
                failParams.put("error_msg", errorMsg);
                DownloadStats.reportItemEvent("action_check_fail", wrapper, failParams);
                HashMap<String, String> otherParams = new HashMap<String, String>();
                otherParams.put("error_msg", errorMsg);
                if (isFromH5) {
                    otherParams.put("k10", "fromH5");
                }
                DownloadStat.logDownloadRecord("do_check_fail", wrapper, otherParams);
                DownloadStats.logWrapper(wrapper, "download check fail: " + errorMsg);

                if (listener != null) {
                    listener.onResult(buildDownloadListenerBundle(wrapper, false));
                }
                DownloadAssistant.notifyDownloadCheck(false, wrapper, false);
            }
        });
    }

    // Handles download_start_download_external_app with the same preparation as downloadApp. When
    // there is no record, the listener is first answered with bundle_no_downloaded true and later
    // again with the check result, so it can be called twice.
    private void downloadExternalApp(Bundle bundle, final IResultListener resultListener) {
        DownLoadItemDataWrapper wrapper = bundle.getParcelable("bundle_download_item_data_wrapper");
        if (wrapper == null) {
            return;
        }
        ForegroundDownloadRecordCenter.getInstance().update(wrapper);
        Bundle statInfo = bundle.getBundle("from_stat_info_bundle");
        boolean isFromH5 = BundleUtils2.getBoolean(statInfo, "isFromH5", false);
        wrapper.generateTaskInfo();
        String downloadFrom = BundleUtils2.getString(statInfo, "from", "");
        wrapper.downloadFrom = TextUtils.isEmpty(downloadFrom) ? BizLogBuilder.getSpm() : downloadFrom;
        DownloadStat.logDownloadProcess("", wrapper, null, isFromH5);

        // An existing record stops the request here; the break is logged with the reason
        // haveInstalled.
        if (wrapper.getDownloadRecord() != null) {
            if (resultListener != null) {
                resultListener.onResult(new BundleBuilder2().put("bundle_downloaded", true).build());
            }
            DownloadStat.logDownloadBreak("haveInstalled", wrapper, null, isFromH5);
            return;
        }

        if (resultListener != null) {
            resultListener.onResult(new BundleBuilder2().put("bundle_no_downloaded", true).build());
        }
        // Always reported as btn_down, whatever the wrapper's download state.
        DownloadStats.reportDownloadStart("btn_down", wrapper, statInfo, null);
        DownloadStats.logWrapper(wrapper, "download begin");

        DownloadAssistant.notifyDownloadCheck(true, wrapper, true);
        wrapper.clearExtSetTaskId();

        DownloadStatEntity statEntity = fillDownloadStat(wrapper, statInfo);
        DownloadStatStore.putStat(statEntity.gameId, statEntity);
        DownloadStats.reportItem("action_check_start", wrapper);
        DownloadStat.logDownloadRecord("do_check_start", wrapper, null);
        final boolean checkBeforeDownload = bundle.getBoolean("bundle_download_check_before_download");
        // Same check flow as downloadApp, except that success does not dispatch to the download
        // interceptors.
        DownloadAssistant.prepareAndCheckAsync(wrapper, checkBeforeDownload, new DownloadAssistant.DownloadCallback() {
            @Override
            public void onSuccess(DownLoadItemDataWrapper checkedWrapper) {
                DownloadStats.reportItem("action_check_success", checkedWrapper);
                DownloadStat.logDownloadState("do_check_success", checkedWrapper.getDownloadRecord(), null);
                DownloadStats.logWrapper(checkedWrapper, "download check success");

                if (resultListener != null) {
                    resultListener.onResult(buildDownloadListenerBundle(checkedWrapper, true));
                }
                DownloadAssistant.notifyDownloadCheck(false, checkedWrapper, true);
                ResumeDownloadChecker.getInstance().cacheResult(wrapper.getGameId(), wrapper.getVersionCode(), "new_download", null);
            }

            @Override
            public void onFail(DownLoadItemDataWrapper wrapper, String errorMsg) {
                HashMap<Object, Object> failParams = new HashMap<>();
                failParams.put("error_msg", errorMsg);
                DownloadStats.reportItemEvent("action_check_fail", wrapper, failParams);
                HashMap<String, String> otherParams = new HashMap<String, String>();
                otherParams.put("error_msg", errorMsg);
                if (isFromH5) {
                    otherParams.put("k10", "fromH5");
                }
                DownloadStat.logDownloadRecord("do_check_fail", wrapper, otherParams);
                DownloadStats.logWrapper(wrapper, "download check fail: " + errorMsg);

                if (resultListener != null) {
                    resultListener.onResult(buildDownloadListenerBundle(wrapper, false));
                }
                DownloadAssistant.notifyDownloadCheck(false, wrapper, false);
            }
        });
    }

    @Deprecated
    private void downloadMultipleApp(Bundle bundle, final IResultListener resultListener) {
        ArrayList<DownLoadItemDataWrapper> wrappers = bundle.getParcelableArrayList("bundle_download_item_data_wrapper");
        Bundle statInfo = bundle.getBundle("from_stat_info_bundle");
        if (wrappers == null || wrappers.isEmpty()) {
            return;
        }
        for (DownLoadItemDataWrapper wrapper : wrappers) {
            wrapper.generateTaskInfo();
            DownloadStats.reportDownloadStart("action_check_start", wrapper, statInfo, null);
            DownloadStat.logDownloadState("do_check_start", wrapper.getDownloadRecord(), null);
        }
        final boolean isFromH5 = BundleUtils2.getBoolean(statInfo, "isFromH5", false);

        DownloadAssistant.prepareListDownload(wrappers, new DownloadAssistant.DownloadCallback() {
            @Override
            public void onSuccess(DownLoadItemDataWrapper wrapper) {
                DownloadStats.reportItem("action_check_success", wrapper);
                DownloadStat.logDownloadState("do_check_success", wrapper.getDownloadRecord(), null);
                if (resultListener != null) {
                    resultListener.onResult(buildDownloadListenerBundle(wrapper, true));
                }
            }

            @Override
            public void onFail(DownLoadItemDataWrapper wrapper, String errorMsg) {
                // Unlike the single path, error_msg is added only when it is non-empty, and
                // downloadMultipleApp=1 marks the source in the record log.
                DownloadStats.reportItem("action_check_fail", wrapper);
                HashMap<String, String> params = new HashMap<>(3);
                if (!TextUtils.isEmpty(errorMsg)) {
                    params.put("error_msg", errorMsg);
                }
                params.put("downloadMultipleApp", "1");
                if (isFromH5) {
                    params.put("k10", "fromH5");
                }
                DownloadStat.logDownloadRecord("do_check_fail", wrapper, params);

                if (resultListener != null) {
                    resultListener.onResult(buildDownloadListenerBundle(wrapper, false));
                }
            }
        });
    }

    // Real-name is required only when every check passes. An upgrade while update real-name is
    // disabled, a missing game or game base, or a game without isNeedRealName each return false.
    // Each outcome, the true one included, logs one real-name stat with the given extras. Example:
    // an upgrade while that config is off returns false even for a game that needs real-name.
    private boolean shouldGameCheckRealName(Bundle bundle, Map<String, String> extra) {
        DownLoadItemDataWrapper wrapper = bundle.getParcelable("bundle_download_item_data_wrapper");
        if (wrapper == null) {
            return false;
        }
        Game game = wrapper.getGame();
        if (!DownloadRealNameConfig.isUpdateRealNameEnable() && wrapper.needUpgrade()) {
            RealNameStat.logRealNameStat("check_login_game_noneed", game, "update game no need login", "", extra);
        } else if (game == null || game.base == null) {
            RealNameStat.logRealNameStat("check_login_exception", game, "game base null", "", extra);
        } else if (!game.base.isNeedRealName) {
            RealNameStat.logRealNameStat("check_login_game_noneed", game, "game base no need realname", "", extra);
        } else {
            RealNameStat.logRealNameStat("check_login_game_needed", game, "", "", extra);
            return true;
        }
        return false;
    }

    private int getPendingDownloadRecordCount() {
        // The DAO is looked up through ServiceLocator on each call; this count answers
        // download_biz_get_download_record.
        DownloadRecordDao downloadRecordDao = ServiceLocator.get(DownloadRecordDao.class);
        return downloadRecordDao.countUnfinishedTasks();
    }


    @Override
    public void handleMessage(String msg, Bundle bundle, IResultListener resultListener) {
        if ("download_start_download_app".equals(msg)) {
            downloadApp(bundle, resultListener);
        } else if ("download_start_download_multiple_app".equals(msg)) {
            downloadMultipleApp(bundle, resultListener);
        } else if ("download_resume_download_app".equals(msg)) {
            resumeDownloadApp(bundle);
        } else if ("download_stop_download_app".equals(msg)) {
            stopDownloadApp(bundle);
        }else if ("download_delete_download_app_and_record".equals(msg)) {
            deleteDownLoadAppAndRecord(bundle, resultListener);
        } else if ("download_start_download_external_app".equals(msg)) {
            downloadExternalApp(bundle, resultListener);
        }
    }

    @Override
    public Bundle handleMessageSync(String msg, Bundle args) {
        // An unknown message gets an empty bundle, not null.
        Bundle result = new Bundle();
        if ("download_get_current_downloading_tasks_as_jsonobject".equals(msg)) {
            result.putString("download_current_downloading_tasks", DownloadAssistant.getDownloadInfoJson().toString());
        } else if ("download_biz_get_download_record".equals(msg)) {
            result.putInt("count", getPendingDownloadRecordCount());
        }
        return result;
    }

    // Copies the stat bundle so the caller's statInfo stays unchanged, then fills the spm fields,
    // page and source tags. Empty spm values fall back as follows: cnt to a signature built from
    // "0" and "0", url to the session id, and pre to the device id. page stays empty when no page
    // is current.
    private static DownloadStatEntity fillDownloadStat(DownLoadItemDataWrapper wrapper, Bundle bundle) {
        Bundle actionReportBundle = null;
        if (bundle != null) {
            actionReportBundle = new Bundle(bundle);
        } else {
            actionReportBundle = new Bundle();
        }
        PageKey current = PagePathManager.getInstance().getCurrentPage();
        String page = "";
        if (current != null) {
            page = current.getPagePath();
        }

        String spmCnt = wrapper.spmCnt;
        if(TextUtils.isEmpty(spmCnt)){
            spmCnt = BizLogFacade.buildSignature("0", "0");
        }

        String spmUrl = wrapper.spmUrl;
        if(TextUtils.isEmpty(spmUrl)){
            spmUrl = BizLogFacade.getSessionId();
        }
        String spmPre = wrapper.spmPre;
        if(TextUtils.isEmpty(spmPre)){
            spmPre = BizLogFacade.getDeviceId();
        }
        actionReportBundle.putString("spm_cnt", spmCnt);
        actionReportBundle.putString("spm_url", spmUrl);
        actionReportBundle.putString("spm_pre", spmPre);
        actionReportBundle.putString("page", page);
        actionReportBundle.putString("download_from", "nine.game.app");
        // downloadState is compared by reference with the two button constants; any other state
        // leaves btn_name unset.
        if (wrapper.downloadState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD) {
            actionReportBundle.putString("btn_name", "下载");
        } else if (wrapper.downloadState == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE) {
            actionReportBundle.putString("btn_name", "更新");
        }
        // A net-disk download takes precedence over sandbox origin for from_source; when neither
        // applies, from_source is left unset.
        if(wrapper.isNetDiskDownload()){
            actionReportBundle.putString("from_source", "ndurl");
        }else if(wrapper.isOriginSandbox()){
            actionReportBundle.putString("from_source", "vmos");
        }
        return DownloadStatReporter.buildStatEntity(wrapper, actionReportBundle);
    }
}
