package com.calvitia.sdk.impl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;

import com.calvitia.sdk.client.ActivityManagerProxy;
import com.calvitia.sdk.server.virtualservice.am.VirtualActivityManagerService;

/**
 * The activity manager calls of the server's own process: ActivityManagerProxy bound straight to
 * the virtual activity manager service instead of its binder.
 */
public class ActivityManagerImpl extends ActivityManagerProxy {

    public void attach(VirtualActivityManagerService service) {
        setActivityManager(service);
    }

    public IInterface acquireProviderInterface(int userId, ProviderInfo info) {
        return acquireProvider(userId, info);
    }

    /**
     * The activity of this process with the token, or null.
     */
    public Activity findActivityByToken(IBinder token) {
        return getActivity(token);
    }

    public int startActivityForResult(Intent intent, int requestCode, IBinder resultTo) {
        return startActivityWithCaller(intent, requestCode, resultTo);
    }

    public int startActivity(Intent intent, ActivityInfo info, IBinder resultTo, Bundle options, String resultWho,
            int requestCode, String callingPackage) {
        return startActivityInternal(intent, info, resultTo, options, resultWho, requestCode, callingPackage);
    }
}
