/*
 * Builds the Intents that send a virtual app's service start, bind and follow-up actions through a
 * stub service of the host. Each method picks a stub class name from the host pid, the service
 * flags and the foreground type, then writes a ServiceIntentExtras record about the real target
 * onto a new Intent. Start and bind intents name the host package that
 * VirtualPackageManagerService reports for the service's package. Action intents carry only the
 * stub name, as their action.
 */
package com.calvitia.sdk.proxy;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import com.calvitia.sdk.server.virtualservice.pm.VirtualPackageManagerService;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceIntentBuilder {

    /**
     * Counter for bind intent types made by this class; getAndIncrement hands each call the next
     * number, starting at 0.
     */
    private static final AtomicInteger instanceCounter = new AtomicInteger(0);

    /**
     * Gives the manifest foreground service type on API 29 (Q) and later; on older releases or for
     * a null serviceInfo the result is 0.
     */
    public static int getForegroundType(ServiceInfo serviceInfo) {
        if (serviceInfo != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return serviceInfo.getForegroundServiceType();
            }
        }
        return 0;
    }

    /**
     * serviceInfo must be non-null here, because serviceInfo.flags and packageName are read
     * directly even though getForegroundType accepts null.
     */
    public static Intent createBindIntent(
            int hostPid,
            ServiceInfo serviceInfo,
            Intent intent,
            int userId,
            int sn,
            IServiceConnection serviceConnection
    ) {
        Intent intentProxy = new Intent();
        int foregroundType = getForegroundType(serviceInfo);
        String wrapService = StubServiceResolver.resolveStubServiceName(
                hostPid,
                serviceInfo.flags,
                foregroundType
        );
        String pkg = VirtualPackageManagerService.getDefault().getHostPackageName(serviceInfo.packageName);
        // After the class name is set, the type is built from pid, counter, package and class: pid
        // 1234, counter 5, package com.example and service com.example.Svc give
        // "bind_service_1234_5_com.example|com.example.Svc".
        intentProxy.setClassName(pkg, wrapService);
        // A unique type keeps every bind intent distinct for the system
        intentProxy.setType(
                String.format(
                        Locale.US,
                        "bind_service_%d_%d_%s|%s",
                        Process.myPid(),
                        instanceCounter.getAndIncrement(),
                        serviceInfo.packageName,
                        serviceInfo.name
                )
        );
        // The record names the real component by package and class, and carries the caller's
        // intent, user id, sequence number and connection on the proxy intent.
        new ServiceIntentExtras.BindRecord(
                new ComponentName(serviceInfo.packageName, serviceInfo.name),
                serviceInfo,
                intent,
                userId,
                sn,
                serviceConnection
        ).writeTo(intentProxy);
        return intentProxy;
    }

    /**
     * Routes like createBindIntent, but sets no type and writes a StartRecord that has no sequence
     * number or connection.
     */
    public static Intent createStartIntent(int hostPid, ServiceInfo serviceInfo, Intent intent, int userId) {
        Intent intentProxy = new Intent();
        int foregroundType = getForegroundType(serviceInfo);
        String wrapService = StubServiceResolver.resolveStubServiceName(
                hostPid,
                serviceInfo.flags,
                foregroundType
        );
        String pkg = VirtualPackageManagerService.getDefault().getHostPackageName(serviceInfo.packageName);
        intentProxy.setClassName(pkg, wrapService);
        new ServiceIntentExtras.StartRecord(new ComponentName(serviceInfo.packageName, serviceInfo.name), serviceInfo, intent, userId).writeTo(intentProxy);
        return intentProxy;
    }

    /**
     * Sets no class or package; the stub name is used as the action, and the record carries the
     * user id, the component, the sequence number and the token.
     */
    public static Intent createActionIntent(int hostPid,
                                            ServiceInfo serviceInfo,
                                            ComponentName className,
                                            int userId,
                                            int sn,
                                            IBinder token) {
        Intent intentProxy = new Intent();

        int foregroundType = getForegroundType(serviceInfo);
        String wrapService = StubServiceResolver.resolveStubServiceName(
                hostPid,
                serviceInfo.flags,
                foregroundType
        );

        intentProxy.setAction(wrapService);
        new ServiceIntentExtras.ActionRecord(userId, className, sn, token).writeTo(intentProxy);
        intentProxy.setAction(wrapService);

        return intentProxy;
    }

}
