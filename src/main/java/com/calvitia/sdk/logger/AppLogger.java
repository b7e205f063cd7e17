/*
 * Routes every log call through one static Config. The level shortcuts and their tag-taking t
 * variants all end in println, which formats the message with the config's Formatter and hands the
 * result to the registered Logger instances. While the config is disabled, only loggers whose
 * ignoreDisabled returns true get lines. setup swaps in a new Config, and Config is a mutable
 * builder holding the tag, formatter, enabled flag and logger list. newPrinter feeds
 * android.util.Printer output into the same path.
 */
package com.calvitia.sdk.logger;

import android.os.Build;
import android.util.Log;
import android.util.Printer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 日志控制器
 */
public final class AppLogger {

    public static final String DIVIDER = "-----------------------------------------";

    /**
     * The default config is disabled, so until setup or setEnabled(true) only loggers that ignore
     * disabling get output; the stock LOGCAT logger does not.
     */
    private static Config config = new Config(false);

    public static void d(String message, Object... args) {
        dt(Config.getTag(config), message, args);
    }

    public static void dt(String tag, String message, Object... args) {
        println(Log.DEBUG, tag, message, args);
    }

    public static void e(Throwable throwable) {
        // The throwable is the only vararg, so the default formatter treats it as a trailing
        // Throwable and the line becomes an empty string, a newline, then the stack trace.
        e("", throwable);
    }

    public static void et(String tag, String message, Object... args) {
        println(Log.ERROR, tag, message, args);
    }

    public static Config getConfig() {
        return config;
    }

    public static Logger getLogger(Class<Logger> logger) {
        // Matches the exact runtime class rather than instanceof, so subclasses don't match; the
        // first match wins and null means none is registered.
        for (Logger l : (List<Logger>) Config.getLoggers(config)) {
            if (l.getClass() == logger) {
                return l;
            }
        }
        return null;
    }

    public static List<Logger> getLoggers() {
        return Config.getLoggers(config);
    }

    public static void i(String message, Object... args) {
        it(Config.getTag(config), message, args);
    }

    public static boolean isCanPrintln() {
        // True only when logging is enabled and at least one registered logger reports
        // ignoreDisabled; with a disabled config it is always false.
        if (Config.isEnabled(config)) {
            for (Logger logger : (List<Logger>) Config.getLoggers(config)) {
                if (logger.ignoreDisabled()) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isEnabled() {
        return Config.isEnabled(config);
    }

    public static void it(String tag, String message, Object... args) {
        println(Log.INFO, tag, message, args);
    }

    public static Printer newPrinter(final int level, final String tag) {
        return new Printer() {
            @Override
            public void println(String s) {
                // Printer lines carry no format args, and the default formatter returns a message
                // unchanged when args are empty.
                AppLogger.println(level, tag, s);
            }
        };
    }

    public static void println(int level, String tag, String message, Object... args) {
        // A null message, or a null formatter set through setFormatter(null), silently drops the
        // call.
        if (message == null) {
            return;
        }
        if (Config.getFormatter(config) == null) {
            return;
        }

        if (Config.isEnabled(config)) {
            // Enabled: the message is formatted once and sent to every logger, whatever
            // ignoreDisabled returns.
            String result = Config.getFormatter(config).formatMessageString(message, args);
            for (Logger logger : (List<Logger>) Config.getLoggers(config)) {
                logger.println(level, tag, result);
            }
        } else {
            // Disabled: formatting waits for the first logger that ignores disabling, so nothing
            // is formatted when no logger does.
            String formattedString = null;
            for (Logger logger : (List<Logger>) Config.getLoggers(config)) {
                if (logger.ignoreDisabled()) {
                    if (formattedString == null) {
                        formattedString = Config.getFormatter(config).formatMessageString(message, args);
                    }
                    logger.println(level, tag, formattedString);
                }
            }
        }
    }

    public static void setup(Config config) {
        // A null config is ignored and the current one is kept; the passed instance itself is
        // stored, so later changes to it take effect at once.
        if (config != null) {
            AppLogger.config = config;
        }
    }

    public static void v(String message, Object... args) {
        vt(Config.getTag(config), message, args);
    }

    public static void vt(String tag, String message, Object... args) {
        println(Log.VERBOSE, tag, message, args);
    }

    public static void w(String message, Object... args) {
        wt(Config.getTag(config), message, args);
    }

    public static void wt(String tag, String message, Object... args) {
        println(Log.WARN, tag, message, args);
    }

    public static void e(String message, Object... args) {
        et(Config.getTag(config), message, args);
    }

    public static void w(Throwable t) {
        w("", t);
    }

    /**
     * Format message for Logger.
     *
     * @see Config#setFormatter
     */
    public interface Formatter {
        Formatter DEFAULT = new Formatter() {
            private String format(String s, Object... args) {
                try {
                    // If the pattern and args don't match, String.format throws and the raw
                    // pattern is returned, e.g. format("%d", "x") gives "%d".
                    s = String.format(s, args);
                } catch (Throwable throwable) {
                    // ignore message fail format.
                }
                return s;
            }

            @Override
            public String formatMessageString(String message, Object... args) {
                // A trailing Throwable is split off: for ("load %s", "a.png", ex) the message is
                // formatted as "load a.png" from the other args, then a newline and
                // Log.getStackTraceString(ex) are appended.
                if (args.length > 0) {
                    Object obj = args[args.length - 1];
                    if (obj instanceof Throwable) {
                        String last = format(message, Arrays.copyOf(args, args.length - 1));
                        return last + "\n" + Log.getStackTraceString((Throwable) obj);
                    } else {
                        return format(message, args);
                    }
                }
                // With no args the message is returned untouched, so literal % characters need no
                // escaping.
                return message;
            }
        };

        String formatMessageString(String message, Object... args);
    }

    /**
     * Log output
     */
    public interface Logger {
        /**
         * Writes straight to android.util.Log and returns false from ignoreDisabled, so it stays
         * silent while the config is disabled.
         */
        Logger LOGCAT = new Logger() {
            @Override
            public void println(int level, String tag, String msg) {
                Log.println(level, tag, msg);
            }

            @Override
            public boolean ignoreDisabled() {
                return false;
            }
        };

        /**
         * Print a log line.
         */
        void println(int level, String tag, String msg);

        /**
         * 是否忽略禁用
         *
         * @return 若返回 true，则即使 {@link AppLogger} 禁用，仍然会接受日志输入
         */
        boolean ignoreDisabled();
    }

    /**
     * AppLogger Config
     */
    public static class Config {
        private String tag;
        private Formatter formatter;
        private final List<Logger> loggers;
        private boolean enabled;

        public Config(boolean enabled) {
            // The tag is "falco_" plus the device API level, e.g. falco_33 on API 33.
            this.tag = "falco" + "_" + Build.VERSION.SDK_INT;
            this.formatter = Formatter.DEFAULT;
            this.loggers = new ArrayList<>();
            this.enabled = enabled;
            // Every new Config starts with LOGCAT registered; addLogger appends after it and
            // setLoggers replaces it.
            this.loggers.add(Logger.LOGCAT);
        }

        public static List getLoggers(Config config) {
            // Returns the live internal list, so callers that modify it change what println
            // iterates.
            return config.loggers;
        }

        public static String getTag(Config config) {
            return config.tag;
        }

        public static Formatter getFormatter(Config config) {
            return config.formatter;
        }

        public static boolean isEnabled(Config config) {
            return config.enabled;
        }

        public Config addLogger(Logger... loggers) {
            // A null array is ignored and duplicates aren't checked, so a logger added twice
            // prints each line twice.
            if (loggers != null) {
                this.loggers.addAll(Arrays.asList(loggers));
            }
            return this;
        }

        public Config setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public Config setFormatter(Formatter formatter) {
            this.formatter = formatter;
            return this;
        }

        public Config setLoggers(List<Logger> loggers) {
            // Clearing comes first, so a null argument leaves the config with no loggers at all.
            this.loggers.clear();
            if (loggers != null) {
                this.loggers.addAll(loggers);
            }
            return this;
        }

        public Config setTag(String tag) {
            this.tag = tag;
            return this;
        }
    }
}
