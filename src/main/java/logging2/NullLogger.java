/*
 * Implements every Logger method with an empty body, so it can be passed wherever a logger is
 * required. LoggerFactory uses it as the default class and as the fallback when a configured class
 * cannot be created.
 */
package logging2;

import java.util.ResourceBundle;

/**
 * Logger that discards everything.
 */
public class NullLogger implements Logger {
  @Override
  public void fatal(String msg, Throwable ex) {
  }

  @Override
  public void trace(String msg) {
  }

  @Override
  public void exception(String msg, Throwable ex) {
  }

  @Override
  public void d(String sourceClass, String sourceMethod, Object... args) {
  }

  @Override
  public void setResourceBundle(ResourceBundle bundle, String context, String osgiBundle) {
  }

  @Override
  public void dumpTrace() {
  }

  @Override
  public void e(String sourceClass, String sourceMethod, Object... args) {
  }

  @Override
  public void i(String sourceClass, String sourceMethod, Object... args) {
  }

  @Override
  public void v(String sourceClass, String sourceMethod, Object... args) {
  }

  @Override
  public void w(String sourceClass, String sourceMethod, Object... args) {
  }
}
