/*
 * Runs the upgrade dialog when the app returns to the foreground, as the first node of the
 * controller's foreground chain. It requests upgrade info at once without waiting on bootstrap and
 * shows the dialog only when the data says to show every time. Otherwise it passes on with a fresh
 * bundle marked upgrade-checked. The full-screen UpgradeDialogView is mounted over the fragment
 * root, and the build id is saved under the key shared with FirstInstallUpgradeDialogNode.
 * Upgrading, closing or pressing back all remove the view and end the chain.
 */
package cn.brivovia.gamemanager.modules.main.home.pop.popnode;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.brivovia.gamemanager.business.common.platformadapter.gundam.BaseBizFragment;
import cn.brivovia.gamemanager.business.common.upgrade.UpgradeIpc;
import cn.brivovia.gamemanager.business.common.upgrade.model.UpgradeInfo;
import cn.brivovia.gamemanager.business.common.upgrade.view.UpgradeDialogView;
import cn.brivovia.gamemanager.modules.main.R;
import cn.brivovia.library.network.DataCallback;
import cn.brivovia.library.util.ToastUtils;

import java.lang.ref.WeakReference;

import bundle.BundleBuilder;
import bundle.BundleUtils;
import app.prefs2.SdkEnvironment;
import app.fragment.back.FragmentBackHandler;

public class ForegroundUpgradeDialogNode implements FragmentBackHandler {
    private static final String UPGRADE_CHECKED_KEY = "upgrade_checked";
    private static final String LAST_POPUP_VERSION_KEY = "last_popup_version";

    /**
     * Set once by the constructor; the node reports failures to it and hands over through it.
     */
    private final PopupDialogController controller;

    private UpgradeDialogView upgradeView;
    private WeakReference<BaseBizFragment> fragmentRef;

    public ForegroundUpgradeDialogNode(PopupDialogController controller) {
        this.controller = controller;
    }

    @Override
    public void performBack(final BaseBizFragment fragment, final Bundle bundle) {
        // Stored before the request so the callbacks can reach the fragment if it still exists.
        fragmentRef = new WeakReference<>(fragment);
        UpgradeIpc.fetchUpgradeInfo(new DataCallback<UpgradeInfo>() {
            @Override
            public void onFailure(String errCode, String errMsg) {
                // The message is code and text joined, e.g. "E1" and "net" give "E1-net", without
                // the "resp-" prefix the first-install node uses.
                finishWithFailure("onDataRequest", errCode + "-" + errMsg);
            }

            @Override
            public void onSuccess(UpgradeInfo data) {
                if (data == null || !data.isValidPop()) {
                    finishWithFailure("onDataRequest", "inValidOrInvalidPop");
                    return;
                }
                // No stored-version check applies here: a show-every-time build is displayed on
                // each foreground chain that reaches this node.
                if (data.showEveryTime()) {
                    showUpgrade(data);
                } else {
                    finishWithFailure("onDataRequest", "notShowEverytime");
                }
            }
        });
    }

    /**
     * The fragment is read from the weak reference; if it was collected, nothing is logged and the
     * chain is not passed on.
     */
    private void failWithReason(String tag, String err) {
        if (fragmentRef == null || fragmentRef.get() == null) {
            return;
        }
        final BaseBizFragment fragment = fragmentRef.get();
        // Passes a new bundle rather than the one performBack received, so later nodes see only
        // upgrade_checked set to true and no other extras.
        Bundle bundle = new BundleBuilder()
                .putBoolean(UPGRADE_CHECKED_KEY, true)
                .build();
        controller.onPopupFail(this, tag, err);
        controller.continueNextPopupNode(fragment, bundle, this);
    }

    private void finishWithFailure(String tag, String err) {
        failWithReason(tag, err);
    }

    /**
     * Removes the view and ends the whole chain, as FirstInstallUpgradeDialogNode does.
     */
    private void dismissUpgradeView() {
        removeUpgradeView();
        controller.onPopWindowNodeOver();
    }

    @Override
    public boolean goBack() {
        // Back is consumed only while the dialog is visible.
        if (upgradeView != null && upgradeView.getVisibility() == View.VISIBLE) {
            upgradeView.setVisibility(View.GONE);
            dismissUpgradeView();
            return true;
        } else {
            // 不占用返回事件
            return false;
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public boolean onAttach(BaseBizFragment fragment, Bundle extra) {
        // The node attaches unless the bundle already carries upgrade_checked set to true.
        return !BundleUtils.getBoolean(extra, UPGRADE_CHECKED_KEY, false);
    }

    private void showUpgrade(UpgradeInfo data) {
        showUpgradeView(data);
    }

    /**
     * Each guard covers a fragment or view that went away during the asynchronous fetch; all of
     * them return without reaching the controller.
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

        // Removes any earlier dialog so two overlays never stack.
        if (upgradeView != null) {
            removeUpgradeView();
        }

        upgradeView = new UpgradeDialogView(context);
        // Clickable so touches stop at the overlay instead of reaching the page underneath.
        upgradeView.setClickable(true);
        upgradeView.setBackgroundColor(context.getResources().getColor(R.color.transparent_7f));
        upgradeView.setUpgradeActionListener(new UpgradeDialogView.UpgradeActionListener() {
            @Override
            public void onUpgradeAction(int downloadStatus) {
                // 状态为 0 时提示已开始后台下载
                if (downloadStatus == 0) {
                    ToastUtils.showAppShortToast(R.string.already_start_background_download);
                }
                // Status 0 adds a toast; every status then dismisses the dialog and ends the
                // chain.
                dismissUpgradeView();
            }

            @Override
            public void close() {
                dismissUpgradeView();
            }
        });
        fragRootView.addView(upgradeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        upgradeView.setUpgradeInfo(data);
        // Writes the same key that FirstInstallUpgradeDialogNode compares, so a build shown here
        // also counts as already shown for that node.
        saveLastPopupVersion(data);
    }

    /**
     * Safe to call when nothing is mounted; it detaches the view and clears the reference that
     * goBack checks.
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
