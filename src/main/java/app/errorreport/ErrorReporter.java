/*
 * Builds one error event per kind of failure and passes it to the shared uploader together with
 * the application held by the SDK environment. The kinds are uncaught, business, H5 container, H5
 * JavaScript, Flutter error and Flutter exception. Stack-aggregated events are grouped by stack
 * trace and content-aggregated events by their supplied text fields. Every event carries version
 * "1.0" and the calling thread.
 */
package app.errorreport;

import android.app.Application;
import android.util.Log;

import com.alibaba.ha.bizerrorreporter.module.AggregationType;

import kt.ErrorUploader;
import lt.ErrorEvent;
import app.prefs2.SdkEnvironment;

public class ErrorReporter {
    public static final String EXCEPTION = "exception";
    public static final String ERROR = "error";

    public static final String BIZ_H5 = "h5";
    public static final String BIZ_FLUTTER = "flutter";

    public static void reportUncaughtError(Throwable t) {
        // The uploader receives whatever application the SDK environment singleton holds at the
        // moment of the call.
        Application application = SdkEnvironment.getInstance().getApplication();

        ErrorEvent event = new ErrorEvent();
        event.aggregationType = AggregationType.STACK;
        event.errorType = "JY_ANDROID_ERROR";
        // Only this method attaches the Throwable object itself, while the business and H5
        // container reports reduce it to text.
        event.throwable = t;
        event.thread = Thread.currentThread();
        event.errorVersion = "1.0";

        ErrorUploader.getInstance().send(application, event);
    }

    public static void reportBizError(Throwable t) {
        Application application = SdkEnvironment.getInstance().getApplication();

        ErrorEvent event = new ErrorEvent();
        event.aggregationType = AggregationType.STACK;
        event.errorType = "JY_BIZ_ERROR";
        // Log.getStackTraceString turns the throwable into a string in errorDetail, so only its
        // text travels with the event.
        event.errorDetail = Log.getStackTraceString(t);
        event.thread = Thread.currentThread();
        event.errorVersion = "1.0";

        ErrorUploader.getInstance().send(application, event);
    }


    public static void reportFlutterError(String moduleName, String dartVersion, String stackTrace) {
        Application application = SdkEnvironment.getInstance().getApplication();

        ErrorEvent event = new ErrorEvent();
        event.aggregationType = AggregationType.CONTENT;
        event.errorType = "FLUTTER_ERROR";
        // Module name, Dart version and stack trace map to errorCode, errorArg and errorDetail.
        // reportFlutterException uses the same mapping under a different error type.
        event.errorCode = moduleName;
        event.errorArg = dartVersion;
        event.errorDetail = stackTrace;
        event.thread = Thread.currentThread();
        event.errorVersion = "1.0";

        ErrorUploader.getInstance().send(application, event);
    }

    public static void reportFlutterException(String moduleName, String dartVersion, String stackTrace) {
        Application application = SdkEnvironment.getInstance().getApplication();

        ErrorEvent event = new ErrorEvent();
        event.aggregationType = AggregationType.CONTENT;
        event.errorType = "FLUTTER_EXCEPTION";
        event.errorCode = moduleName;
        event.errorArg = dartVersion;
        event.errorDetail = stackTrace;
        event.errorVersion = "1.0";
        event.thread = Thread.currentThread();
        ErrorUploader.getInstance().send(application, event);

    }

    public static void reportH5ContainerError(Throwable t) {
        Application application = SdkEnvironment.getInstance().getApplication();

        ErrorEvent event = new ErrorEvent();
        event.aggregationType = AggregationType.STACK;
        event.errorType = "JY_H5_CONTAINER";
        event.errorDetail = Log.getStackTraceString(t);
        event.thread = Thread.currentThread();
        event.errorVersion = "1.0";

        ErrorUploader.getInstance().send(application, event);
    }


    public static void reportH5JsError(String url, String levelTag, String description) {
        Application application = SdkEnvironment.getInstance().getApplication();

        ErrorEvent event = new ErrorEvent();
        event.aggregationType = AggregationType.CONTENT;
        event.errorType = "JY_H5_JS_ERROR";
        // The page URL goes in errorCode, the level tag in errorArg and the description in
        // errorDetail, following the same layout as the Flutter reports.
        event.errorCode = url;
        event.errorArg = levelTag;
        event.errorDetail = description;
        event.errorVersion = "1.0";
        event.thread = Thread.currentThread();

        ErrorUploader.getInstance().send(application, event);

    }

}
