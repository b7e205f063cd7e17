/*
 * Loads emoticon bitmaps from assets on a background thread pool and hands each result to its
 * listener on the thread that built the loader. The pool is static, so every loader instance
 * shares it. loadBitmap creates the pool if needed, runs EmoticonManager's asset load there, and
 * posts a LoadResult message that the Handler callback unpacks. shutdownExecutor stops the shared
 * pool for all instances, and the next loadBitmap builds a new one.
 */
package cn.brivovia.library.emoticon;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 表情图片加载器
 */
public class EmoticonLoader {

    private static final int CORE_POOL_SIZE = 1;
    private static final int MAX_POOL_SIZE = 24;
    private static final int KEEP_ALIVE_TIME = 1;
    /**
     * The queue holds 48 tasks. ThreadPoolExecutor adds threads beyond the single core thread only
     * once this queue is full, so a backlog of more than 48 pending loads is needed before a
     * second thread starts.
     */
    private static final BlockingQueue<Runnable> sWorkQueue = new LinkedBlockingQueue<>(2 * MAX_POOL_SIZE);
    /**
     * Names threads EmoticonLoader #1, #2 and so on. The factory is static, so numbering continues
     * across rebuilt pools.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadCount = new AtomicInteger(0);

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(
                r,
                "EmoticonLoader #" + threadCount.incrementAndGet()
            );
        }
    };
    private static final int MSG_BITMAP_LOADED = 0x999;
    private static volatile Executor sExecutor = null;

    private final Context mContext;
    private final EmoticonManager mManager;
    private Handler mHandler;

    public EmoticonLoader(Context context, EmoticonManager manager) {
        this.mContext = context;
        this.mManager = manager;
        // A Handler built without a Looper argument binds to the constructing thread's Looper. The
        // constructor must therefore run on a Looper thread, and every listener is called on that
        // thread.
        this.mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Skips messages with no listener, so a load started with a null listener only
                // decodes the bitmap.
                if (msg.what == MSG_BITMAP_LOADED && msg.obj instanceof LoadResult
                    && ((LoadResult) msg.obj).listener != null) {
                    ((LoadResult) msg.obj).listener.onBitmapLoaded(((LoadResult) msg.obj).bitmap);
                }

                return false;
            }
        });
    }

    private void initExecutor() {
        // Rebuilds the pool after shutdownExecutor has shut it down, reusing the same static queue
        // and thread factory.
        if (sExecutor == null || ((ExecutorService) sExecutor).isShutdown()) {
            // Suppose 24 threads are busy and 48 loads are queued. The next load makes
            // DiscardOldestPolicy drop the oldest queued load, whose listener is then never
            // called. Threads above the one core thread exit after one idle second.
            sExecutor = new ThreadPoolExecutor(
                CORE_POOL_SIZE,
                MAX_POOL_SIZE,
                KEEP_ALIVE_TIME,
                TimeUnit.SECONDS,
                sWorkQueue,
                sThreadFactory,
                new ThreadPoolExecutor.DiscardOldestPolicy()
            );
        }
    }

    public void loadBitmap(final String path, final BitmapLoadListener listener) {
        initExecutor();

        sExecutor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = mManager.loadBitmapFromAssets(mContext, path);
                // Pairing the bitmap with its own listener lets one Handler and one message code
                // serve any number of concurrent loads.
                mHandler.sendMessage(mHandler.obtainMessage(MSG_BITMAP_LOADED, new LoadResult(listener, bitmap)));
            }
        });
    }

    public void shutdownExecutor() {
        if (sExecutor != null) {
            ExecutorService executorService = (ExecutorService) sExecutor;
            if (!executorService.isShutdown()) {
                // shutdownNow interrupts running loads and drops queued ones, so their listeners
                // are never called. Because the pool is static, this stops loading for every
                // loader.
                executorService.shutdownNow();
            }
        }
    }

    /**
     * 加载结果结构体
     */
    public static class LoadResult {

        public BitmapLoadListener listener;
        public Bitmap bitmap;

        public LoadResult(BitmapLoadListener listener, Bitmap bitmap) {
            this.listener = listener;
            this.bitmap = bitmap;
        }
    }

    /**
     * 加载回调监听
     */
    public interface BitmapLoadListener {
        void onBitmapLoaded(Bitmap bitmap);
    }
}
