/*
 * Sends trace events through a Reporter and measures the time between paired start and end events.
 * A start call assigns or accepts a trace id, records its elapsedRealtime in a concurrent map and
 * reports the id. An end call removes that entry, adds ac_cost_time when the entry exists, and
 * reports again. Plain report calls carry no trace id.
 */
package trace;

import android.os.SystemClock;

import cn.selberix.ucc.tools.stat.RecyclableMapImp;

import reporting.Reporter;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class TraceReporter {
    private final Reporter reporter;
    /**
     * Seeded with wall-clock milliseconds at construction and incremented on each start, so ids
     * from one instance are unique and increasing.
     */
    private final AtomicLong traceIdGenerator;
    /**
     * Maps a trace id to its elapsedRealtime at start; an entry stays until a matching end call
     * removes it.
     */
    private final ConcurrentHashMap<Long, Long> startTimes = new ConcurrentHashMap<>();

    public TraceReporter(Reporter reporter) {
        this.reporter = reporter;
        this.traceIdGenerator = new AtomicLong(System.currentTimeMillis());
    }

    public void report(String eventName, String arg) {
        // Passes a map obtained from the RecyclableMapImp pool, with no fields added.
        reporter.report(eventName, arg, RecyclableMapImp.obtain());
    }

    public void reportWithParams(String eventName, String arg, RecyclableMapImp map) {
        reporter.report(eventName, arg, map);
    }

    public void reportWithCode(String eventName, String arg, int code, String message) {
        RecyclableMapImp map = RecyclableMapImp.obtain();
        map.put("code", code);
        map.put("message", message);
        reporter.report(eventName, arg, map);
    }

    public void reportEndWithCode(long traceId, String eventName, String arg, int code, String message) {
        RecyclableMapImp map = RecyclableMapImp.obtain();
        // The entry is removed rather than read, so only the first end for an id gets a cost; a
        // repeated or unknown id is reported without ac_cost_time. Example: a start at 5000 ms and
        // an end at 5320 ms give 320.
        Long startTime = startTimes.remove(traceId);
        if (startTime != null) {
            map.put("ac_cost_time", SystemClock.elapsedRealtime() - startTime);
        }
        map.put("trace_id", traceId);
        map.put("code", code);
        map.put("message", message);
        reporter.report(eventName, arg, map);
    }

    /**
     * Changes the caller's map by adding the cost and trace_id before reporting.
     */
    public void reportEndWithParams(long traceId, String eventName, String arg, RecyclableMapImp map) {
        Long startTime = startTimes.remove(traceId);
        if (startTime != null) {
            map.put("ac_cost_time", SystemClock.elapsedRealtime() - startTime);
        }

        map.put("trace_id", traceId);
        reporter.report(eventName, arg, map);
    }

    public long reportStart(String eventName, String arg) {
        RecyclableMapImp map = RecyclableMapImp.obtain();
        // getAndIncrement hands out the current value, so concurrent starts never share an id.
        long traceId = traceIdGenerator.getAndIncrement();
        startTimes.put(traceId, SystemClock.elapsedRealtime());
        map.put("trace_id", traceId);
        reporter.report(eventName, arg, map);
        return traceId;
    }

    public long reportStartWithParams(String eventName, String arg, RecyclableMapImp map) {
        long traceId = traceIdGenerator.getAndIncrement();
        startTimes.put(traceId, SystemClock.elapsedRealtime());
        map.put("trace_id", traceId);
        reporter.report(eventName, arg, map);
        return traceId;
    }

    public void reportStartWithId(long traceId, String eventName, String arg, RecyclableMapImp map) {
        // Uses the caller's id unchecked; if that id is already pending, its start time is
        // overwritten.
        startTimes.put(traceId, SystemClock.elapsedRealtime());
        map.put("trace_id", traceId);
        reporter.report(eventName, arg, map);
    }

    public void reportEndById(long traceId, String eventName, String arg) {
        Long startTime = startTimes.remove(traceId);
        RecyclableMapImp map = RecyclableMapImp.obtain();

        if (startTime != null) {
            map.put("ac_cost_time", SystemClock.elapsedRealtime() - startTime);
        }
        map.put("trace_id", traceId);
        reporter.report(eventName, arg, map);
    }

    public void reportEndWithMap(long traceId, String eventName, String arg, RecyclableMapImp map) {
        Long startTime = startTimes.remove(traceId);
        if (startTime != null) {
            map.put("ac_cost_time", SystemClock.elapsedRealtime() - startTime);
        }
        map.put("trace_id", traceId);
        reporter.report(eventName, arg, map);
    }
}
