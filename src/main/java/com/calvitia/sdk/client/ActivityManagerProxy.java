/*
 * Forwards activity starts, activity resolution and provider acquisition to an IActivityManager,
 * tagging each call with the user id from ProxyEnvironment. Until setActivityManager supplies a
 * manager, resolution and provider lookups fail and return null. Each start overload first
 * resolves the intent to an ActivityInfo through resolveActivityInfo and returns
 * StartActivityResult.FAILED when nothing resolves. It then calls startActivityInternal with its
 * own mix of caller token, options and request code. Activity lookup and result delivery do not
 * use the manager: they read the host's ActivityThread through reflection.
 */
package com.calvitia.sdk.client;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ProviderInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.calvitia.sdk.compat.StartActivityResult;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;
import com.calvitia.sdk.model.StartActivityConfig;
import com.calvitia.sdk.proxy.ProxyEnvironment;
import com.calvitia.sdk.reflect.android.app.Ref_ActivityThread;
import com.calvitia.sdk.reflect.android.content.Ref_ContentProviderNative;
import com.calvitia.sdk.server.virtualservice.am.IActivityManager;

public class ActivityManagerProxy {
    /**
     * Null until setActivityManager runs; the exceptions caught in resolveActivityInfo and
     * acquireProvider then turn calls into null results instead of crashes.
     */
    private IActivityManager activityManager;

    public void setActivityManager(IActivityManager iActivityManager) {
        this.activityManager = iActivityManager;
    }

    /**
     * Starts with no caller token, no options, no result key and request code -1.
     */
    public int startActivity(Intent intent) {
        ActivityInfo resolveActivityInfo = resolveActivityInfo(intent, 0);
        if (resolveActivityInfo == null) {
            return StartActivityResult.FAILED;
        }
        return startActivityInternal(intent, resolveActivityInfo, null, null, null, -1, null);
    }

    /**
     * Any exception from the manager, including a remote failure, is logged and reported as null,
     * which every caller here treats as an unresolved intent.
     */
    public ActivityInfo resolveActivityInfo(Intent intent, int flags) {
        try {
            return this.activityManager.resolveActivityInfo(intent, flags, ProxyEnvironment.getUserId());
        } catch (Exception e) {
            AppLogger.e(e);
            return null;
        }
    }

    /**
     * START_SUCCESS when the intent resolves to an activity of the virtual space, else
     * START_INTENT_NOT_RESOLVED.
     */
    public int resolveIntent(Intent intent) {
        return resolveActivityInfo(intent, 0) != null ? com.calvitia.sdk.compat.ActivityManagerCompat.START_SUCCESS
                : com.calvitia.sdk.compat.ActivityManagerCompat.START_INTENT_NOT_RESOLVED;
    }

    /**
     * A negative user id is rejected before resolving. The request code travels with the caller
     * token resultTo.
     */
    public int startActivityWithCaller(Intent intent, int requestCode, IBinder resultTo) {
        if (ProxyEnvironment.getUserId() < 0) {
            return StartActivityResult.INVALID_USER;
        }
        ActivityInfo resolveActivityInfo = resolveActivityInfo(intent, 0);
        if (resolveActivityInfo == null) {
            return StartActivityResult.FAILED;
        }
        return startActivityInternal(intent, resolveActivityInfo, resultTo, null, null, requestCode, null);
    }

    public int startActivity(Intent intent, StartActivityConfig startActivityConfig) {
        Bundle options;
        ActivityInfo resolveActivityInfo = resolveActivityInfo(intent, 0);
        if (resolveActivityInfo == null) {
            return StartActivityResult.FAILED;
        }
        // A null config simply means the start carries no options bundle.
        if (startActivityConfig != null) {
            options = startActivityConfig.getOptions();
        } else {
            options = null;
        }
        return startActivityInternal(intent, resolveActivityInfo, null, options, null, -1, null);
    }

    public Activity getActivity(IBinder token) {
        // Reads the host ActivityThread's record map, keyed by activity token, and takes the
        // Activity from the matching record; an unknown token gives null.
        Object record = Ref_ActivityThread.mActivities.get(HostContext.getMainThread()).get(token);
        if (record != null) {
            return Ref_ActivityThread.ActivityClientRecord.activity.get(record);
        }
        return null;
    }

    public void sendActivityResult(IBinder token, String resultWho, int requestCode, int resultCode, Intent data) {
        // Results are delivered through ActivityThread.sendActivityResult only for tokens that map
        // to a known activity record; otherwise a warning is logged and the result is dropped.
        if (getActivity(token) != null) {
            Ref_ActivityThread.sendActivityResult.invoke(HostContext.getMainThread(), token, resultWho, requestCode, resultCode, data);
            return;
        }
        AppLogger.w("activity not found " + token);
    }

    /**
     * activityInfo may be null, in which case the intent is resolved here with flags 0. Only
     * RemoteException becomes FAILED; other exceptions from the manager reach the caller.
     */
    public int startActivityInternal(Intent intent, ActivityInfo activityInfo, IBinder resultTo, Bundle options, String resultWho, int requestCode, String callingPackage) {
        if (activityInfo == null) {
            activityInfo = resolveActivityInfo(intent, 0);
            if (activityInfo == null) {
                return StartActivityResult.FAILED;
            }
        }
        try {
            return this.activityManager.startActivity(intent, activityInfo, resultTo, options, resultWho, requestCode, callingPackage, ProxyEnvironment.getUserId());
        } catch (RemoteException e) {
            return StartActivityResult.FAILED;
        }
    }

    /**
     * The manager hands back a raw binder for the provider, and ContentProviderNative.asInterface
     * turns it into the provider interface. A null binder or any exception yields null.
     */
    public IInterface acquireProvider(int userId, ProviderInfo providerInfo) {
        try {
            IBinder acquireProviderClient = this.activityManager.acquireProviderClient(userId, providerInfo);
            if (acquireProviderClient != null) {
                return Ref_ContentProviderNative.asInterface.invoke(acquireProviderClient);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
        return null;
    }
}
