package cn.brivovia.library.ipc;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the foreground process binds to reach the back process: it hands over the back
 * process's pipe (made on first bind).
 */
public class BackProcessProxy extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        synchronized (BackProcessProxy.class) {
            if (ForeProcessProxy.getLocalPipe() == null) {
                ForeProcessProxy.setLocalPipe(new ProcessPipe());
            }
            return ForeProcessProxy.getLocalPipe().asBinder();
        }
    }
}
