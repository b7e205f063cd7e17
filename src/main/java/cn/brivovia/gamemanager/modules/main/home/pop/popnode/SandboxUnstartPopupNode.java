/*
 * Shows a popup listing games that can be started, as one node of the home popup chain.
 * performBack moves the work to a background thread, which reads the sandbox list of unstarted
 * games and merges in downloaded but uninstalled records from the download database. The result is
 * handed back to the main thread, which either shows a SandboxPopupWindow or reports a failure and
 * lets the controller continue with the next node. When the window is dismissed, or cannot be
 * created, the controller is told the node is over.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.popnode;

import android.app.Activity;
import android.os.Bundle;
import android.widget.PopupWindow;

import cn.brivovia.download.pojo.DownLoadItemDataWrapper;
import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;
import cn.brivovia.gamemanager.page.model.DownloadManagerModel;
import cn.brivovia.sandbox.SandboxStorage;

import app.activity.FrameworkManager;
import app.threads2.TaskExecutors;
import app.CollectionUtils;
import app.fragment.back.BaseBackHandler;
import sandboxpopup.SandboxPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 快捷启动弹窗的节点
 */
public class SandboxUnstartPopupNode extends BaseBackHandler {

    public PopupDialogController controller;
    /**
     * Non-null only while a window exists; createPopupWindow sets it and the dismiss listener
     * clears it.
     */
    private SandboxPopupWindow popupView;

    public SandboxUnstartPopupNode(PopupDialogController controller) {
        this.controller = controller;
    }

    @Override
    public boolean goBack() {
        return false;
    }

    @Override
    public void performBack(final BaseBizFragment parent, final Bundle args) {
        checkInBackground(parent, args);
    }

    private void checkInBackground(BaseBizFragment parent, Bundle args) {
        // Reading storage and the database happens off the main thread; checkAndShowPopup posts
        // every UI and controller call back to the main thread.
        TaskExecutors.execute(() -> checkAndShowPopup(parent, args));
    }

    private List<DownLoadItemDataWrapper> loadDownloadedNotInstalled() {
        List<DownLoadItemDataWrapper> data = new DownloadManagerModel().loadDataFromDB();
        // Returns null when the database yields nothing, but an empty list when records exist and
        // none qualify; the caller treats both as empty.
        if (!CollectionUtils.isEmpty(data)) {
            List<DownLoadItemDataWrapper> results = new ArrayList<>();
            for (DownLoadItemDataWrapper item : data) {
                // 下载完成(状态 3)、但没有安装
                if (!item.isInstalled() && item.getDownloadRecord().downloadState == 3) {
                    results.add(item);
                }
            }
            return results;
        }
        return null;
    }

    private void showPopup(List<SandboxStorage.GameStartStatusInfo> startStatusInfoList) {
        createPopupWindow(startStatusInfoList);
        // A null window means createPopupWindow found no current activity.
        if (popupView == null) {
            controller.onPopupFail(this, PopupChainLogger.PopupErrorCode.ERROR_CHECK, "noActivity");
            controller.onPopWindowNodeOver();
            return;
        }
        controller.onPopup(SandboxUnstartPopupNode.this);
    }

    private void checkAndShowPopup(BaseBizFragment fragment, Bundle args) {
        List<SandboxStorage.GameStartStatusInfo> sandboxUnStartList = SandboxStorage.getSandboxUnStartList();
        List<DownLoadItemDataWrapper> downloadedAndNotInstalledDataList = loadDownloadedNotInstalled();
        // Database records are appended to the sandbox list in place, and only if that list is
        // non-null. Example: a non-null empty sandbox list plus two finished, uninstalled
        // downloads gives two entries and the popup shows; a null sandbox list ignores the
        // downloads and takes the failure path.
        if (sandboxUnStartList != null && !CollectionUtils.isEmpty(downloadedAndNotInstalledDataList)) {
            for (DownLoadItemDataWrapper item : downloadedAndNotInstalledDataList) {
                SandboxStorage.GameStartStatusInfo startStatusInfo = new SandboxStorage.GameStartStatusInfo();
                startStatusInfo.setPackageName(item.getPkgName());
                startStatusInfo.setGameIcon(item.getIconUrl());
                startStatusInfo.setGameId(item.getGameId());
                startStatusInfo.setGameName(item.getGameName());
                sandboxUnStartList.add(startStatusInfo);
            }
        }

        boolean isShow = !CollectionUtils.isEmpty(sandboxUnStartList);
        if (isShow) {
            TaskExecutors.postToMain(() -> showPopup(sandboxUnStartList));
        } else {
            // 显示失败了，通知controller，执行下一个逻辑节点
            TaskExecutors.postToMain(() -> {
                // Runs before the failure is reported and before the controller moves to the next
                // node with the original fragment and args.
                dispatchToNext();
                controller.onPopupFail(this, PopupChainLogger.PopupErrorCode.ERROR_CHECK, "noDownloadRecord");
                controller.continueNextPopupNode(fragment, args, this);
            });
        }
    }

    private void createPopupWindow(List<SandboxStorage.GameStartStatusInfo> startStatusInfoList) {
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null) {
            popupView = null;
            return;
        }
        popupView = new SandboxPopupWindow(activity);
        popupView.setGameList(startStatusInfoList);
        popupView.show();
        // The dismiss listener is the normal end of this node: it clears the field and tells the
        // controller the node is over.
        popupView.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupView = null;
                controller.onPopWindowNodeOver();
            }
        });
    }
}
