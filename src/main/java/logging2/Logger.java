/*
 * Declares the logging operations that LoggerFactory hands out: level methods taking a source
 * class, a method and variadic arguments, message forms for fatal, trace and exceptions, and
 * setResourceBundle, which the factory calls right after creating an instance.
 */
package logging2;

import java.util.ResourceBundle;

public interface Logger {
  /**
   * fatal
   */
  void fatal(String msg, Throwable ex);

  void trace(String msg);

  /**
   * error with throwable
   */
  void exception(String msg, Throwable ex);

  /**
   * debug
   */
  void d(String sourceClass, String sourceMethod, Object... args);

  void setResourceBundle(ResourceBundle bundle, String context, String osgiBundle);

  void dumpTrace();

  /**
   * error
   */
  void e(String sourceClass, String sourceMethod, Object... args);

  /**
   * info
   */
  void i(String sourceClass, String sourceMethod, Object... args);

  /**
   * verbose
   */
  void v(String sourceClass, String sourceMethod, Object... args);

  /**
   * warn
   */
  void w(String sourceClass, String sourceMethod, Object... args);
}
