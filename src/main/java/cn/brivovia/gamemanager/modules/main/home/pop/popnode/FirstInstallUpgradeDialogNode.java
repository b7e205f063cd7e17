/*
 * Shows an upgrade dialog at cold start, but declines the first check recorded in key-value
 * storage. performBack waits for the IPC bootstrap task, fetches upgrade info and drops invalid
 * data and show-once builds already displayed. It then adds a full-screen UpgradeDialogView over
 * the fragment root and stores the build id. Failures mark the bundle as upgrade-checked, log the
 * failure and pass the chain to the next node. Closing the dialog, upgrading or pressing back
 * removes the view and ends the chain. The fragment is held weakly across the asynchronous steps.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.popnode;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;
import cn.brivovia.gamemanager.business.common.upgrade.UpgradeIpc;
import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeInfo;
import cn.brivovia.gamemanager.business.common.upgrade.view.UpgradeDialogView;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.adapter.bootstrap.BootStrapWrapper;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.ToastUtils;

import com.r2.diablo.arch.library.base.keyvaluestorage.IKeyValueStorage;

import java.lang.ref.WeakReference;

import bundle.BundleBuilder;
import bundle.BundleUtils;
import app.prefs2.SdkEnvironment;
import app.fragment.back.FragmentBackHandler;

public class FirstInstallUpgradeDialogNode implements FragmentBackHandler {
    /**
     * Persistent flag that defaults to true when absent; onAttach flips it to false on the first
     * check.
     */
    private static final String FIRST_CHECK_KEY = "upgrade_node_first_check";
    /**
     * Bundle flag that ForegroundUpgradeDialogNode.onAttach and this node's onAttach both read;
     * once it is true, either node declines to attach.
     */
    private static final String UPGRADE_CHECKED_KEY = "upgrade_checked";
    /**
     * Storage key that ForegroundUpgradeDialogNode also writes, so a build shown by either node
     * counts as already shown here.
     */
    private static final String LAST_POPUP_VERSION_KEY = "last_popup_version";

    /**
     * Null when no dialog is mounted; it is replaced on each display and cleared by
     * removeUpgradeView.
     */
    private UpgradeDialogView upgradeView;
    /**
     * Held weakly so pending callbacks do not keep a destroyed fragment; when it is cleared,
     * finishNode and showUpgradeView return without further action.
     */
    private WeakReference<BaseBizFragment> fragmentRef;
    private PopupDialogController controller;

    public FirstInstallUpgradeDialogNode(PopupDialogController controller) {
        this.controller = controller;
    }

    @Override
    public void performBack(final BaseBizFragment fragment, final Bundle bundle) {
        // The upgrade fetch runs over IPC, so it is deferred until that bootstrap task reports
        // ready; fragmentRef is assigned only at that point.
        BootStrapWrapper.getInstance().runAfterTask(BootStrapWrapper.TasksEnum.TASKS_IPC, new BootStrapWrapper.OnReadyListener() {
            @Override
            public void onReady() {
                fragmentRef = new WeakReference<>(fragment);
                UpgradeIpc.fetchUpgradeInfo(new DataCallback<UpgradeInfo>() {
                    @Override
                    public void onFailure(String errCode, String errMsg) {
                        finishWithFailure(bundle, "onDataRequest", "resp-" + errCode + "-" + errMsg);
                    }

                    @Override
                    public void onSuccess(UpgradeInfo data) {
                        if (data == null || !data.isValidPop()) {
                            finishWithFailure(bundle, "onDataRequest", "dataNullOrInValidPop");
                            return;
                        }
                        // Only show-once builds are checked against the stored build id: a stored
                        // "B1" with incoming "B1" skips, while incoming "B2" shows.
                        if (data.showOnce() && isAlreadyPopped(data)) {
                            finishWithFailure(bundle, "onDataRequest", "notShowOnceOrNotHadShown");
                            return;
                        }

                        showUpgrade(data);
                    }
                });
            }
        });
    }

    /**
     * Shared exit for every failure path: it marks the bundle, logs the failure, then hands the
     * chain to the next node.
     */
    private void finishNode(Bundle bundle, String tag, String err) {
        if (fragmentRef == null || fragmentRef.get() == null) {
            return;
        }
        final BaseBizFragment fragment = fragmentRef.get();
        // A null bundle is replaced by a new one so the flag can still be set before it is passed
        // on.
        if (bundle == null) {
            bundle = new BundleBuilder().build();
        }
        bundle.putBoolean(UPGRADE_CHECKED_KEY, true); // 不进行后续的检查逻辑
        controller.onPopupFail(this, tag, err);
        controller.continueNextPopupNode(fragment, bundle, this);
    }

    private void finishWithFailure(Bundle bundle, String tag, String err) {
        finishNode(bundle, tag, err);
    }

    /**
     * Ends the whole chain through onPopWindowNodeOver rather than continueNextPopupNode, so no
     * later node runs after the user dismisses the dialog.
     */
    private void closeAndContinue() {
        removeUpgradeView();
        controller.onPopWindowNodeOver();
    }

    @Override
    public boolean goBack() {
        // Back is consumed only while the dialog is visible.
        if (upgradeView != null && upgradeView.getVisibility() == View.VISIBLE) {
            upgradeView.setVisibility(View.GONE);
            closeAndContinue();
            return true;
        } else {
            // 不占用返回事件
            return false;
        }
    }

    /**
     * Holds no per-round state; repeat display is governed by the stored build id rather than by
     * the controller's daily reset.
     */
    @Override
    public void reset() {

    }

    @Override
    public boolean onAttach(BaseBizFragment fragment, Bundle extra) {
        // An earlier node or check in this chain already handled upgrades, so this node steps
        // aside.
        if (BundleUtils.getBoolean(extra, UPGRADE_CHECKED_KEY, false)) {
            return false;
        }
        IKeyValueStorage keyValueStorage = SdkEnvironment.getInstance().getKeyValueStorage();
        boolean isFirstCheckUpgrade = keyValueStorage.get(FIRST_CHECK_KEY, true);
        // The first check ever clears the stored flag and declines, so the dialog can appear from
        // the next chain run onward; the bundle is also marked so later upgrade checks skip.
        if (isFirstCheckUpgrade) {
            keyValueStorage.put(FIRST_CHECK_KEY, false);
            if (extra == null) {
                extra = new BundleBuilder().build();
            }
            extra.putBoolean(UPGRADE_CHECKED_KEY, true);
            return false;
        }
        return true;
    }

    private boolean isAlreadyPopped(@NonNull UpgradeInfo upgradeInfo) {
        return isSameAsLastPopup(upgradeInfo);
    }

    /**
     * TextUtils.equals treats two nulls as equal, so a null build id with no stored value also
     * counts as already shown.
     */
    private boolean isSameAsLastPopup(@NonNull UpgradeInfo upgradeInfo) {
        String lastVersion = SdkEnvironment.getInstance().getKeyValueStorage().get(LAST_POPUP_VERSION_KEY, null);
        return TextUtils.equals(upgradeInfo.getBuildId(), lastVersion);
    }

    private void showUpgrade(UpgradeInfo data) {
        showUpgradeView(data);
    }

    /**
     * Each guard covers a fragment or view that went away during the asynchronous fetch; all of
     * them return without calling the controller.
     */
    private void showUpgradeView(UpgradeInfo data) {
        if (fragmentRef == null || fragmentRef.get() == null) {
            return;
        }
        final BaseBizFragment fragment = fragmentRef.get();
        if (fragment == null) {
            return;
        }
        final Context context = fragment.getContext();
        if (context == null) {
            return;
        }
        ViewGroup fragRootView = ((ViewGroup) fragment.getView());
        if (fragRootView == null) {
            // 当前页面已经被销毁
            return;
        }

        // Removes any earlier dialog so two overlays never stack on the root.
        if (upgradeView != null) {
            removeUpgradeView();
        }

        upgradeView = new UpgradeDialogView(context);
        // A clickable full-screen view consumes touches, so taps do not reach the page content
        // underneath.
        upgradeView.setClickable(true);
        upgradeView.setBackgroundColor(context.getResources().getColor(R.color.transparent_7f));
        upgradeView.setUpgradeActionListener(new UpgradeDialogView.UpgradeActionListener() {
            @Override
            public void onUpgradeAction(int downloadStatus) {
                // 状态为 0 时提示已开始后台下载
                if (downloadStatus == 0) {
                    ToastUtils.showAppShortToast(R.string.already_start_background_download);
                }
                // Every upgrade action, whatever its status, also dismisses the dialog and ends
                // the chain.
                close();
            }

            @Override
            public void close() {
                closeAndContinue();
            }
        });
        fragRootView.addView(upgradeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        upgradeView.setUpgradeInfo(data);
        // The build id is recorded on display, so the next show-once check for the same build
        // declines.
        saveLastPopupVersion(data);
        // Logs success; the chain now waits for the dialog to be closed.
        controller.onPopup(this);
    }

    /**
     * Safe to call when nothing is mounted; it detaches the view and drops the reference, so
     * goBack stops consuming back presses.
     */
    private void removeUpgradeView() {
        if (upgradeView != null) {
            ViewGroup parentView = (ViewGroup) upgradeView.getParent();
            if (parentView != null) {
                parentView.removeView(upgradeView);
            }
            upgradeView = null;
        }
    }

    private void saveLastPopupVersion(@NonNull UpgradeInfo upgradeInfo) {
        SdkEnvironment.getInstance().getKeyValueStorage().put(LAST_POPUP_VERSION_KEY, upgradeInfo.getBuildId());
    }


}
