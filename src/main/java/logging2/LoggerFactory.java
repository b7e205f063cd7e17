/*
 * Creates Logger instances by reflection from a class name: the one set through setLoggerClass if
 * any, otherwise NullLogger. When the class cannot be loaded or instantiated, getLogger falls back
 * to a new NullLogger, so it never returns null.
 */
package logging2;

import java.util.ResourceBundle;

public class LoggerFactory {

  /**
   * Resource Bundle that contains messages for the MQTT client library
   */
  public static final String MQTT_CLIENT_MSG_CAT = "org.eclipse.paho.client.mqttv3.internal.nls.logcat";

  private static String   defaultLoggerClass = NullLogger.class.getName();
  private static String   customLoggerClass = null;

  /**
   * resources is passed on as the context argument of setResourceBundle, with a null bundle and a
   * null OSGi bundle.
   */
  public static Logger getLogger(String identify, String resources) {
    String loggerClass = customLoggerClass;
    Logger log = createLogger(loggerClass == null ? defaultLoggerClass : loggerClass, null, resources, null);
    if (log == null) {
      log = new NullLogger();
    }
    return log;
  }

  /**
   * Returns null when the class cannot be found or built through its no-argument constructor.
   * Otherwise it sets the bundle on the new instance before returning it.
   */
  private static Logger createLogger(String name, ResourceBundle bundle, String context, String osgibundle) {
    Class<?>         logClass = null;
    Logger                 log = null;

    try {
      logClass = Class.forName(name);
    } catch (ClassNotFoundException ex) {
      return null;
    } catch (NoClassDefFoundError ncdfe) {
      return null;
    }

    try {
      log = (Logger)logClass.newInstance();
    } catch (IllegalAccessException ex) {
      return null;
    } catch (InstantiationException ex) {
      return null;
    } catch (ExceptionInInitializerError ex) {
      return null;
    } catch (SecurityException ex) {
      return null;
    }

    log.setResourceBundle(bundle, context, osgibundle);
    return log;
  }

  public static void setLoggerClass(String className) {
    customLoggerClass = className;
  }

}
