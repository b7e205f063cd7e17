/*
 * Service trampoline that parses the started intent on the shared executor and asks the virtual
 * activity manager to start the real target service, then stops itself. onStartCommand returns
 * START_NOT_STICKY, so the system does not restart it after it is killed unless new start requests
 * are pending.
 */
package com.calvitia.sdk.proxy;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvitia.sdk.internal.ExecutorProvider;
import com.calvitia.sdk.internal.ProxyIntentInfo;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;

import java.util.concurrent.ExecutorService;

/**
 * 解析 PendingIntent 携带的代理信息，并在虚拟环境中启动目标服务。
 */
public class PendingServiceProxyStub extends Service {

    private final ExecutorService executor = ExecutorProvider.getExecutor();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The raw intent is passed as is; it may be null when the system delivers one.
        executor.execute(() -> handleStart(intent));
        return Service.START_NOT_STICKY;
    }

    private void handleStart(Intent sourceIntent) {
        startTargetService(sourceIntent);
    }

    private void startTargetService(Intent sourceIntent) {
        ProxyIntentInfo classifier = null;
        try {
            // A parse failure prints the stack trace and leaves classifier null.
            classifier = ProxyIntentInfo.parse(sourceIntent, false);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        if (classifier != null && classifier.userId != -1) {
            VirtualActivityManagerService.getDefault().startService(this, classifier.intent);
            // stopSelf is reached only after a valid parse; when the intent is rejected, the
            // service stays started.
            stopSelf();
        }
    }

}
