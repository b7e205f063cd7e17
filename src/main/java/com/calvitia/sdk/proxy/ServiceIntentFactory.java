/*
 * Builds proxy Intents for starting, binding and acting on a virtual app's service, looking up the
 * host package through PackageManagerProxy. Each method resolves a stub service name from the host
 * pid, the service flags and the foreground type, then writes a ServiceIntentExtras record onto a
 * new Intent. The bind path also adds an instance name extra and a type that is unique within the
 * process. The six-argument bind overload passes a null instance name.
 */
package com.calvitia.sdk.proxy;

import android.app.IServiceConnection;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.Process;

import com.calvitia.sdk.manager.PackageManagerProxy;

import java.util.Locale;
import java.util.concurrent.atomic.AtomicInteger;

public class ServiceIntentFactory {

    /**
     * Counter for the bind intent types of this class only; each bind call takes the next value,
     * starting at 0.
     */
    private static final AtomicInteger instanceCounter = new AtomicInteger(0);

    /**
     * On API 29 (Q) and later returns the manifest foreground service type; on older releases or
     * for a null serviceInfo returns 0.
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
     * serviceInfo must be non-null, since its flags and packageName are read directly; the
     * StartRecord holds the real component, the info, the original intent and the user id.
     */
    public static Intent createStartIntent(int hostPid, ServiceInfo serviceInfo, Intent intent, int userId) {
        Intent intentProxy = new Intent();
        int foregroundType = getForegroundType(serviceInfo);
        String wrapService = StubServiceResolver.resolveStubServiceName(hostPid, serviceInfo.flags, foregroundType);
        intentProxy.setClassName(PackageManagerProxy.get().getHostPackage(serviceInfo.packageName), wrapService);
        new ServiceIntentExtras.StartRecord(new ComponentName(serviceInfo.packageName, serviceInfo.name), serviceInfo, intent, userId).writeTo(intentProxy);
        return intentProxy;
    }

    /**
     * Same stub routing as the start path, plus a type built from pid, counter, package and class,
     * e.g. "bind_service_1234_0_com.example|com.example.Svc", and the instance name.
     */
    public static Intent createBindIntent(int hostPid, ServiceInfo serviceInfo,
                                          Intent intent, int userId, int sn, IServiceConnection serviceConnection, String instanceName) {
        Intent intentProxy = new Intent();
        int foregroundType = getForegroundType(serviceInfo);
        String wrapService = StubServiceResolver.resolveStubServiceName(hostPid, serviceInfo.flags, foregroundType);
        intentProxy.setClassName(PackageManagerProxy.get().getHostPackage(serviceInfo.packageName), wrapService);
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
        ServiceIntentExtras.BindRecord bindRecord = new ServiceIntentExtras.BindRecord(
                new ComponentName(serviceInfo.packageName, serviceInfo.name),
                serviceInfo,
                intent,
                userId,
                sn,
                serviceConnection
        );
        // The instance name goes under "__instance_name__" before the record is written; a null
        // name still adds the key, with a null value.
        intentProxy.putExtra("__instance_name__", instanceName);
        bindRecord.writeTo(intentProxy);
        return intentProxy;
    }

    public static Intent createBindIntent(int hostPid, ServiceInfo serviceInfo,
                                          Intent intent, int userId, int sn, IServiceConnection serviceConnection) {
        // Binds without an instance name by passing null.
        return createBindIntent(hostPid, serviceInfo, intent, userId, sn, serviceConnection, null);
    }

    /**
     * No class or package is set; the intent is identified only by the stub name as action, with
     * the record giving user id, component, sequence number and token.
     */
    public static Intent createActionIntent(int hostPid, ServiceInfo serviceInfo,
                                            ComponentName className, int userId, int sn, IBinder token) {
        Intent intentProxy = new Intent();

        int foregroundType = getForegroundType(serviceInfo);
        String wrapService = StubServiceResolver.resolveStubServiceName(hostPid, serviceInfo.flags, foregroundType);

        intentProxy.setAction(wrapService);
        new ServiceIntentExtras.ActionRecord(userId, className, sn, token).writeTo(intentProxy);
        intentProxy.setAction(wrapService);

        return intentProxy;
    }

}
