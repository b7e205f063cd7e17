/*
 * Provides one shared pool built on a SynchronousQueue, so each task goes straight to an idle
 * thread or starts a new one up to the maximum, and all threads, core ones included, die after the
 * keep-alive. When every thread is busy, the rejection handler blocks the submitting thread for up
 * to mEnqueueTimeoutSecond waiting for a worker. Failing that, it starts a standalone thread from
 * the same factory, and it drops the task only if that start fails. Sizes come from PhaCore config
 * and can be re-read through updateThreadPoolConfig.
 */
package com.taobao.pha.core.concurrent;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.PhaCore;
import com.taobao.pha.core.error.PHAErrorType;
import com.taobao.pha.core.utils.Logger;

import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import splash.PhaContainerAlarm;

public class ElegantThreadHandler implements IThreadHandler {
  private static final String TAG = "ElegantThreadHandler";
  private final ThreadPoolExecutor mExecutorService;
  private final AtomicInteger mThreadNumber = new AtomicInteger(0);
  /**
   * Read by the rejection handler on the submitting thread and set only by updateThreadPoolConfig,
   * so it stays 5 until that method runs.
   */
  private int mEnqueueTimeoutSecond = 5;

  private final static int DEFAULT_CORE_POOL_SIZE = 0;
  private final static int DEFAULT_MAX_POOL_SIZE = 5;
  private final static int DEFAULT_KEEP_ALIVE_TIME_SECOND = 3;
  private final static int DEFAULT_ENQUEUE_TIMEOUT_SECOND = 5;

  private static final String NORMAL_THREAD_NAME_PREFIX = "pha-thread-";

  @NonNull
  public static ElegantThreadHandler getInstance() {
    return (ElegantThreadHandler.ElegantThreadHandlerHolder.getInstance());
  }

  /**
   * The instance is built when this class is first initialized, and class initialization makes
   * that happen once even under concurrent first calls.
   */
  public static class ElegantThreadHandlerHolder {
    private static final ElegantThreadHandler instance;

    static {
      Logger.errorWithTag(TAG, "init ElegantThreadHandlerHolder");
      instance = new ElegantThreadHandler();
    }

    private ElegantThreadHandlerHolder() {

    }

    public static ElegantThreadHandler getInstance() {
      return instance;
    }
  }

  private ElegantThreadHandler() {

    // Threads from this factory share one counter and name prefix and report uncaught throwables
    // as alarms, including threads the rejection handler starts outside the pool.
    final ThreadFactory factory = new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        mThreadNumber.getAndAdd(1);
        Logger.errorWithTag(TAG, "Current thread num:" + mThreadNumber);

        Thread thread = new Thread(r, NORMAL_THREAD_NAME_PREFIX + mThreadNumber);
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

          @Override
          public void uncaughtException(Thread t, Throwable e) {
            JSONObject alarmInfo = new JSONObject();
            alarmInfo.put("threadName", t.getName());
            alarmInfo.put("msg", e.toString());
            PhaContainerAlarm.report("threadHandler", alarmInfo, PHAErrorType.CLIENT_ERROR.toString(),
                    "Thread uncaught exception");
          }
        });
        return thread;
      }
    };

    // 拒绝策略
    RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {

      private final RejectedExecutionHandler discardPolicy = new ThreadPoolExecutor.DiscardPolicy();

      @Override
      public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        JSONObject alarmInfo = new JSONObject();
        alarmInfo.put("type", "Thread rejected execution");
        String status = PHAErrorType.CLIENT_ERROR.toString();

        boolean enqueued = false;
        try {
          // A SynchronousQueue holds nothing, so this timed offer succeeds only if a worker turns
          // idle and polls within the timeout. With 5 busy threads and the 5 s default, the caller
          // blocks until one finishes or 5 s pass, and an interruption counts as not enqueued.
          enqueued = executor.getQueue().offer(r, mEnqueueTimeoutSecond, TimeUnit.SECONDS); // 加入队列
        } catch (Exception e) {
          Logger.errorWithTag(TAG, e.getMessage());
        }

        String message;
        if (enqueued) {
          message = "Thread rejected policy invoked";
        } else {
          // This thread is outside the pool, so maximumPoolSize does not limit it and getPoolSize
          // does not count it.
          try {
            // If task can NOT be enqueued, create a new thread to run it.
            factory.newThread(r).start();
            message = "Thread enqueue task failed";
          } catch (Exception ex) {
            PhaContainerAlarm.report("threadHandler", alarmInfo, status, "Thread create task failed");
            // DiscardPolicy does nothing, so the task is dropped, and this path sends two alarms:
            // this one and the final one.
            discardPolicy.rejectedExecution(r, executor);
            message = "Thread create task failed";
          }
        }
        PhaContainerAlarm.report("threadHandler", alarmInfo, status, message);
      }
    };

    int maxThreads = getIntFromConfig("max_pool_size", DEFAULT_MAX_POOL_SIZE);
    int keepAliveSeconds = getIntFromConfig("keep_alive_time_seconds", DEFAULT_KEEP_ALIVE_TIME_SECOND);
    // With the defaults of 0 core and 5 maximum threads, the sixth concurrent task reaches the
    // rejection handler.
    int corePoolSize = getIntFromConfig("core_pool_size", DEFAULT_CORE_POOL_SIZE); // 线程池核心线程数

    // 构造线程池 使用SynchronousQueue
    mExecutorService = new ThreadPoolExecutor(corePoolSize, maxThreads,
            keepAliveSeconds, TimeUnit.SECONDS,
            new SynchronousQueue<>(),
            factory,
            rejectHandler);

    try {
      mExecutorService.allowCoreThreadTimeOut(true);
    } catch (Exception e) {
      Logger.errorWithTag(TAG, e.getMessage());
    }

    printThreadPoolConfig();
  }

  private static int getIntFromConfig(String configKey, int defaultValue) {
    if (configKey == null) {
      return defaultValue;
    }
    String config = PhaCore.getInstance().getConfig(configKey);
    if (TextUtils.isEmpty(config)) {
      return defaultValue;
    }
    int ret = defaultValue;
    try {
      ret = Integer.parseInt(config);
    } catch (Exception e) {
      Logger.errorWithTag(TAG, e.toString());
    }
    return ret;
  }

  private void printThreadPoolConfig() {
    if (mExecutorService == null) {
      return;
    }
    // toString adds the run state and the pool, active, queued and completed counts.
    Logger.errorWithTag(TAG, "Thread Pool Config is " + mExecutorService.toString());
    Logger.errorWithTag(TAG, String.format(Locale.getDefault(), "corePoolSize: %d, maxPoolNumber: %d, keepAliveSeconds: %d",
            mExecutorService.getCorePoolSize(),
            mExecutorService.getMaximumPoolSize(),
            mExecutorService.getKeepAliveTime(TimeUnit.SECONDS)));
  }

  @Override
  public Future<?> post(Runnable r) {
    return mExecutorService.submit(r);
  }

  @Override
  public <T> Future<T> post(Callable<T> c) {
    return mExecutorService.submit(c);
  }

  public void updateThreadPoolConfig() {
    Logger.errorWithTag(TAG, "updateThreadPoolConfig");
    printThreadPoolConfig();
    if (mExecutorService != null) {
      int corePoolSize = getIntFromConfig("core_pool_size", DEFAULT_CORE_POOL_SIZE);
      int maxPoolSize = getIntFromConfig("max_pool_size", DEFAULT_MAX_POOL_SIZE);
      // setMaximumPoolSize rejects a value below the current core size, so each step keeps core at
      // or below max. Going from core 0 and max 5 to core 8 and max 10 sets max first, while going
      // from core 3 and max 5 to core 1 and max 2 sets core first.
      if (corePoolSize > mExecutorService.getMaximumPoolSize()) {
        mExecutorService.setMaximumPoolSize(maxPoolSize);
        mExecutorService.setCorePoolSize(corePoolSize);
      } else {
        mExecutorService.setCorePoolSize(corePoolSize);
        mExecutorService.setMaximumPoolSize(maxPoolSize);
      }
      // None of these setters is inside a try, so an IllegalArgumentException, such as a zero
      // keep-alive while core threads may time out, reaches the caller and the enqueue timeout
      // stays unchanged.
      mExecutorService.setKeepAliveTime(getIntFromConfig("keep_alive_time_seconds", DEFAULT_KEEP_ALIVE_TIME_SECOND), TimeUnit.SECONDS);
      mEnqueueTimeoutSecond = getIntFromConfig("enqueue_timeout_second", DEFAULT_ENQUEUE_TIMEOUT_SECOND);
    }
  }
}
