package settings;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

/**
 * Settings of the long connection service (ucc) and the thread it works on. The thread is started
 * here and quit by the service's shutdown.
 */
public class UccConfig {

    public final Context context;

    /** The service's own thread: the state machine, send results and timeouts run on it. */
    public final HandlerThread thread;

    /** Where results and received data are delivered; null delivers them on the calling thread. */
    public final Handler handler;

    /** Logs every packet sent. */
    public final boolean debug;

    /** How long a packet may wait for the transport to report it sent, in ms. */
    public long sendTimeout = 10000;

    /** How long a request waits for its response, in ms. */
    public long responseTimeout = 15000;

    public UccConfig(Context context, Handler handler, boolean debug) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = handler;
        this.debug = debug;
        this.thread = new HandlerThread("ucc");
        this.thread.start();
    }

    public String getString(int resId) {
        return context.getString(resId);
    }
}
