/*
 * Routes framework messages to android.util.Log at four levels, and writes only while the config's
 * debug flag is on. Each call reads FrameworkManager.getInstance().getConfig(), so logging relies
 * on FrameworkManager.start having set a config.
 */
package app.activity;

/**
 * The logger object that handles the framework log.
 *
 */
public class Logger {

  public static void debug(String tag, String msg) {
    if (FrameworkManager.getInstance().getConfig().isDebug()) {
      android.util.Log.d(tag, msg);
    }
  }

  /**
   * Errors are dropped too when debug is off.
   */
  public static void error(String tag, String msg) {
    if (FrameworkManager.getInstance().getConfig().isDebug()) {
      android.util.Log.e(tag, msg);
    }
  }

  public static void info(String tag, String msg) {
    if (FrameworkManager.getInstance().getConfig().isDebug()) {
      android.util.Log.i(tag, msg);
    }
  }

  public static void warn(String tag, String msg) {
    if (FrameworkManager.getInstance().getConfig().isDebug()) {
      android.util.Log.w(tag, msg);
    }
  }
}
