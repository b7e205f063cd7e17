// Stand-in for the RiverLogger log SDK. Events are built with build(...)...done() and handed to the outputs
// added with addLogger whose level takes them; nothing is kept.
package com.taobao.android.riverlogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.norvivo.NorviVoEvent;

public class RVLogger {
    private static final List<RVLLogInterface> LOGGERS = new CopyOnWriteArrayList<>();
    private static volatile RVLLevel maxLevel = RVLLevel.Off;

    private final NorviVoEvent event;

    RVLogger(RVLLevel level, String name) {
        event = new NorviVoEvent(level, name);
    }

    public static RVLogger build(RVLLevel level, String name) {
        return new RVLogger(level, name);
    }

    public static void addLogger(RVLLogInterface logger) {
        if (logger != null && !LOGGERS.contains(logger)) {
            LOGGERS.add(logger);
            updateLogLevel();
        }
    }

    /** re-reads the outputs' levels */
    public static void updateLogLevel() {
        RVLLevel max = RVLLevel.Off;
        for (RVLLogInterface l : LOGGERS) {
            RVLLevel level = l.logLevel();
            if (level != null && level.ordinal() > max.ordinal()) max = level;
        }
        maxLevel = max;
    }

    public RVLogger event(String name) {
        event.setEvent(name);
        return this;
    }

    public RVLogger eventWithId(String name, String id) {
        event.setEvent(name);
        event.setId(id);
        return this;
    }

    public RVLogger append(String key, Object value) {
        event.ext = (event.ext == null ? "" : event.ext + ",") + key + "=" + value;
        return this;
    }

    public RVLogger time(long time) {
        event.time = time;
        return this;
    }

    public RVLogger result(int code, String message) {
        if (code != 0) {
            event.setErrorCodeFromValue(code);
            event.errorMessage = message;
        }
        return this;
    }

    public void done() {
        RVLLevel level = event.level;
        if (level == null || level == RVLLevel.Off || level.ordinal() > maxLevel.ordinal()) return;
        for (RVLLogInterface l : LOGGERS) {
            RVLLevel max = l.logLevel();
            if (max != null && level.ordinal() <= max.ordinal()) l.log(event);
        }
    }
}
