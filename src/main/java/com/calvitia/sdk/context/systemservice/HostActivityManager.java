package com.calvitia.sdk.context.systemservice;

import android.app.IActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import com.calvitia.sdk.compat.AndroidVersionCompat;
import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;

/**
 * Wraps the host IActivityManager binder. The NotException calls go through the host context and
 * only log their failures.
 */
public class HostActivityManager extends ServiceHolder<IActivityManager> {

    private static HostActivityManager instance;

    public HostActivityManager() {
        super(Context.ACTIVITY_SERVICE);
    }

    public static void init() {
        instance = new HostActivityManager();
    }

    public static HostActivityManager get() {
        if (instance == null) {
            init();
        }
        return instance;
    }

    @Override
    public IActivityManager newStubInterface(IBinder binder) {
        return IActivityManager.Stub.asInterface(binder);
    }

    public boolean finishActivity(IBinder token, int resultCode, Intent resultData, int finishTask) throws RemoteException {
        return getService().finishActivity(token, resultCode, resultData, finishTask);
    }

    public void sendBroadcastNotException(Intent intent) {
        try {
            HostContext.getContext().sendBroadcast(intent);
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }

    /**
     * The receiver runs on the given handler; from T on it takes broadcasts of this app only.
     */
    public void registerReceiverNotException(BroadcastReceiver receiver, IntentFilter filter, Handler handler) {
        try {
            if (AndroidVersionCompat.isT()) {
                HostContext.getContext().registerReceiver(receiver, filter, null, handler, Context.RECEIVER_NOT_EXPORTED);
            } else {
                HostContext.getContext().registerReceiver(receiver, filter, null, handler);
            }
        } catch (Exception e) {
            AppLogger.e(e);
        }
    }
}
