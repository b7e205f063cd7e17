/*
 * Decides when to suggest or start a cache clean, answering three broker messages. The
 * asynchronous scan message reads the stored rubbish size and may show a confirm dialog, while the
 * two synchronous messages start a clean directly. Every path does nothing unless the app is in
 * the foreground. The dialog is limited by a size threshold from remote config and by one showing
 * per day, using a show time kept in key-value storage.
 */
package cn.brivovia.moneyshield;

import android.content.Context;
import android.os.Bundle;

import bundle.BundleUtils;
import app.prefs2.SdkEnvironment;
import app.threads2.TaskExecutors;

import cn.brivovia.gamemanager.business.common.dialog.CommonDialog;
import cn.brivovia.gamemanager.business.common.global.PageRouterMapping;
import cn.brivovia.library.nav.NGNavigation;
import cn.brivovia.library.util.ByteSizeFormatter;
import cn.brivovia.library.util.TimeUtils2;
import cn.brivovia.moneyshield.model.config.MoneyShieldConfig;
import cn.brivovia.moneyshield.service.ClearService;

import com.r2.diablo.arch.component.msgbroker.BaseController;
import com.r2.diablo.arch.component.msgbroker.RegisterMessages;
import com.r2.diablo.arch.componnent.gundamx.core.IResultListener;
import com.r2.diablo.arch.library.base.environment.ActivityStatusManager;

/**
 * The three names listed here are the ones this controller handles: the scan message goes through
 * handleMessage, and the two clean messages go through handleMessageSync.
 */
@RegisterMessages({"msg_sync_clean", "msg_sync_clean_app_memory", "msg_inner_clean_scan"})
public class CleanerController extends BaseController {
    @Override
    public void handleMessage(String message, Bundle bundle, IResultListener resultListener) {
        // A missing stored size reads as 0 bytes, so nothing is offered until a size has been
        // saved under that key.
        if ("msg_inner_clean_scan".equals(message)) {
            if (checkIsForeground()) {
                final Context context = SdkEnvironment.getInstance().getApplication();
                long rubishSize = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_rubbish_size", 0L);
                if (isShowClearDialog(rubishSize)) {
                    // The show time is saved before the dialog is posted. A second scan message on
                    // the same day is therefore refused, even if the first dialog has not appeared
                    // yet.
                    SdkEnvironment.getInstance().getKeyValueStorage().put("prefs_key_clean_dialog_show_time", System.currentTimeMillis());
                    final long finalRubishSize = rubishSize;
                    final Bundle finalBundle = bundle;
                    // The dialog is built and shown from a task posted to the main thread, using
                    // the captured size and message bundle.
                    TaskExecutors.postToMain(new Runnable() {
                        @Override
                        public void run() {
                            showClearDialog(context, finalRubishSize, finalBundle);
                        }
                    });
                }

            }
        }
    }

    @Override
    public Bundle handleMessageSync(String message, Bundle bundle) {
        // Both clean messages make the same startClean call, with the shared scan flags and the
        // caller's "from" value.
        if ("msg_sync_clean".equals(message)) {
            if (checkIsForeground()) {
                Context context = SdkEnvironment.getInstance().getApplication();

                ClearService.startClean(ClearService.scanFlags, context, BundleUtils.getString(bundle, "from"));
            }
        } else if ("msg_sync_clean_app_memory".equals(message)) {
            if (checkIsForeground()) {
                Context context = SdkEnvironment.getInstance().getApplication();

                ClearService.startClean(ClearService.scanFlags, context, BundleUtils.getString(bundle, "from"));
            }
        }
        // A fresh empty Bundle is returned for every message, handled or not, so callers get no
        // result data.
        return new Bundle();
    }

    // Confirming opens the cleaner page with the bundle from the scan message, and cancelling
    // leaves everything as it was.
    private void showClearDialog(Context context, long rubishSize, final Bundle bundle) {
        new CommonDialog.Builder()
            .setCancelable3(true)
            .setMessage(context.getString(R.string.clean_cache_size, ByteSizeFormatter.format(context, rubishSize)))
            .setCancelText(context.getString(R.string.clean_up_refuse))
            .setConfirmText(context.getString(R.string.clean_up_immediately))
            .setListener(new CommonDialog.DialogListener() {
                @Override
                public void onDialogConfirm() {
                    NGNavigation.jumpToPageTypeWithBundle(PageRouterMapping.CLEANER, bundle);
                }

                @Override
                public void onDialogCancel() {

                }
            }).showOnCurrentActivity();
    }

    // the configured threshold is in MB
    private boolean isShowClearDialog(long rubishSize) {
        // For example, the default threshold of 500 becomes 500 * 1024 * 1024 = 524,288,000 bytes.
        // The long literals keep the product in long arithmetic.
        return rubishSize >= (MoneyShieldConfig.getCleanThresold() * 1024L * 1024L) && !isSeenDialogInSameDay();
    }

    private boolean isSeenDialogInSameDay() {
        // This reads the time written when the dialog was last offered, falling back to 0 when
        // none is stored.
        long lastShowDialogTime = SdkEnvironment.getInstance().getKeyValueStorage().get("prefs_key_clean_dialog_show_time", 0L);
        return TimeUtils2.isSameDay(System.currentTimeMillis(), lastShowDialogTime);
    }

    private boolean checkIsForeground() {
        return ActivityStatusManager.getInstance().isAppForeground();
    }

}
