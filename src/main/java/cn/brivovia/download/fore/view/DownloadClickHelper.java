/*
 * Turns a download button click into an action on the game. The action may pause, resume, retry or
 * start a download, open, upgrade or install the game, reserve or unreserve it, or go to its
 * detail page or button link. handleButtonClick first sends games already installed in the sandbox
 * straight to openInstalledApp. It then syncs the sandbox flag into the download record, database
 * and stat store, and dispatches on the button. Most branches also tag the caller's stat bundle
 * with a source_type before handing it on.
 */
package cn.brivovia.download.fore.view;

import android.os.Bundle;
import android.text.TextUtils;

import bundle.BundleUtils;
import cn.brivovia.download.DownloadInnerUtil;
import cn.brivovia.download.fore.DownloadAssistant;
import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.reserve.GameReserveUtil;
import cn.brivovia.sandbox.SandboxFacade;
import cn.brivovia.storage.DownloadStatEntity;
import app.download.storage.DownloadStatStore;

import com.r2.diablo.arch.component.msgbroker.MsgBrokerFacade;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.base.downloader.pojo.DownloadRecord;

/**
 * 通用的下载按钮点击处理 处理逻辑
 */
public class DownloadClickHelper {

    /**
     * Told whether the start-download task passed its check; only the DOWNLOAD button reports
     * this.
     */
    public interface OnAddResultListener {
        /**
         * @param result 下载任务校验结果
         */
        void onAddResult(boolean result);
    }

    private static void openInstalledApp(DownLoadItemDataWrapper wrapper, Bundle bundle) {
        DownloadAssistant.openGame(wrapper, bundle);
    }

    /**
     * A sandbox-origin game that is installed and present in the sandbox is opened instead of
     * resumed. Otherwise the download resumes only when a record exists.
     */
    private static void handleResumeDownload(DownLoadItemDataWrapper wrapper, DownloadRecord downloadRecord) {
        if (wrapper.isOriginSandbox() && wrapper.isInstalled()) {
            if (SandboxFacade.isInstalledInSandBox(wrapper.getPkgName())) {
                openInstalledApp(wrapper, null);
                return;
            }
        }
        if (downloadRecord != null) {
            DownloadInnerUtil.resumeDownloadApp(downloadRecord.gameId, downloadRecord.pkgName);
        }
    }


    /**
     * Builds the bundle for the game detail page; ad position and material ids are added only when
     * the wrapper has ad data.
     */
    private static void jumpToGameDetail(DownLoadItemDataWrapper wrapper) {
        int gameId = wrapper.getGameId();
        Bundle bundle = new Bundle();
        bundle.putInt("gameId", gameId);
        bundle.putString("from_column", null);
        if (wrapper.getAdm() != null) {
            bundle.putInt("ad_position", wrapper.getAdmAdpId());
            bundle.putInt("ad_material", wrapper.getAdmAdmId());
        }
        bundle.putParcelable("game", wrapper.getGame());
        NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.GAME_DETAIL, bundle);
    }

    /**
     * Prefers the download info's button link and falls back to the game's own link; when both are
     * empty it does nothing.
     */
    private static void jumpToButtonUrl(DownLoadItemDataWrapper wrapper) {
        if (wrapper.getDownloadInfo() != null && !TextUtils.isEmpty(wrapper.getDownloadInfo().btnUrl)) {
            NGNavigation.jumpTo(wrapper.getDownloadInfo().btnUrl, null);
        } else {
            if (!TextUtils.isEmpty(wrapper.getGame().getBtnUrl())) {
                NGNavigation.jumpTo(wrapper.getGame().getBtnUrl(), null);
            }
        }
    }

    /**
     * 对下载按钮的点击事件进行处理
     *
     * @param btnConstant          功能
     * @param wrapper              数据wrapper
     * @param addResultListener    回调
     * @param commonStatParamsData 统计
     */
    public static void handleButtonClick(DownloadBtnConstant btnConstant,
                                         final DownLoadItemDataWrapper wrapper,
                                         final OnAddResultListener addResultListener,
                                         Bundle commonStatParamsData) {
        // A null wrapper is ignored, so no listener is called.
        if (wrapper == null) {
            return;
        }
        // Every button opens a sandbox-origin game that is already installed in the sandbox, and
        // nothing below runs, not even the stat update.
        if (wrapper.isOriginSandbox() && SandboxFacade.isInstalledInSandBox(wrapper.getPkgName())) {
            openInstalledApp(wrapper, null);
            return;
        }

        // Runs before dispatch for every other click, so the record and stores reflect the
        // wrapper's sandbox origin even for buttons that have no branch.
        updateSandboxStat(wrapper);

        DownloadRecord downloadRecord = wrapper.getDownloadRecord();

        // The three if-chains below test disjoint sets of buttons, so at most one branch runs per
        // click.
        if (btnConstant == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_PAUSE) {
            //处理暂停下载
            if (downloadRecord != null) {
                DownloadInnerUtil.stopDownloadApp(downloadRecord.gameId, downloadRecord.pkgName);
            }
        } else if (btnConstant == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RESUME) {
            //处理开始、继续下载
            handleResumeDownload(wrapper, downloadRecord);
        } else if (btnConstant == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_RETRY) {
            if (downloadRecord == null) {
                return;
            }
            // A record in state 3 is installed rather than resumed, and the shown extracting
            // progress is reset to 0.
            if (downloadRecord.downloadState == 3) {
                DownloadInnerUtil.installWithStoragePermission(downloadRecord);
                wrapper.setExtractingProgress(0);
            } else {
                DownloadInnerUtil.resumeDownloadApp(downloadRecord.gameId, downloadRecord.pkgName);
            }
        } else if (btnConstant == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_DOWNLOAD) {
            MsgBrokerFacade.INSTANCE.sendMessage("subscribe_init");
            // source_type is written into the caller's own bundle, so the caller sees the change
            // after this returns.
            if (commonStatParamsData != null) {
                commonStatParamsData.putString("source_type", "download");
            }
            // The callback reads the check result from the returned bundle and forwards it only
            // when a listener was given.
            DownloadInnerUtil.sendStartDownloadMessage(wrapper, commonStatParamsData, new IResultListener() {
                @Override
                public void onResult(Bundle bundle) {
                    boolean result = BundleUtils.getBoolean(bundle, "bundle_download_task_check_success");
                    if (addResultListener != null) {
                        addResultListener.onAddResult(result);
                    }
                }
            });
        }

        //打开/安装/更新/启动游戏
        if (btnConstant == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_OPEN) {
            //处理打开游戏
            openInstalledApp(wrapper, commonStatParamsData);
        } else if (btnConstant == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_UPGRADE) {
            //启动游戏升级
            if (commonStatParamsData != null) {
                commonStatParamsData.putString("source_type", "update");
            }
            // There is no callback here, so addResultListener is not told the result of an
            // upgrade.
            DownloadInnerUtil.sendStartDownloadMessage(wrapper, commonStatParamsData, null);
        } else if (btnConstant == DownloadBtnConstant.DOWNLOAD_BTN_TEXT_INSTALL) {
            //启动安装
            SandboxFacade.openInstallLoadingFragment(downloadRecord);
            // The loading page opens even when there is no record, but install starts only when a
            // record exists.
            if (downloadRecord != null) {
                DownloadInnerUtil.installWithStoragePermission(downloadRecord);
                wrapper.setExtractingProgress(0);
            }
        }

        //预约、检测、跳转，跟下载状态没关系
        if (btnConstant == DownloadBtnConstant.RESERVE_BTN_RESERVED) {
            //已预约
            if (commonStatParamsData != null) {
                commonStatParamsData.putString("source_type", "cancel_book");
            }
            GameReserveUtil.showUnreserveDialog(wrapper.getGameId(), GameReserveUtil.buildReserveParams(wrapper.downloadFrom), commonStatParamsData, null);
        } else if (btnConstant == DownloadBtnConstant.RESERVE_BTN_NOT_RESERVE) {
            //未预约
            //处理预约事件
            // 统计
            if (commonStatParamsData != null && wrapper.getGame() != null && wrapper.getGame().needRecStat()) {
                // The recommendation id is added only when the game asks for recommendation stats.
                commonStatParamsData.putString("recid", wrapper.getRecId());
            }

            if (commonStatParamsData != null) {
                commonStatParamsData.putString("source_type", "book");
            }
            GameReserveUtil.reserveGame(wrapper.getGameId(), GameReserveUtil.buildReserveParams(wrapper.downloadFrom), commonStatParamsData, null);
        } else if (btnConstant == DownloadBtnConstant.DOWNLOAD_BTN_CHECK) {
            //处理检测事件，跳转游戏详情
            if (commonStatParamsData != null) {
                commonStatParamsData.putString("source_type", "check");
            }
            jumpToGameDetail(wrapper);
        } else if (btnConstant == DownloadBtnConstant.DOWNLOAD_BTN_JUMP_URL) {
            //跳转按钮链接
            jumpToButtonUrl(wrapper);
        }
    }

    /**
     * Copies the wrapper's sandbox origin into the record and the database, then keeps the stat's
     * fromSource in step. A sandbox origin sets fromSource to "vmos", a non-sandbox origin clears
     * a "vmos" value to "", and any other value stays.
     */
    private static void updateSandboxStat(DownLoadItemDataWrapper wrapper) {
        final boolean isSandBoxStart = wrapper.isOriginSandbox();
        DownloadRecord downloadRecord = wrapper.getDownloadRecord();
        if (downloadRecord != null) {
            SandboxFacade.setSandbox(downloadRecord, isSandBoxStart);
        }
        int gameId = wrapper.getGameId();
        SandboxFacade.updateSandboxTypeInDb(gameId, wrapper.getPkgName(), isSandBoxStart);
        DownloadStatEntity stat = DownloadStatStore.getStat(gameId);
        if (stat != null) {
            String from = stat.fromSource;
            if (isSandBoxStart && !"vmos".equals(from)) {
                stat.fromSource = "vmos";
            } else if (!isSandBoxStart && "vmos".equals(from)) {
                stat.fromSource = "";
            }
            // The stat is written back only when fromSource changed. For example, a sandbox origin
            // with "list" becomes "vmos" and is saved. A non-sandbox origin with "list" is left
            // alone and not saved, and a null value is never saved.
            if (stat.fromSource != null && !stat.fromSource.equals(from)) {
                //更新fromSource
                DownloadStatStore.putStat(gameId, stat);
            }

        }
    }
}
