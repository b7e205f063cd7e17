/*
 * Lazily builds and hands out two shared thread pools for download work, each created on first
 * request under the class lock. The default pool has no fixed size, while the single pool runs
 * tasks one at a time in submission order. quit shuts both down and clears them, so the next
 * getter call creates fresh pools. setDownloadExecutor swaps in a caller-supplied default pool and
 * shuts down the one it replaces. Threads from both pools come from NamedThreadFactory, which
 * gives them readable names and normal, non-daemon settings.
 */
package cn.uc.downloadlib.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadExecutor {

	private DownloadExecutor() {
		// prevent instantiation of the class
	}

	private static ExecutorService sDefaultExecutorService = null;
	private static ExecutorService sSingleExecutorService = null;

	private static final int DEFAULT_IDLE_SECOND = 60;

	public static synchronized ExecutorService getDefaultExecutor() {
		if (sDefaultExecutorService == null) {
			// Created only on first use, or again after quit or after a replaced pool was cleared.
			sDefaultExecutorService = newFixedThreadPool("default");
		}
		return sDefaultExecutorService;
	}

	public static synchronized ExecutorService getSingleExecutor() {
		if (null == sSingleExecutorService) {
			// One worker with an unbounded queue, so tasks never run in parallel and are never
			// rejected while the pool is live.
			sSingleExecutorService = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(),  new NamedThreadFactory("single"));
		}

		return sSingleExecutorService;
	}

	private static ThreadPoolExecutor newFixedThreadPool(String poolName) {
		// With zero core threads and a SynchronousQueue nothing is queued: each task goes to an
		// idle thread or starts a new one. Threads exit after 60 idle seconds.
		return new ThreadPoolExecutor(0, Integer.MAX_VALUE,
				DEFAULT_IDLE_SECOND, TimeUnit.SECONDS,
				new SynchronousQueue<>(), new NamedThreadFactory(poolName));
	}

	public static synchronized void quit() {
		if (sDefaultExecutorService != null) {
			// shutdown lets submitted tasks finish. Nulling the field makes the next getter build
			// a new pool instead of returning a dead one.
			sDefaultExecutorService.shutdown();
			sDefaultExecutorService = null;
		}
		if (sSingleExecutorService != null) {
			sSingleExecutorService.shutdown();
			sSingleExecutorService = null;
		}
	}

	public static synchronized boolean setDownloadExecutor(ExecutorService downloadExecutor) {
		// A pool that is already shut down would reject every task, so it is refused and the
		// current default stays in place.
		if (downloadExecutor == null || downloadExecutor.isTerminated()
				|| downloadExecutor.isShutdown()) {
			return false;
		}

		if (sDefaultExecutorService != null && !sDefaultExecutorService.isShutdown()) {
			// The old pool stops accepting work but its running tasks continue. The single
			// executor is left untouched.
			sDefaultExecutorService.shutdown();
		}
		sDefaultExecutorService = downloadExecutor;
		return true;
	}

	public static class NamedThreadFactory implements ThreadFactory {
		/**
		 * Counts per factory and starts at 1, so names read "NgDownload_default_Thread_1", then
		 * "..._2", and so on.
		 */
		private final AtomicInteger threadIndex = new AtomicInteger(1);

		private final ThreadGroup threadGroup;
		private final String namePrefix;
		private static final String NAME_PREFIX = "NgDownload";

		public NamedThreadFactory(String poolKeyName) {
			// Captured once from whichever thread builds the factory, and every thread this
			// factory makes joins that group.
			threadGroup = Thread.currentThread().getThreadGroup();
			namePrefix = NAME_PREFIX +"_"+ poolKeyName  +"_" + "Thread_";
		}

		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(threadGroup, r, namePrefix + threadIndex.getAndIncrement(), 0);
			// A new thread inherits daemon status and priority from the thread that creates it, so
			// both are reset to keep pool threads uniform.
			if (t.isDaemon()) {
				t.setDaemon(false);
			}
			if (t.getPriority() != Thread.NORM_PRIORITY) {
				t.setPriority(Thread.NORM_PRIORITY);
			}
			return t;
		}
	}
}
