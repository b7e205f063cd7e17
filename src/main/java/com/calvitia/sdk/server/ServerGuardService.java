/*
 * Service that only logs each start request with its intent and host pid, returns START_STICKY so
 * the system restarts it, and refuses binding.
 */
package com.calvitia.sdk.server;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.calvitia.sdk.context.HostContext;
import com.calvitia.sdk.logger.AppLogger;

public class ServerGuardService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLogger.d(this + " " + intent + ", pid = " + HostContext.getPid());
        return Service.START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
