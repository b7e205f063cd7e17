/*
 * Runs posted tasks on a bounded ThreadPoolExecutor whose sizes, keep-alive and queue capacity are
 * read once from PhaCore config in the constructor, each falling back to a default. Its threads
 * share one numbering counter, and both uncaught throwables and rejected tasks are reported as
 * client-error alarms.
 */
package com.taobao.pha.core.concurrent;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.taobao.pha.core.PhaCore;
import com.taobao.pha.core.error.PHAErrorType;
import com.taobao.pha.core.utils.CommonUtils;
import com.taobao.pha.core.utils.Logger;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import splash.PhaContainerAlarm;

import thread2.ThreadDispatcher;

public class DefaultThreadHandler implements IThreadHandler {
  private static final String TAG = ThreadDispatcher.class.getSimpleName();
  private final ThreadPoolExecutor mExecutorService;
  private final AtomicInteger mThreadNumber = new AtomicInteger(0);

  private final static int DEFAULT_CORE_POOL_SIZE = 2;
  private final static int DEFAULT_MAX_POOL_SIZE = 8;
  private final static int DEFAULT_KEEP_ALIVE_TIME_SECOND = 60;
  /**
   * With the defaults, the first 2 tasks each start a core thread and later ones wait in the
   * 1024-slot queue. Only when that queue is full do threads 3 to 8 start, and a task arriving
   * with 8 busy threads and a full queue goes to the rejection handler.
   */
  private final static int DEFAULT_QUEUE_CAPACITY = 1024;

  public DefaultThreadHandler() {
    ThreadFactory factory = new ThreadFactory() {
      @Override
      public Thread newThread(Runnable r) {
        mThreadNumber.getAndAdd(1);
        Logger.debugWithTag(TAG, "Current thread num:" + mThreadNumber);

        Thread thread = new Thread(r, "pha-thread-" + mThreadNumber);
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {

          @Override
          public void uncaughtException(Thread t, Throwable e) {
            JSONObject alarmInfo = new JSONObject();
            alarmInfo.put("threadName", t.getName());
            alarmInfo.put("exception", CommonUtils.getErrorMessage(e));
            PhaContainerAlarm.report("alarm", alarmInfo, PHAErrorType.CLIENT_ERROR.toString(), "Thread uncaught exception");
          }
        });
        return thread;
      }
    };

    // Only reports the rejection; the task is neither run nor queued.
    RejectedExecutionHandler rejectHandler = new RejectedExecutionHandler() {

      @Override
      public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        JSONObject alarmInfo = new JSONObject();
        alarmInfo.put("tag", TAG);
        PhaContainerAlarm.report("alarm", alarmInfo, PHAErrorType.CLIENT_ERROR.toString(), "Thread rejected execution");
      }
    };

    int corePoolSize = getIntFromConfig("core_pool_size", DEFAULT_CORE_POOL_SIZE);
    int maxPoolSize = getIntFromConfig("max_pool_size", DEFAULT_MAX_POOL_SIZE);
    int keepAliveSeconds = getIntFromConfig("keep_alive_time_seconds", DEFAULT_KEEP_ALIVE_TIME_SECOND);
    int capacity = getIntFromConfig("queue_capacity", DEFAULT_QUEUE_CAPACITY);

    mExecutorService = new ThreadPoolExecutor(corePoolSize, maxPoolSize,
        keepAliveSeconds, TimeUnit.SECONDS,
        new LinkedBlockingDeque<>(capacity),
        factory,
        rejectHandler);

    // allowCoreThreadTimeOut throws IllegalArgumentException when the keep-alive is not positive,
    // e.g. keep_alive_time_seconds set to 0, so the failure is reported and core threads then
    // never time out.
    try {
      mExecutorService.allowCoreThreadTimeOut(true);
    } catch (Exception e) {
      JSONObject alarmInfo = new JSONObject();
      alarmInfo.put("tag", TAG);
      alarmInfo.put("exception", CommonUtils.getErrorMessage(e));
      PhaContainerAlarm.report("alarm", alarmInfo, PHAErrorType.CLIENT_ERROR.toString(), "Thread allowCoreThreadTimeOut exception");
    }
  }

  /**
   * A null key, a missing or empty value, or text such as "abc" that parseInt rejects gives
   * defaultValue, while "4" gives 4. No range check is made, so values the ThreadPoolExecutor
   * constructor refuses throw there.
   */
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

  /**
   * submit wraps the task in a Future, so an exception from the task is kept in that Future and
   * does not reach the uncaught exception handler.
   */
  @Override
  public Future<?> post(Runnable r) {
    return mExecutorService.submit(r);
  }

  @Override
  public <T> Future<T> post(Callable<T> c) {
    return mExecutorService.submit(c);
  }
}
