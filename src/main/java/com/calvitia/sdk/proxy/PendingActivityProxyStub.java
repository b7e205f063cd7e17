/*
 * Trampoline activity that closes itself at once and launches the intent's real target inside the
 * virtual activity manager. onCreate copies the incoming intent and passes it to the shared
 * executor. launchIntent parses it into a ProxyIntentInfo, resolves the target ActivityInfo, then
 * picks one of three startActivity calls based on whether a result receiver is present and whether
 * this activity is its task root. If parsing fails or yields userId -1, nothing is launched.
 */
package com.calvitia.sdk.proxy;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.calvitia.sdk.internal.ExecutorProvider;
import com.calvitia.sdk.internal.ProxyIntentInfo;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;
import com.calvitia.sdk.utils.PrintUtils;

import java.util.concurrent.ExecutorService;

/**
 * 解析 PendingIntent 携带的代理信息，并在虚拟环境中启动目标 Activity。
 */
public class PendingActivityProxyStub extends Activity {
    /**
     * Shared executor from ExecutorProvider; parsing and launching run there rather than on the
     * main thread.
     */
    private final ExecutorService executor = ExecutorProvider.getExecutor();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // finish() is called before the work is queued, so this activity never presents its own
        // UI; the launch happens afterwards on the executor.
        finish();
        // Copied with the Intent copy constructor so the background task holds its own instance
        // instead of the one returned by getIntent().
        Intent sourceIntent = new Intent(getIntent());
        executor.execute(() -> handleIntent(sourceIntent));
    }

    private void handleIntent(Intent sourceIntent) {
        launchIntent(sourceIntent);
    }

    private void launchIntent(Intent sourceIntent) {
        ProxyIntentInfo classifier = null;
        try {
            // Parse failures are only logged and leave classifier null, which skips the launch
            // below.
            classifier = ProxyIntentInfo.parse(sourceIntent, true);
        } catch (Throwable e) {
            AppLogger.w(e);
        }
        // A userId of -1 marks an intent with no usable target; such intents are dropped and only
        // reach the debug log at the end.
        if (classifier != null && classifier.userId != -1) {
            ActivityInfo info = VirtualActivityManagerService.getDefault()
                    .resolveActivityInfo(classifier.intent, 0, UserIdProvider.getUserId());
            if (info == null) {
                AppLogger.e("failed to resolve intent: " + sourceIntent);
                return;
            }
            if (classifier.resultTo != null) {
                // 作为任务根启动时无法回传结果，改为在新任务中启动
                if (isTaskRoot()) {
                    Intent realIntent = classifier.intent;
                    // This branch discards resultTo and requestCode by passing null and -1, the
                    // same as the no-result branch.
                    realIntent.addFlags(0x10000000);
                    VirtualActivityManagerService.getDefault()
                            .startActivity(realIntent, info, null, classifier.options, null, -1, null, classifier.callingUserId);
                } else {
                    VirtualActivityManagerService.getDefault()
                            .startActivity(classifier.intent, info, classifier.resultTo, classifier.options, null, classifier.requestCode, null, classifier.callingUserId);
                }
            } else {
                Intent target = classifier.intent;
                target.addFlags(0x10000000);
                VirtualActivityManagerService.getDefault()
                        .startActivity(target, info, null, classifier.options, null, -1, null, classifier.callingUserId);
            }
        }
        // Also runs when nothing was launched, but not after the early return on a resolve
        // failure.
        if (AppLogger.isCanPrintln()) {
            AppLogger.d(this + PrintUtils.toPrintString(sourceIntent));
        }
    }

}
