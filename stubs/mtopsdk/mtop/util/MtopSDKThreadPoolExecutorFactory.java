// Stand-in for the MTOP SDK's shared thread pool.
package mtopsdk.mtop.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MtopSDKThreadPoolExecutorFactory {
    private static volatile ThreadPoolExecutor defaultExecutor;

    public static ExecutorService getDefaultThreadPoolExecutor() {
        if (defaultExecutor == null) {
            synchronized (MtopSDKThreadPoolExecutorFactory.class) {
                if (defaultExecutor == null) {
                    ThreadPoolExecutor e = new ThreadPoolExecutor(4, 4, 60, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>(), r -> {
                                Thread t = new Thread(r, "mtopsdk-pool");
                                t.setDaemon(true);
                                return t;
                            });
                    e.allowCoreThreadTimeOut(true);
                    defaultExecutor = e;
                }
            }
        }
        return defaultExecutor;
    }
}
