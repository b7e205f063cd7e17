/*
 * Central logging facade that ties a memory buffer, a persistent store and an uploader together.
 * Items created by newItem are committed into the buffer and flushed into storage by
 * triggerPersist. uploadBatch sends them in priority batches and deletes stored entries only after
 * the uploader reports success. upload sends a single item right away and falls back to storage or
 * the buffer on failure. Retention, maximum stored count and batch size are range-checked, and
 * values out of range are ignored. Background work runs only through the executor given to
 * setUploadExecutor.
 */
package ralvitix;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

import uw.Logger;

public class RalviTix2 {

    private static final Logger logger = Logger.getLogger(RalviTix2.class.getName());
    public static final int TIME_SECOND_MILLIS = 1000;

	private static final int DEFAULT_MAX_SIZE = 10000;
	private static final int MIN_MAX_SIZE = 100;

	private static final int MAX_BATCH_SIZE = 500;
	private static final int MIN_BATCH_SIZE = 10;

	/**
	 * These are derived in milliseconds; a week is 604,800,000, which still fits in an int.
	 */
	public static final int TIME_MINUTE_MILLIS = 60 * TIME_SECOND_MILLIS;
	public static final int TIME_HOUR_MILLIS = 60 * TIME_MINUTE_MILLIS;
	public static final int TIME_DAY_MILLIS = 24 * TIME_HOUR_MILLIS;
	public static final int TIME_WEEK_MILLIS = 7 * TIME_DAY_MILLIS;

	public static final String VERSION = "1.0.3.6";
	public static final String BUILD = String.valueOf(201201154712L);
	private long groupId = 0L;
	private Executor uploadExecutor;
	private final AppenderConfig paramsProvider;
	private final LogFlusher buffer;
	private final RalviTixStore storage;
	private final LogUploader uploader;
	private Map<String, String> commonParams;
	/**
	 * Defaults to one week; removeExpiredLogs deletes entries older than now minus this value.
	 */
	private long retentionMillis = TIME_WEEK_MILLIS;
	private int maxLogSize = DEFAULT_MAX_SIZE;
	/**
	 * Number of stored entries fetched per upload batch, separate from the memory buffer's own
	 * batch size.
	 */
	private int batchSize = 40;

	public RalviTix2(LogFlusher buffer,RalviTixStore storage, LogUploader uploader,
			AppenderConfig paramsProvider) {
		if (buffer == null ||storage == null || uploader == null) {
			throw new IllegalArgumentException("parameter error");
		}
		this.buffer = buffer;
		this.storage = storage;
		this.uploader = uploader;
		this.paramsProvider = paramsProvider;
	}

    public long getGroupId() {
        return groupId;
    }

    public AppenderConfig getParamsProvider() {
        return paramsProvider;
    }

    public LogFlusher getBuffer() {
        return buffer;
    }

    public RalviTixStore getStorage() {
        return storage;
    }

    public LogUploader getUploader() {
        return uploader;
    }

    public String getCommonParam(String key){
	    if (commonParams != null) {
            return commonParams.get(key);
        }
        return null;
    }

    public static Logger getLogger() {
        return logger;
    }


	public void trackPageView(String fullname) {
		if (!TextUtils.isEmpty(fullname)) {
			// The item is committed before the page is pushed, so its referrer fields are built
			// from the pages visited before this one.
			newItem("pageview").setType(fullname).markTiming().commit();
			PageTracker.getInstance().push(fullname);
		}
	}

    public RalviTixItem2 newItem(String action) {
		return RalviTixItem2.create(this, action);
	}
    public void persist(){
	    triggerPersist();
    }
	public void setGroupId(long groupId) {
		this.groupId = groupId;
	}
	/**
	 * The new value must be strictly greater than one day, so one day or less is ignored. A valid
	 * change also purges entries that are now too old.
	 */
	public void setRetentionMillis(long millis) {
		// 日志保留时长，最短1天
		if (millis > TIME_DAY_MILLIS) {
			this.retentionMillis = millis;
			removeExpiredLogs();
		}
	}

	public void setCommonParam(String key, String value) {
		if (commonParams == null) {
			commonParams = new HashMap<>();
		}
		if (value != null) {
			commonParams.put(key, value);
		} else {
			commonParams.remove(key);
		}
	}

	public void setMaxLogSize(int maxLogSize) {
		// Accepts 101 through 10000, and a valid value also trims the store immediately.
		if (MIN_MAX_SIZE < maxLogSize && maxLogSize <= DEFAULT_MAX_SIZE) {
			this.maxLogSize = maxLogSize;
			storage.limitSize(maxLogSize);
		}
	}

	public void setUploadExecutor(Executor uploadExecutor) {
		this.uploadExecutor = uploadExecutor;
	}

	public void setBatchSize(int size) {
		// Accepts 11 through 500; any other value keeps the previous size.
		if (MIN_BATCH_SIZE < size && size <= MAX_BATCH_SIZE) {
			this.batchSize = size;
		}
	}

	public void triggerPersist() {
        long startTimeMillis = System.currentTimeMillis();
        // Flush failures are logged and swallowed, so callers never see an exception from
        // persisting.
        try {
            buffer.flush();
        } catch (Throwable e) {
            logger.error(e);
        }
        logger.debug("ralvitix#persist#triggerPersist complete time:"+
                (System.currentTimeMillis()-startTimeMillis)+" pid:"+ android.os.Process.myPid());
	}

	public void removeExpiredLogs() {
		if (storage == null) {
			return;
		}
		storage.remove(System.currentTimeMillis() - retentionMillis);
	}

	public void uploadBatch(final int priority) {
		// The store is trimmed to maxLogSize before fetching. Then up to batchSize entries of the
		// given priority are read as a map from key to content.
		storage.limitSize(maxLogSize);
		final long startAtMillis = System.currentTimeMillis();
		final Map<Integer, String> items = storage.fetch(startAtMillis, priority,
				batchSize);
		if (items == null || items.isEmpty()) {
			return;
		}
		if (logger.isDebugEnabled()) {
		    logger.debug("ralvitix#upload#upload log count=" + items.size());
		}
		// Only the content strings are uploaded. The keys are kept in the callback so the same
		// entries can be removed from storage once the uploader reports success; on failure they
		// stay for a later batch.
		uploader.upload(items.values(), new UploadCallback() {

			@Override
			public void onUploadFailed(Exception e) {
              logger.error(e);
			}

			@Override
			public void onUploadSuccess() {
				// 上传成功的日志从存储中删除
				storageOf(RalviTix2.this).remove(items.keySet());
			}
		});
	}
    public static RalviTixStore storageOf(RalviTix2 ralviTix) {
        return ralviTix.storage;
    }

    public void uploadBatchAsync(final int priority) {
        runAsync(new Runnable() {
            @Override
            public void run() {
                uploadBatch(priority);
            }
        });
    }

     public void upload(final LogItem logItem) {
        if (logItem == null) {
            return;
        }
        runAsync(new Runnable() {
            @Override
            public void run() {
                LogUploader uploader = getUploader();
                if (uploader == null) {
                    return;
                }
                final String content = logItem.buildUploadContent();
                if (content != null && !content.isEmpty()) {
                    uploader.upload(content, new UploadCallback() {
                        @Override
                        public void onUploadFailed(Exception e) {
                            logger.error(e);
                            // A cacheOnFail item goes straight to storage with its already built
                            // content. Any other item is re-attached to the buffer and reaches
                            // storage at the next flush or full batch.
                            if (logItem.isCacheOnFail()) {
                                RalviTixStore storage = getStorage();
                                if (storage != null){
                                    storage.add(System.currentTimeMillis(), logItem.priority(), content);
                                }
                            } else {
                                LogFlusher cache = getBuffer();
                                if (cache != null) {
                                    cache.attach(logItem);
                                }
                            }
                        }

                        @Override
                        public void onUploadSuccess() {
                        }
                    });
                }
            }
        });
    }
    public void runAsync(Runnable runnable) {
		// Without an executor the runnable is not run at all; only a warning is logged.
		if (uploadExecutor != null) {
			uploadExecutor.execute(runnable);
		} else {
			logger.warn("mUploadAsyncExecutor == null");
		}
	}

}
