/*
 * Collects committed log items in memory and writes them to a RalviTixStore in batches grouped by
 * priority. attach appends an item, and once the list reaches batchSize it swaps in a fresh list
 * and persists the old one. That write runs on the executor if one is set, or else on the calling
 * thread while the buffer's lock is held. flush persists whatever is pending at once, regardless
 * of size.
 */
package ralvitix;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import uw.Logger;

public class MemoryLogItemBuffer implements LogFlusher {

	public static final Logger logger = Logger.getLogger(MemoryLogItemBuffer.class.getName());

	public final RalviTixStore storage;
	public List<LogItem> pending;
    public int batchSize = 20;
    public Executor executor;

	public MemoryLogItemBuffer(RalviTixStore storage) {
		if (storage == null) {
			throw new IllegalArgumentException("ralviTixPersist null");
		}
		this.storage = storage;
		this.pending = new ArrayList<>(batchSize);
	}

    public static void runPersist(MemoryLogItemBuffer buffer, List<LogItem> items) {
        buffer.persistItems(items);
    }

    private void persistItems(List<LogItem> items) {
        if (storage == null) {
            return;
        }
        // Items are grouped so each priority gets one storage.add call. For example, priorities 1,
        // 2, 1 give {1:[a,c], 2:[b]} and two writes. Items whose content is null or empty are
        // skipped.
        Map<Integer, List<String>> priArrayMap = new HashMap<>();
        for (LogItem entry : items) {
            String content = entry.buildUploadContent();
            if (content == null || content.isEmpty()) {
                continue;
            }
            int pri = entry.priority();
            List<String> strings = priArrayMap.get(pri);
            if (strings == null) {
                strings = new ArrayList<>();
                priArrayMap.put(pri, strings);
            }
            strings.add(content);
        }
        for (Map.Entry<Integer, List<String>> e : priArrayMap.entrySet()) {
            storage.add(System.currentTimeMillis(), e.getKey(), e.getValue());
        }
    }

    private void flushIfFull() {
        final List<LogItem> items;
        // The check uses >= so that lowering the batch size below the current count through
        // setBatchSize triggers a write at once.
        if (pending.size() >= batchSize) {
            items = takePending();
        } else {
            items = null;
        }
        if (items == null || items.isEmpty()) {
            return;
        }
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                MemoryLogItemBuffer.runPersist(MemoryLogItemBuffer.this, items);
            }
        };
        Executor executor = this.executor;
        if (executor == null) {
            runnable.run();
        } else {
            executor.execute(runnable);
        }
    }

    /**
	 * 取出待持久化的日志，并换上新的列表
	 */
	private List<LogItem> takePending() {
		// Swapping the list under the lock lets the taken batch be persisted, possibly on another
		// thread, while new items go into the fresh list.
		synchronized (this) {
			if (pending.size() == 0) {
				return null;
			}
            List<LogItem> taken = pending;
            pending = new ArrayList<>(batchSize);
			return taken;
		}
	}

    @Override
    public synchronized void attach(LogItem item) {
        pending.add(item);
        flushIfFull();
	}

    public synchronized void setBatchSize(int size) {
        if (size > 0) {
            this.batchSize = size;
            flushIfFull();
        }
    }

    @Override
    public synchronized void flush() {
        List<LogItem> pendingContent;
        pendingContent = takePending();
        if (pendingContent == null || pendingContent.isEmpty()) {
            return;
        }
        persistItems(pendingContent);
        logger.debug("ralvitix#cache#flush size " + pendingContent.size());
    }

    public synchronized void setExecutor(Executor executor) {
        this.executor = executor;
    }
}
