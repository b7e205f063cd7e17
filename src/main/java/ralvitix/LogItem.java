/*
 * Base for log records that gather string parameters in a concurrent map. commit hands the record
 * to the owning RalviTix2's buffer, and subclasses turn it into text through buildUploadContent.
 * prepare runs a fixed hook sequence (beforePrepare, appendPublicParams, afterPrepare), so
 * subclasses can add shared fields before the record is stored. The type parameter T is the
 * subclass itself, which lets setters chain by casting this.
 */
package ralvitix;

import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import uw.Logger;

public abstract class LogItem<T> {

    public static final Logger logger = Logger.getLogger(LogItem.class.getName());
    public boolean cacheOnFail;
    /**
     * This set is static and shared by every subclass. RalviTixItem2 fills it in a static
     * initializer, so keys count as reserved only once that class has been loaded.
     */
    public static final HashSet<String> reservedKeys = new HashSet<>(10);
    public final Map<String, String> params = new ConcurrentHashMap<>();
	public RalviTix2 ralvitix = null;

    public T putIntParam(String key, int value) {
		return putParam(key, String.valueOf(value));
	}

    public T putParam(String key, String value) {
        if (isReserved(key)) {
			return (T) this;
		}
        return putUnchecked(key, value);
	}

    public T putBoolParam(String key, boolean value) {
        return putIntParam(key, value ? 1 : 0);
    }

	public T putParams(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> i : params.entrySet()) {
                putParam(i.getKey(), i.getValue());
            }
        }
        return (T) this;
    }

    public T putUnchecked(String key, String value) {
        // ConcurrentHashMap rejects null values, so null is stored as an empty string instead of
        // throwing. This path also skips the reserved-key check.
        value = value == null ? "" : value;
        params.put(key, value);
        return (T) this;
	}

	public LogItem(RalviTix2 ralvitix) {
		this.ralvitix = ralvitix;
	}

	private void addToBuffer() {
		if (ralvitix == null) {
			return;
		}
        LogFlusher cache = ralvitix.getBuffer();
        if (cache != null) {
            cache.attach(this);
        }
    }

	public void prepare() {
		beforePrepare();
		appendPublicParams();
		afterPrepare();
    }
    public void beforePrepare() {
    }
    public void afterPrepare() {
    }
    /**
     * Default priority. RalviTixItem2 returns 1 or 2.
     */
    public int priority() {
        return 2;
    }

	/**
	 * The item is dropped without notice when there is no RalviTix2 or it has no buffer.
	 */
	public void commit() {
        prepare();
        addToBuffer();
    }

    public abstract void appendPublicParams();

    public abstract String buildUploadContent();

    public boolean isReserved(String key) {
        return reservedKeys.contains(key);
    }

    public boolean isCacheOnFail() {
        return cacheOnFail;
    }

    public T markCacheOnFail() {
        this.cacheOnFail = true;
        return (T) this;
    }
}
