/*
 * Redirects a download to a promoted third-party package. intercept lets the bundle through when
 * the game has no promotion package or when the passed flag is already set. Otherwise it checks
 * any existing download record for that package, then checks off the main thread whether the app
 * is installed. An installed app is opened through its schema. If the app is not installed, a
 * confirm dialog swaps the game's package for the promoted one and restarts the download through
 * the message broker with the passed flag set. Each path logs BizLog events that carry the game id
 * and channel name.
 */
package cn.brivovia.download.fore.intercept;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.activity.FrameworkManager;
import locator.ServiceLocator;

import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.fore.DownloadAssistant;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.model.common.CommonDialogInfo;
import cn.brivovia.gamemanager.model.game.Game;
import cn.brivovia.gamemanager.model.game.PkgBase;
import cn.brivovia.gamemanager.model.game.ThirdPartyPromotion;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.PackageHelper;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.atlog.BizLogBuilder;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

import app.threads2.TaskExecutors;

import download.db.DownloadRecordDao;
import download.handler.BundleInterceptor;

import java.util.HashMap;

public class ThirdPartyPromotionDownloadInterceptor implements BundleInterceptor {
    /**
     * Runs the package lookup on a background executor and delivers the result on the main thread.
     * Only onSuccess is ever called.
     */
    private void isAppInstalled(final Context context, final String packageName, final DataCallback<Boolean> callback) {
        TaskExecutors.execute(new Runnable() {
            @Override
            public void run() {
                final boolean result = PackageHelper.isAppInstalled(context, packageName);
                TaskExecutors.postToMain(new Runnable() {
                    @Override
                    public void run() {
                        callback.onSuccess(result);
                    }
                });
            }
        });
    }

    /**
     * 将thirdChannelName作为pkgFrom传递下去，并开始下载
     */
    private void startAppDownload(Bundle bundle, IResultListener listener, ThirdPartyPromotion thirdPartyPromotion) {
        // The flag makes intercept return false when this bundle comes back. The wrapper's pkgFrom
        // becomes the third-party channel name before the bundle is sent with the caller's
        // listener. The bundle must hold a wrapper, because it is cast and written without a null
        // check.
        bundle.putBoolean("bundle_download_thrid_party_passed", true);
        ((DownLoadItemDataWrapper) bundle.getParcelable("bundle_download_item_data_wrapper")).pkgFrom = thirdPartyPromotion.thirdChannelName;
        MsgBrokerFacade.INSTANCE.sendMessageForResult("download_start_download_app", bundle, listener);
    }

    /**
     * Reads thirdChannelName without a null check, so game.thirdPartyPromotion must be set.
     */
    private HashMap<Object, Object> buildLogArgs(Game game) {
        ThirdPartyPromotion thirdPartyPromotion = game.thirdPartyPromotion;
        HashMap<Object, Object> args = new HashMap<>();
        args.put("game_id", game.getGameId());
        args.put("k7", thirdPartyPromotion.thirdChannelName);
        return args;
    }

    /**
     * Returns true when the download must stay intercepted. Only a null record or state 4 return
     * false; state 4 (a failed download) first has its record and files deleted. An unlisted
     * state blocks silently.
     */
    private Boolean handleExistingRecord(DownloadRecord existingRecord, ThirdPartyPromotion thirdPartyPromotion) {
        if (existingRecord == null) {
            return false;
        }
        boolean result = false;
        switch (existingRecord.downloadState) {
            case 0:
                result = true;
                ToastUtils.showAppShortMessage("正在初始化");
                break;
            case 1:
                result = true;
                ToastUtils.showAppShortMessage("内测包正在下载中.....");
                break;
            case 2:
                result = true;
                ToastUtils.showAppShortMessage("已为您重新下载");
                // Resumes the existing task by game id and package name and still returns true, so
                // no dialog is shown.
                DownloadInnerUtil.resumeDownloadApp(existingRecord.gameId, existingRecord.pkgName);
                break;
            case 3:
                // 直接安装
                result = true;
                // Installs the stored record directly and also returns true, so the dialog is
                // skipped.
                DownloadInnerUtil.installWithStoragePermission(existingRecord);
                break;
            case 4:
                DownloadAssistant.deleteDownloadFiles(existingRecord, false);
                result = false;
                break;
            case 5:
            case 6:
                // 正在安装或者正在解压中，提示稍等
                result = true;
                ToastUtils.showAppShortMessage("正在安装中或者正在解压中");
                break;
            case 7:
            case 8:
            case 9:
                result = true;
                ToastUtils.showAppShortMessage("正在队列中");
                break;
            case 10:
                result = true;
                ToastUtils.showAppShortMessage("内测应用已安装");
                break;
            default:
                result = true;
                break;
        }
        return result;
    }

    /**
     * Posts to the main thread and opens the schema URI with ACTION_VIEW from the current
     * activity, doing nothing if that activity is finishing. The k5 argument records 1 when the
     * activity starts and 0 when no app handles the URI.
     */
    private void openThirdPartyApp(final Game game, final ThirdPartyPromotion thirdPartyPromotion) {
        TaskExecutors.postToMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
                if (!activity.isFinishing()) {
                    try {
                        Intent i = new Intent();
                        i.setAction(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(thirdPartyPromotion.schema));
                        activity.startActivity(i);
                        BizLogBuilder.make("pull_third_app")
                                .setArgs(buildLogArgs(game))
                                .put("k5", 1)
                                .commit();
                    } catch (ActivityNotFoundException e) {
                        BizLogBuilder.make("pull_third_app")
                                .setArgs(buildLogArgs(game))
                                .put("k5", 0)
                                .commit();
                    }
                }
            }
        });
    }

    private void showConfirmDialog(final DownLoadItemDataWrapper wrapper, final ThirdPartyPromotion thirdPartyPromotion, final Bundle bundle, final IResultListener listener) {
        if (thirdPartyPromotion == null) {
            return;
        }
        CommonDialogInfo info = getDialogInfo(thirdPartyPromotion);
        new CommonDialog.Builder()
                .setTitle(info.title)
                .setMessage(info.content)
                .setConfirmText(info.confirmStr)
                .setCancelable(info.cancelable)
                .setCancelText(info.cancelStr)
                .showOnCurrentActivityWithListener(new CommonDialog.DialogListener() {

                    @Override
                    public void onDialogConfirm() {

                        // 把信息存在sharePreference里面
                        Bundle args = new Bundle();
                        // On confirm, the package name and game id are saved through a broker
                        // message. The game is then pointed at the promoted package and pkgDatas
                        // is cleared before the download restarts.
                        args.putString("pkgName", thirdPartyPromotion.thirdPartyPkgBase.pkgName);
                        args.putInt("gameId", wrapper.getGameId());
                        MsgBrokerFacade.INSTANCE.sendMessage("msg_save_sp_third_party_download", args);
                        wrapper.getGame().pkgBase = wrapper.getGame().thirdPartyPromotion.thirdPartyPkgBase;
                        wrapper.getGame().pkgDatas = null;
                        bundle.putBoolean("bundle_download_thrid_party_passed", true);
                        // 开始下载这个app
                        startAppDownload(bundle, listener, wrapper.getGame().thirdPartyPromotion);
                        // 埋点记录确认
                        BizLogBuilder.make("btn_click")
                                .setArgs(buildLogArgs(wrapper.getGame()))
                                .setArgs("column_element_name", "download")
                                .commit();
                    }

                    @Override
                    public void onDialogCancel() {
                        // Cancel only logs an event. The intercepted download stays stopped and is
                        // not restarted.
                        BizLogBuilder.make("btn_click")
                                .setArgs(buildLogArgs(wrapper.getGame()))
                                .setArgs("column_element_name", "cancel")
                                .commit();
                    }
                });
        // 弹框展示埋点记录
        BizLogBuilder.make("block_show")
                .setArgs(buildLogArgs(wrapper.getGame()))
                .setArgs("column_element_name", "dldc")
                .commit();
    }

    @Override
    public boolean intercept(final Bundle bundle, final IResultListener listener) {
        final DownLoadItemDataWrapper wrapper = bundle.getParcelable("bundle_download_item_data_wrapper");
        final Game game = wrapper != null ? wrapper.getGame() : null;
        // Each early false lets the download continue unchanged. This happens when there is no
        // wrapper or game, no promotion or promotion package, or when the bundle was already
        // passed by the confirm path.
        if (game == null) {
            return false;
        }
        // 检测格式是否正确
        final ThirdPartyPromotion thirdPartyPromotion = game.thirdPartyPromotion;
        if (thirdPartyPromotion == null || thirdPartyPromotion.thirdPartyPkgBase == null) {
            return false;
        }
        boolean passed = bundle.getBoolean("bundle_download_thrid_party_passed");
        if (passed) {
            return false;
        }

        BizLogBuilder.make("enter_download_interceptor")
                .setArgs(buildLogArgs(game))
                .commit();

        // 如果已经下载，根据下载状态分不同情况
        DownloadRecordDao recordDao = ServiceLocator.get(DownloadRecordDao.class);
        PkgBase pkgBase = thirdPartyPromotion.thirdPartyPkgBase;
        String pkgName = pkgBase.pkgName;
        // Looks up a record for the promoted package by name, version code and big file size. A
        // non-null record can end the interception here through handleExistingRecord.
        DownloadRecord existingRecord = recordDao.findApkRecordByName(pkgName, pkgName, pkgBase.versionCode, pkgBase.bigFileSize);
        if (existingRecord != null) {
            if (handleExistingRecord(existingRecord, thirdPartyPromotion)) {
                return true;
            }
        }
        Context context = FrameworkManager.getInstance().getEnvironment().getApplicationContext();
        // The result arrives later on the main thread, so intercept returns true at once and the
        // original download is held. A restart comes only from the confirm dialog.
        isAppInstalled(context, game.thirdPartyPromotion.thirdPartyPkgBase.pkgName, new DataCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                if (data) {
                    openThirdPartyApp(game, thirdPartyPromotion);
                } else {
                    showConfirmDialog(wrapper, thirdPartyPromotion, bundle, listener);
                }
            }

            @Override
            public void onFailure(String errorCode, String errorMessage) {

            }
        });
        return true;
    }


    /**
     * 获取弹框信息
     */
    public CommonDialogInfo getDialogInfo(ThirdPartyPromotion thirdPartyPromotion) {
        // Uses the server-supplied dialogInfo when present. Otherwise it falls back to a
        // non-cancelable dialog with fixed title, message and button text, including when the
        // promotion itself is null.
        if (thirdPartyPromotion != null && thirdPartyPromotion.dialogInfo != null) {
            return thirdPartyPromotion.dialogInfo;
        } else {
            CommonDialogInfo commonDialogInfo = new CommonDialogInfo();
            commonDialogInfo.cancelable = false;
            commonDialogInfo.title = "温馨提示";
            commonDialogInfo.content = "内测资格由豌豆荚哔哔独家提供，安装后即可抢先试玩";
            commonDialogInfo.confirmStr = "确认";
            commonDialogInfo.cancelStr = "取消";
            return commonDialogInfo;
        }
    }
}
