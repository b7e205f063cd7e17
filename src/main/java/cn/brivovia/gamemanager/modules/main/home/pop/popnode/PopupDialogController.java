/*
 * Singleton that runs the home page's popup nodes as a priority chain. startPopupDialogCheck picks
 * the node list, marks a popup as showing and hands control to the first node whose onAttach
 * accepts. That node later calls continueNextPopupNode to pass control on, or onPopWindowNodeOver
 * once its popup closes. onPopWindowNodeOver clears the showing flag, broadcasts
 * "pop_window_nodes_over" and ends the PopupChainLogger session. Separately, a
 * "sandbox_game_install" notification reads unstarted sandbox games on a worker thread and shows a
 * bottom install tip on the main thread.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.popnode;

import android.app.Activity;
import android.os.Bundle;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;
import cn.brivovia.library.util.TimeUtils;
import cn.brivovia.sandbox.SandboxStorage;

import com.r2.diablo.arch.componnent.gundamx.core.INotify;

import app.CollectionUtils;
import app.activity.FrameworkManager;
import app.activity.Notification2;
import app.fragment.back.FragmentBackHandler;
import popupview.BottomInstallTipDialog;
import app.threads2.TaskExecutors;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PopupDialogController implements INotify {
    /**
     * Bundle key read by the public startPopupDialogCheck; when it is true, the foreground node
     * list is built first.
     */
    public static final String KEY_IS_FOREGROUND = "IS_FOREGROUND";

    /**
     * Holder idiom: INSTANCE is created when the holder class is first initialised, and the JVM's
     * class initialisation makes that creation happen once.
     */
    public static class InstanceHolder {
        private static final PopupDialogController INSTANCE = new PopupDialogController();

        private InstanceHolder() {
        }

        public static PopupDialogController get() {
            return INSTANCE;
        }
    }

    /**
     * List order is priority order for both the chain and goBack; the two build methods refill it
     * in place.
     */
    private final ArrayList<FragmentBackHandler> mNodes = new ArrayList<>();
    /**
     * Each node is created once and shared by both lists, so per-node state such as
     * BigAdDialogNode's shown flag carries across default and foreground rounds.
     */
    private final FragmentBackHandler mBigAdNode = new BigAdDialogNode(this);

    private final FirstInstallUpgradeDialogNode mFirstInstallUpgradeDialogNode = new FirstInstallUpgradeDialogNode(this);
    private final ForegroundUpgradeDialogNode mForegroundUpgradeDialogNode = new ForegroundUpgradeDialogNode(this);
    private final FragmentBackHandler mInstallTipDialogNode = new SandboxUnstartPopupNode(this);

    private PopupChainLogger mStatHelper;

    /**
     * Null until the first chain run; afterwards it holds the time of the run that began the
     * current day's log.
     */
    private Date mLastShowDate;

    // 弹窗展示的重入标志位
    private boolean mPopWindowShowingFlag = false;

    private void buildDefaultNodes() {
        mNodes.clear();

        mNodes.add(mFirstInstallUpgradeDialogNode);
        mNodes.add(mBigAdNode);
        mNodes.add(mInstallTipDialogNode);
    }

    /**
     * Same as the default list except that the foreground upgrade node takes first place.
     */
    private void buildForegroundNodes() {
        mNodes.clear();

        mNodes.add(mForegroundUpgradeDialogNode);
        mNodes.add(mBigAdNode);
        mNodes.add(mInstallTipDialogNode);
    }

    private PopupDialogController() {
        mStatHelper = new PopupChainLogger(this);
        // The constructor installs the default list; the non-foreground branch of
        // startPopupDialogCheck keeps whatever list mNodes holds, which stays the foreground list
        // once a foreground check has run.
        initDialogNode();
        FrameworkManager.getInstance().getEnvironment().registerNotification(
                "sandbox_game_install", this);
    }

    public static PopupDialogController getInstance() {
        return PopupDialogController.InstanceHolder.get();
    }

    private void initDialogNode() {
        buildDefaultNodes();
    }

    /**
     * Resets only the nodes in the current list.
     */
    private void resetDialogNodes() {
        for (FragmentBackHandler fragmentBackHandler : mNodes) {
            fragmentBackHandler.reset();
        }
    }

    /**
     * 设置是否需要重置展示状态
     */
    private void setupPopupChainState() {
        Date now = new Date();
        // A positive day count from the last run resets the nodes and starts a log marked true; a
        // run on the same day changes nothing, and the very first run starts a log marked false.
        if (null != mLastShowDate && TimeUtils.daysBetween(mLastShowDate, now) > 0) {
            resetDialogNodes();
            mStatHelper.startLog(true);
            mLastShowDate = now;
        } else if (null == mLastShowDate) {
            mStatHelper.startLog(false);
            mLastShowDate = now;
        }
    }

    /**
     * Storage is read off the main thread, and the dialog is posted to the main thread only when
     * the list is non-empty.
     */
    public void checkInstallList() {
        TaskExecutors.execute(() -> {
            List<SandboxStorage.GameStartStatusInfo> newList = SandboxStorage.getSandboxUnStartList();
            if (CollectionUtils.isEmpty(newList)) {
                return;
            }
            TaskExecutors.postToMain(() -> {
                showBottomInstallPopTip(newList);
            });
        });
    }

    /**
     * 当前节点把弹窗展示任务交出后，等待弹窗展示结果，如果没有任何节点可以去弹窗展示，通知展示结束
     *
     * @param fragment 要检测的目标 fragment
     * @param extra    附加信息
     */
    public void continueNextPopupNode(BaseBizFragment fragment, Bundle extra, FragmentBackHandler node) {
        // A node missing from the list gives -1, so the search then starts at index 0.
        int current = mNodes.indexOf(node);
        boolean isPopupMount = false;
        // When the caller is the last node, the chain is reported as over.
        if (current + 1 >= mNodes.size()) {
            // 当前已是最后一个节点
            onPopWindowNodeOver();
            return;
        }
        for (int i = current + 1; i < mNodes.size(); i++) {
            FragmentBackHandler nextNode = mNodes.get(i);
            // The first later node that accepts takes over; each node that declines is logged as a
            // failure.
            if (nextNode.onAttach(fragment, extra)) {
                nextNode.performBack(fragment, extra);
                isPopupMount = true;
                break;
            }
            mStatHelper.logFail(nextNode, "onCheck", "noNodeShouldShowOnContinue");
        }
        if (!isPopupMount) {
            onPopWindowNodeOver();
        }
    }

    /**
     * Returns the live list, so a caller's changes affect the chain and goBack.
     */
    public ArrayList<FragmentBackHandler> getNodes() {
        return mNodes;
    }

    /**
     * 优先级控制返回事件
     */
    public boolean goBack() {
        // Nodes are asked in priority order, and the first to consume the back press stops the
        // loop.
        for (FragmentBackHandler fragmentBackHandler : mNodes) {
            if (fragmentBackHandler.goBack()) {
                return true;
            }
        }
        return false;
    }

    public boolean isPopWindowShowing() {
        return mPopWindowShowingFlag;
    }

    @Override
    public void onNotify(Notification2 notification) {
        if ("sandbox_game_install".equals(notification.messageName)) {
            checkInstallList();
        }
    }

    /**
     * Reached from nodes when their popup closes and from this class when no node remains.
     */
    public void onPopWindowNodeOver() {
        mPopWindowShowingFlag = false;
        FrameworkManager.getInstance().getEnvironment().sendNotification(Notification2.obtain("pop_window_nodes_over"));
        mStatHelper.endLog();
    }

    public void onPopup(FragmentBackHandler fragmentBackHandler) {
        mStatHelper.logSuccess(fragmentBackHandler);
    }

    public void onPopupFail(FragmentBackHandler fragmentBackHandler, String tag, String message) {
        mStatHelper.logFail(fragmentBackHandler, tag, message);
    }

    public void showBottomInstallPopTip(List<SandboxStorage.GameStartStatusInfo> infoList) {
        // With no current activity, no tip is shown and the list is dropped.
        Activity activity = FrameworkManager.getInstance().getEnvironment().getCurrentActivity();
        if (activity == null) {
            return;
        }
        BottomInstallTipDialog dialog = new BottomInstallTipDialog(activity);
        dialog.setData(infoList);
        dialog.show();
    }

    public void startPopupDialogCheck(BaseBizFragment fragment, Bundle extra) {
        // extra must be non-null, because getBoolean is called on it directly.
        if (extra.getBoolean(KEY_IS_FOREGROUND)) {
            buildForegroundNodes();
            startPopupDialogCheck(fragment, extra, mNodes);
        } else {
            startPopupDialogCheck(fragment, extra, mNodes);
        }
    }

    /**
     * 开始一次弹窗展示检查
     * <p>
     * 分配任务个弹窗展示节点，直到有一个节点正确执行了展示后交出控制权，或者全部节点尝试完毕
     *
     * @param fragment 要检测的目标 fragment
     * @param extra    附加信息
     */
    private void startPopupDialogCheck(BaseBizFragment fragment, Bundle extra, List<FragmentBackHandler> nodes) {
        boolean isPopupMount = false;
        // The flag is raised before any node runs, so a node that ends the chain synchronously
        // lowers it again through onPopWindowNodeOver.
        mPopWindowShowingFlag = true;
        setupPopupChainState();
        for (FragmentBackHandler node : nodes) {
            if (node.onAttach(fragment, extra)) {
                node.performBack(fragment, extra);
                isPopupMount = true;
                break;
            }
            mStatHelper.logFail(node, "onCheck", "noNodeShouldShowOnStart");
        }
        // No node accepted, so the round ends at once and listeners are still notified.
        if (!isPopupMount) {
            onPopWindowNodeOver();
        }
    }
}
