/*
 * Static helpers that pass a Runnable or Callable to an IThreadHandler and return the Future it
 * gives back. Both posting methods share the same handler resolution, so any change to how the
 * handler is selected affects both alike.
 */
package thread2;

import androidx.annotation.NonNull;

import com.taobao.pha.core.concurrent.ElegantThreadHandler;
import com.taobao.pha.core.concurrent.FixedThreadHandler;
import com.taobao.pha.core.concurrent.IThreadHandler;
import com.taobao.pha.core.f_2;
import com.taobao.pha.core.utils.FeatureFlags;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;

public class ThreadDispatcher {

    /**
     * 优先使用外部提供的线程处理器，否则按开关选用固定线程池或默认实现
     */
    @NonNull
    private static IThreadHandler getThreadHandler() {
        // The non-null check and the returned value come from separate calls to f_2.a() and b0().
        // The check only protects the return if those calls give the same result each time.
        if (f_2.a() != null && f_2.a().b0() != null) {
            return f_2.a().b0();
        }

        // Otherwise a feature flag picks the fixed pool; the choice is made again on every post, not
        // cached.
        if (FeatureFlags.isFixedThreadPoolEnabled()) {
            return FixedThreadHandler.getInstance();
        }
        return ElegantThreadHandler.getInstance();
    }

    public static Future<?> postRunnable(Runnable r) {
        return getThreadHandler().post(r);
    }

    public static <T> Future<T> postCallable(Callable<T> callable) {
        return getThreadHandler().post(callable);
    }
}
